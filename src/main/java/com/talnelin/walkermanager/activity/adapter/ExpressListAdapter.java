/*
 * Binds a list of express orders to rows of an Android list view, one reusable row layout per
 * order. getView looks up the row's child views once per new row and keeps them in a ViewHolder
 * stored as the row's tag. On every bind it hides all badge icons first and then shows the ones
 * the order's type, status and flags call for: collect orders through bindOrderTags, in-transit
 * deliveries through bindDeliveryTags, and signed deliveries inline. The date strings, timer
 * switches and cut-off times that drive the countdown tip are read once in the constructor and
 * shared by all rows. Row taps open the detail screen, and the optional message and call buttons
 * report back through OnActionListener.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate.CollectOrderStatus;
import com.cyrafen.sdk.constant.Enumerate.CollectOrderType;
import com.cyrafen.sdk.constant.Enumerate.DCType;
import com.cyrafen.sdk.constant.Enumerate.DeliveryOrderStatus;
import com.cyrafen.sdk.constant.Enumerate.ExpressType;
import com.cyrafen.sdk.constant.Enumerate.ManagerRole;
import com.cyrafen.sdk.constant.Enumerate.OrderSourceEnum;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressDetailActivity;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.RotateTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpressListAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the row being bound, so it only refers to the current
	 * row while that call runs.
	 */
	private ViewHolder holder;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. getCount, getItem and getView all read it directly, so
	 * changes made by the caller appear at the next layout pass.
	 */
	private List<OrderResp> orders;
	private Vibrator vibrator;
	private ClipboardManager clipboard;
	/**
	 * Stays false until setDisplayFlags is called. When true, getView shows the name and
	 * job-number line and possibly the action buttons.
	 */
	private boolean showOwnerInfo=false;;
	/**
	 * Today's month and day as "MM-dd", computed once. Date comparisons in this class use month
	 * and day only, so the year is never compared.
	 */
	private String today;

	/**
	 * Holds every child view of a row so a recycled row is rebound without another findViewById.
	 * The instance is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView address, collectionText, signFreightText, freightText,
				timeTitle, timeText, nameText, jobNoText;
		LinearLayout collectionLayout, signFreightLayout, freightLayout, jobLayout,
				actionLayout;
		ImageButton messageButton, callButton;
		RelativeLayout tipLayout;
		ImageView tipIcon;
		RotateTextView tipText;// 计时器提示文本
		ImageView iconYichang, iconGuo, iconZao;// 异常签收、果果、第一计时时段
		ImageView iconYu, iconZhong,// 预约型、第二计时时段
		iconQiang, iconQu, iconPai;// 强揽、取件、派件
		ImageView iconJi,// 集包问
				iconWen,// 异常问
				iconDai,// 待
				iconDao,// 倒
				iconZhiDirect,// 系统
				iconXing,
				iconDian, iconFan, iconBao,// 电子件 退货件 高价值
				// 信源
				iconMoveGuanwang, iconWechat, iconAndroid, iconC5, // 移动--官网；微信；安卓；C5
				iconZhi, iconMember, iconGuanwang, iconIos, iconBaidu, // 支付宝；会员；官网；Ios；百度钱包
				iconPhone, iconBWang, iconSanjian, iconXieyi;// 电话下单，B网，三剑，协议
		ImageView iconDing,iconHaier,iconShang,iconKu;//钉钉，海尔渠道,小商家，酷递
	}

	/**
	 * The context must be an Activity: it inflates rows, supplies the vibrator and clipboard
	 * services, and starts ExpressDetailActivity.
	 */
	public ExpressListAdapter(Activity context, List<OrderResp> orders) {
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from(this.context);
		vibrator = (Vibrator) this.context.getSystemService(Activity.VIBRATOR_SERVICE);
		clipboard = (ClipboardManager) this.context.getSystemService(this.context.CLIPBOARD_SERVICE);
		// 当前年月日
		today = DateUtils.formatDate(new Date(), "MM-dd");
		yesterday = DateUtils.addAndFormat(new Date(), "MM-dd", Calendar.DATE, -1);
		dayBeforeYesterday = DateUtils.addAndFormat(new Date(), "MM-dd", Calendar.DATE, -2);
		// The master timer switch, the two per-slot switches and the four cut-off strings are
		// snapshotted here. timerSlot and bindDeliveryTags read only these copies, not
		// dataManager.
		timerOn = FApplication.getInstance().dataManager.isMainSwitch();
		timerPrimaryOn = FApplication.getInstance().dataManager.isMorShiftSwitch();
		timerSecondaryOn = FApplication.getInstance().dataManager.isMidShiftSwitch();
		rulePrimary = FApplication.getInstance().dataManager.getMorDEndT();
		limitPrimary = FApplication.getInstance().dataManager.getMorSEndT();
		ruleSecondary = FApplication.getInstance().dataManager.getMidDEndT();
		limitSecondary = FApplication.getInstance().dataManager.getMidSEndT();
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when orders are inserted or
		// removed.
		return position;
	}

	/**
	 * Labels for the countdown tip on collect orders. labelTimeout is also compared by value to
	 * choose the gray tip icon.
	 */
	private String labelZero = "0H";
	private String labelHalf = "0.5H";
	private String labelOne = "1H";
	private String labelTwo = "2H";
	private String labelTimeout = "超时";
	/**
	 * rulePrimary and ruleSecondary decide the slot in timerSlot. limitPrimary and limitSecondary
	 * are what formatElapsed counts down to once the slot is known.
	 */
	private String rulePrimary, limitPrimary, ruleSecondary, limitSecondary;
	private String yesterday, dayBeforeYesterday;
	/**
	 * hasTimeInfo is scratch state for the row being bound. It is reset in getView and captured
	 * into copyable for that row's long-click handler.
	 */
	private boolean hasTimeInfo, timerOn, timerPrimaryOn, timerSecondaryOn, showBadges;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row needs its views looked up. Recycled rows take the cached
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_expresslist,null);
			holder.address = (TextView) convertView.findViewById(R.id.csg_adress);
			holder.collectionLayout = (LinearLayout) convertView
					.findViewById(R.id.csg_collection_ll);
			holder.signFreightLayout = (LinearLayout) convertView
					.findViewById(R.id.csg_signfreight_ll);
			holder.freightLayout = (LinearLayout) convertView.findViewById(R.id.csg_freight_ll);
			holder.jobLayout = (LinearLayout) convertView.findViewById(R.id.ll_name_jobno);
			// The name and job-number line starts hidden and is shown only when showOwnerInfo is
			// set.
			holder.jobLayout.setVisibility(View.GONE);
			holder.collectionText = (TextView) convertView.findViewById(R.id.csg_collection);
			holder.signFreightText = (TextView) convertView.findViewById(R.id.csg_signfreight);
			holder.freightText = (TextView) convertView.findViewById(R.id.csg_freight);

			holder.timeTitle = (TextView) convertView.findViewById(R.id.sendget_timetitle_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.sendget_time_tv);

			holder.nameText = (TextView) convertView.findViewById(R.id.sendget_tv_name);
			holder.jobNoText = (TextView) convertView.findViewById(R.id.sendget_tv_jobno);
			// 操作按钮
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.express_action_ll);
			holder.messageButton = (ImageButton) convertView.findViewById(R.id.sendget_message_ib);
			holder.callButton = (ImageButton) convertView.findViewById(R.id.sendget_call_ib);
			
			// 计时器提示
			holder.tipLayout = (RelativeLayout) convertView.findViewById(R.id.tosend_tip_rl);
			holder.tipIcon = (ImageView) convertView.findViewById(R.id.tosend_tip_iv);
			holder.tipText = (RotateTextView) convertView.findViewById(R.id.tosend_tip_tv);
			holder.iconYichang = (ImageView) convertView.findViewById(R.id.current_typeyichang_iv);
			holder.iconGuo = (ImageView) convertView.findViewById(R.id.current_typeguo_iv);
			holder.iconZao = (ImageView) convertView.findViewById(R.id.current_typezao_iv);

			holder.iconZhong = (ImageView) convertView.findViewById(R.id.current_typezhong_iv);
			holder.iconQiang = (ImageView) convertView.findViewById(R.id.current_typeqiang_iv);
			holder.iconQu = (ImageView) convertView.findViewById(R.id.current_typequ_iv);
			holder.iconPai = (ImageView) convertView.findViewById(R.id.current_typepai_iv);
			holder.iconJi = (ImageView) convertView.findViewById(R.id.current_typeji_iv);

			holder.iconWen = (ImageView) convertView.findViewById(R.id.current_typewen_iv);
			holder.iconDai = (ImageView) convertView.findViewById(R.id.current_typedai_iv);
			holder.iconDao = (ImageView) convertView.findViewById(R.id.current_typedao_iv);
			holder.iconZhiDirect = (ImageView) convertView.findViewById(R.id.current_typezhi_iv);
			holder.iconXing = (ImageView) convertView.findViewById(R.id.current_typexing_iv);
			holder.iconDian = (ImageView) convertView.findViewById(R.id.current_typedian_iv);
			holder.iconYu = (ImageView) convertView.findViewById(R.id.current_typeyu_iv);
			// 高价值 退货件
			holder.iconBao = (ImageView) convertView.findViewById(R.id.current_type_bao_iv);
			holder.iconFan = (ImageView) convertView.findViewById(R.id.current_type_fan_iv);
			// 信源图标
			// 移动--官网；微信；安卓；C5
			holder.iconMoveGuanwang = (ImageView) convertView
					.findViewById(R.id.current_type_move_guanwang_iv);
			holder.iconWechat = (ImageView) convertView.findViewById(R.id.current_type_wechat_iv);
			holder.iconAndroid = (ImageView) convertView.findViewById(R.id.current_type_andriod_iv);
			holder.iconC5 = (ImageView) convertView.findViewById(R.id.current_type_c5_iv);
			// 支付宝；会员；官网；Ios；百度钱包
			holder.iconZhi = (ImageView) convertView.findViewById(R.id.current_type_zhi_iv);
			holder.iconMember = (ImageView) convertView.findViewById(R.id.current_type_member_iv);

			holder.iconGuanwang = (ImageView) convertView
					.findViewById(R.id.current_type_guanwang_iv);
			holder.iconIos = (ImageView) convertView.findViewById(R.id.current_type_ios_iv);
			holder.iconBaidu = (ImageView) convertView.findViewById(R.id.current_type_baidu_iv);
			// 电话下单，B网，三剑，协议
			holder.iconPhone = (ImageView) convertView.findViewById(R.id.current_type_phone_iv);
			holder.iconBWang = (ImageView) convertView.findViewById(R.id.current_type_bwang_iv);
			holder.iconSanjian = (ImageView) convertView.findViewById(R.id.current_type_sanjian_iv);
			holder.iconXieyi = (ImageView) convertView.findViewById(R.id.current_type_xieyi_iv);
			holder.iconDing = (ImageView) convertView.findViewById(R.id.current_type_ding_iv);
			holder.iconHaier = (ImageView) convertView.findViewById(R.id.current_type_haier_iv);
			holder.iconShang = (ImageView) convertView.findViewById(R.id.current_type_shang_iv);
			holder.iconKu = (ImageView) convertView.findViewById(R.id.current_type_ku_iv);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The branches below only ever set icons VISIBLE. Without this reset, a recycled row would
		// keep badges left over from the order it showed before.
		hideAllIcons(holder);
		// Hidden on every bind; only the showOwnerInfo path near the end can show it again.
		holder.actionLayout.setVisibility(View.GONE);
		
		final String expressNo = orders.get(position).getExpressNo();
		// The waybill number is the default first line. The wait-collect, cancelled and
		// unusual-sign branches overwrite it with an address.
		holder.address.setText(expressNo);

		// The plain freight line is hidden by default and shown only in the collected branch. A
		// freight above zero otherwise shows in the sign-freight line instead.
		holder.freightLayout.setVisibility(View.GONE);
		Double freight = orders.get(position).getFreight();
		// Null or non-positive amounts hide the line. For example, a freight of 0.0 leaves
		// signFreightLayout GONE.
		if (freight != null && freight > 0) {
			holder.signFreightLayout.setVisibility(View.VISIBLE);
			holder.signFreightText.setText(AppUtils.formatDecimal(freight) + "\r");
		} else {
			holder.signFreightLayout.setVisibility(View.GONE);
		}
		Double collection = orders.get(position).getCollection();
		if (collection != null && collection > 0) {
			holder.collectionLayout.setVisibility(View.VISIBLE);
			holder.collectionText.setText(AppUtils.formatDecimal(collection) + "\r");
		} else {
			holder.collectionLayout.setVisibility(View.GONE);
		}
		Byte status = orders.get(position).getStatus();
		String addInfo;
		// Only the in-transit, collected, normally signed and unusually signed branches set this
		// true, which is what enables copying the waybill number on long press.
		hasTimeInfo = false;
		// Cleared first so that an order matching none of the branches shows no time from a
		// recycled row.
		holder.timeTitle.setText("");
		holder.timeText.setText("");
		// The branches are tested in order and at most one runs. The delivery/collect type and the
		// status must both match; otherwise no time, tags or tip are set.
		if (DCType.DELIVERY.getCode().equals(orders.get(position).getDcType())
				&& DeliveryOrderStatus.sending.getType().equals(status)) {// 派件在途
			 hasTimeInfo = true;
			holder.timeTitle.setText("派件时间");
			String time = formatTime(orders.get(position).getJgCreateTime());
			holder.timeText.setText(time);
			bindDeliveryTags(position, holder);
		} else if (DCType.COLLECT.getCode().equals(orders.get(position).getDcType())
				&& CollectOrderStatus.COLLECTED.getCode().equals(status)) {// 已取件
			hasTimeInfo = true;
			holder.timeTitle.setText("取件时间");
			String time = formatTime(orders.get(position).getCollectTime());
			holder.timeText.setText(time);

			// For collected orders any non-null freight, including 0.0, moves from the
			// sign-freight line to the freight line. The positive check above does not apply here.
			if (freight != null) {
				holder.signFreightLayout.setVisibility(View.GONE);
				holder.freightLayout.setVisibility(View.VISIBLE);
				holder.freightText.setText(AppUtils.formatDecimal(freight) + "\r");
			}

			String type = orders.get(position).getExpressType();
			if (ExpressType.ELECTRONIC.getCode().equals(type)) {
				holder.iconDian.setVisibility(View.VISIBLE);
			}
			bindOrderTags(position, holder, status);
		} else if (DCType.COLLECT.getCode().equals(orders.get(position).getDcType())
				&& CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode().equals(status)) {// 待取件
			// Orders waiting for pickup and cancelled orders show the sender address in place of
			// the waybill number, or "无地址" when it is empty.
			hasTimeInfo = false;
			holder.timeTitle.setText("接单时间");
			String time = formatTime(orders.get(position).getReceiveTime());
			holder.timeText.setText(time);
			addInfo = orders.get(position).getSenderAddress();
			holder.address.setText(CommonUtils.isEmpty(addInfo) ? "无地址" : addInfo);
			bindOrderTags(position, holder, status);
		} else if (DCType.COLLECT.getCode().equals(orders.get(position).getDcType())
				&& CollectOrderStatus.CANCEL.getCode().equals(status)) {// 定单已取消
			hasTimeInfo = false;
			holder.timeTitle.setText("取消时间");
			String time = formatTime(orders.get(position).getUpdateTime());
			holder.timeText.setText(time);
			addInfo = orders.get(position).getSenderAddress();
			holder.address.setText(CommonUtils.isEmpty(addInfo) ? "无地址" : addInfo);
			bindOrderTags(position, holder, status);
		} else if (DCType.DELIVERY.getCode().equals(orders.get(position).getDcType())
				&& DeliveryOrderStatus.normalSign.getType().equals(status)) { // 已签收
			hasTimeInfo = true;
			holder.timeTitle.setText("签收时间");
			String time = formatTime(orders.get(position).getSignTime());
			holder.timeText.setText(time);

			// Signed deliveries get the same delivery badges as bindDeliveryTags, but no countdown
			// tip and no timer-slot icon.
			holder.iconPai.setVisibility(View.VISIBLE);
			if (expressNo != null && expressNo.startsWith("D")) { // 以D开头的运单
				// Only waybill numbers starting with "D" get payment badges: type 1 shows 倒, 2
				// shows 待, 3 shows both, and any other value shows neither.
				switch (orders.get(position).getPaymentType()) {
				case 1:
					holder.iconDao.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.iconDai.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.iconDai.setVisibility(View.VISIBLE);
					holder.iconDao.setVisibility(View.VISIBLE);
					break;
				}
			}

			Byte isProblem = orders.get(position).getIsProblem();
			if (isProblem != null && isProblem == 1) {
				holder.iconWen.setVisibility(View.VISIBLE);// 异常问
			}

			Byte isWanted = orders.get(position).getIsWanted();
			if (isWanted != null && isWanted == 1) {
				holder.iconJi.setVisibility(View.VISIBLE);// 集包问
			}

			Byte isCnAppoint = orders.get(position).getIsCnAppoint();
			if (isCnAppoint != null && isCnAppoint == 1) {
				holder.iconYu.setVisibility(View.VISIBLE);// 预约型货
			}
			Byte tagType = orders.get(position).getTagType();
			if (tagType != null && tagType == 1) {
				holder.iconFan.setVisibility(View.VISIBLE);// 退货件
			}
		} else if (DCType.DELIVERY.getCode().equals(orders.get(position).getDcType())
				&& DeliveryOrderStatus.unusualSign.getType().equals(status)) { // 异常签收
			hasTimeInfo = true;
			// The receiver address falls back to "无地址" when empty. Any address text containing
			// "null" is also replaced, so a partly null address is not displayed.
			String RAdd;
			if (CommonUtils.isEmpty(orders.get(position).getReceiverAddress())) {
				RAdd = "无地址";
			} else {
				RAdd = orders.get(position).getReceiverAddress();
			}
			if (CommonUtils.isEmpty(expressNo)) {
				holder.address.setText(RAdd.contains("null") ? "无地址" : RAdd);
			} else {
				// With a waybill number present the row shows two lines: the number, then the
				// receiver address.
				holder.address.setText(expressNo + "\n" + (RAdd.contains("null") ? "无地址" : RAdd));
			}
			holder.timeTitle.setText("异常签收时间");
			String time = formatTime(orders.get(position).getSignTime());
			holder.timeText.setText(time);
			holder.iconYichang.setVisibility(View.VISIBLE);
		}

		// Copied into a final local because the listener runs later. The shared field will by then
		// hold the state of whichever row was bound last.
		final boolean copyable = hasTimeInfo;
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true even when copying is disabled consumes the long press, so it does
				// not fall through to the row's click handler.
				if (!copyable) {
					return true;
				}
				// Vibrates for 50 ms, puts the waybill number on the clipboard, and toasts it as
				// confirmation.
				vibrator.vibrate(50);
				clipboard.setText(expressNo);
				CommonUtils.showToast(context, "运单号复制成功\n" + expressNo, 0);
				return true;
			}
		});
		// Reads the order by position when tapped, so it opens whatever order is at that index in
		// the list at that moment.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpressDetailActivity.class);
				// OrderResp goes in as a Serializable extra, which ExpressDetailActivity reads back
				// with getSerializableExtra.
				intent.putExtra("orderResp", orders.get(position));
				context.startActivity(intent);
			}
		});

		if (showOwnerInfo) {
			holder.jobLayout.setVisibility(View.VISIBLE);
			// Name and job number are shown only together: if either is empty, both text views are
			// cleared so a recycled row shows no stale values.
			if (CommonUtils.isEmpty(orders.get(position).getUserName()) 
					|| CommonUtils.isEmpty(orders.get(position).getJobNo())) {
				holder.nameText.setText("");
				holder.jobNoText.setText("");
			} else {
				holder.nameText.setText(orders.get(position).getUserName());
				holder.jobNoText.setText(orders.get(position).getJobNo());
			}
			
			//省公司不需要显示"箭头"
			if(!FApplication.getInstance().dataManager.getRole().equals(ManagerRole.provinceCode.getCode().toString())) {
				holder.actionLayout.setVisibility(View.VISIBLE);
				
				// Listeners are reattached on every bind because a recycled row's buttons would
				// otherwise report the old position.
				holder.messageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v2) {
						// Mode 0 is the message button and mode 1 the call button; the position is
						// passed boxed as the data object. setActionListener must be called before
						// these buttons can be tapped.
						actionListener.onAction((byte) 0, position);
					}
				});
				holder.callButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v2) {
						actionListener.onAction((byte) 1, position);
					}
				});
			}
			
		}
		return convertView;
	}

	private String formatTime(Date time) {
		// Renders month, day and 24-hour time, for example in the shape "MM月dd日 HH:mm". Whatever
		// DateUtils returns for a null date is shown as is.
		return DateUtils.formatDate(time, "MM月dd日 HH:mm");
	}

	/**
	 * Only stores the flags. They take effect on rows bound afterwards, so a caller changing them
	 * on a visible list must refresh it.
	 */
	public void setDisplayFlags(boolean showBadges, boolean showOwnerInfo) {
		this.showBadges = showBadges;
		this.showOwnerInfo = showOwnerInfo;
	}

	/**
	 * Resets the tip and every badge icon to GONE. Any icon added to ViewHolder must also be reset
	 * here, or it will leak between recycled rows.
	 */
	private void hideAllIcons(ViewHolder holder) {
		holder.tipLayout.setVisibility(View.GONE);
		holder.iconWen.setVisibility(View.GONE);
		holder.iconGuo.setVisibility(View.GONE);
		holder.iconZao.setVisibility(View.GONE);
		holder.iconYu.setVisibility(View.GONE);// 预约型
		holder.iconZhong.setVisibility(View.GONE);
		holder.iconQiang.setVisibility(View.GONE);// 强揽
		holder.iconQu.setVisibility(View.GONE);// 取件
		holder.iconPai.setVisibility(View.GONE);// 派件
		holder.iconJi.setVisibility(View.GONE);// 集包

		holder.iconDai.setVisibility(View.GONE);
		holder.iconDao.setVisibility(View.GONE);
		holder.iconZhiDirect.setVisibility(View.GONE);
		holder.iconXing.setVisibility(View.GONE);
		holder.iconDian.setVisibility(View.GONE);// 电子
		holder.iconYichang.setVisibility(View.GONE);// 异常
		holder.iconFan.setVisibility(View.GONE);// 退货
		holder.iconBao.setVisibility(View.GONE);// 高价值
		holder.iconMoveGuanwang.setVisibility(View.GONE);// 移动--官网；微信；安卓；C5
		holder.iconWechat.setVisibility(View.GONE);
		holder.iconAndroid.setVisibility(View.GONE);
		holder.iconC5.setVisibility(View.GONE);
		holder.iconZhi.setVisibility(View.GONE);// 支付宝；会员；官网；Ios；百度钱包
		holder.iconMember.setVisibility(View.GONE);
		holder.iconGuanwang.setVisibility(View.GONE);

		holder.iconIos.setVisibility(View.GONE);
		holder.iconBaidu.setVisibility(View.GONE);
		holder.iconPhone.setVisibility(View.GONE);// 电话下单，B网，三剑，协议
		holder.iconBWang.setVisibility(View.GONE);
		holder.iconSanjian.setVisibility(View.GONE);
		holder.iconXieyi.setVisibility(View.GONE);
		holder.iconDing.setVisibility(View.GONE);
		holder.iconHaier.setVisibility(View.GONE);
		holder.iconShang.setVisibility(View.GONE);
		holder.iconKu.setVisibility(View.GONE);

	}

	// 揽收定单的图标与计时提示
	private void bindOrderTags(int position, ViewHolder holder, Byte status) {

		// The channel type is read into orderType for the source-icon chain. The chain just below
		// reads it again directly; both use the same value.
		Byte orderType = orders.get(position).getChannelType();

		// Every order passed here gets the pickup badge. Any non-null goods value, even zero, adds
		// the high-value badge.
		holder.iconQu.setVisibility(View.VISIBLE);
		if (orders.get(position).getGoodsValue() != null) {
			// 高价值
			holder.iconBao.setVisibility(View.VISIBLE);
		}
		if (CollectOrderType.GRAB.getCode().equals(orders.get(position).getType())) {// 强抢
			holder.iconQiang.setVisibility(View.VISIBLE);
		} else if (CollectOrderType.SYSTEM.getCode().equals(orders.get(position).getType())) {// 系统
			holder.iconZhiDirect.setVisibility(View.VISIBLE);
		}

		// This chain and the source-icon chain below are independent, so an order can show one
		// badge from each.
		if (OrderSourceEnum.COURIER_QR.getCode().equals(orders.get(position).getChannelType())
				|| OrderSourceEnum.COURIER_QD.getCode().equals(orders.get(position).getChannelType())) {
			holder.iconXing.setVisibility(View.VISIBLE);
		}else if (OrderSourceEnum.NOORDER.getCode().equals(orders.get(position).getChannelType())) { // 三剑
			holder.iconSanjian.setVisibility(View.VISIBLE);
		}else if (OrderSourceEnum.PROTOCOL.getCode().equals(orders.get(position).getChannelType())) { // 协议客户
			holder.iconXieyi.setVisibility(View.VISIBLE);
		}

		if (OrderSourceEnum.MOBILETEST.getCode().equals(orderType)) {
			holder.iconMoveGuanwang.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.WEIXINTEST.getCode().equals(orderType)) {
			holder.iconWechat.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.ANDROIDTEST.getCode().equals(orderType)) {
			holder.iconAndroid.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.C5TEST.getCode().equals(orderType)) {
			holder.iconC5.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.ALIPAYTEST.getCode().equals(orderType)) {// 支付宝
			holder.iconZhi.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.MYTOTEST.getCode().equals(orderType)) {// 会员
			holder.iconMember.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.YTOWEBTEST.getCode().equals(orderType)) {// 官网
			holder.iconGuanwang.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.IOSTEST.getCode().equals(orderType)) {
			holder.iconIos.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.BAIDUTEST.getCode().equals(orderType)) {
			holder.iconBaidu.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.GUOGUO.getCode().equals(orderType)) {
			holder.iconGuo.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.CALL400.getCode().equals(orderType)) {
			holder.iconPhone.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.BNet.getCode().equals(orderType)) {
			holder.iconBWang.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.DINGDING.getCode().equals(orderType)) {
			holder.iconDing.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.HAIER.getCode().equals(orderType)) {
			holder.iconHaier.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.XIAOSHANGJIA.getCode().equals(orderType)) {
			holder.iconShang.setVisibility(View.VISIBLE);
		} else if (OrderSourceEnum.KOOIDI.getCode().equals(orderType)) {
			holder.iconKu.setVisibility(View.VISIBLE);
		} 
		// 定单创建时间
		if (DCType.COLLECT.getCode().equals(orders.get(position).getDcType())
				&& CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode().equals(status)) {
			Date time = orders.get(position).getCreateTime();
			if (time == null) {
				holder.tipLayout.setVisibility(View.GONE);
				return;
			}
			String day = DateUtils.formatDate(time, "MM-dd");
			// An order created on any other month and day than today is shown as timed out with
			// the gray icon, without computing a remaining time.
			if (!day.equals(today)) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				holder.tipText.setText(labelTimeout);
				return;
			}
			String label = remainingLabel(time);
			// An empty label means remainingLabel found a negative difference, and the tip is
			// hidden.
			if (!CommonUtils.isEmpty(label)) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				if (labelTimeout.equals(label)) {
					holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				} else {
					holder.tipIcon.setImageResource(R.drawable.icon_detail_tip);
				}
				holder.tipText.setText(label);
			} else {
				holder.tipLayout.setVisibility(View.GONE);
			}
		}
	}

	private void bindDeliveryTags(int position, ViewHolder holder) {
		// Used only for in-transit deliveries. After the badges it chooses the tip from
		// jgCreateTime: a timer countdown when the timer is on, otherwise a day label.
		holder.iconPai.setVisibility(View.VISIBLE);

		if (orders.get(position).getExpressNo() != null
				&& orders.get(position).getExpressNo().startsWith("D")) { // 以D开头的运单
			switch (orders.get(position).getPaymentType()) {
			case 1:
				holder.iconDao.setVisibility(View.VISIBLE); // 倒
				break;
			case 2:
				holder.iconDai.setVisibility(View.VISIBLE);// 待
				break;
			case 3:
				holder.iconDai.setVisibility(View.VISIBLE); // 待
				holder.iconDao.setVisibility(View.VISIBLE); // 倒
				break;
			}
		}

		Byte isCnAppoint = orders.get(position).getIsCnAppoint();
		// Each flag shows its badge only when it is exactly 1; null or any other value leaves the
		// badge hidden.
		if (isCnAppoint != null && isCnAppoint == 1) {
			holder.iconYu.setVisibility(View.VISIBLE);// 预约型货
		}

		Byte isProblem = orders.get(position).getIsProblem();
		if (isProblem != null && isProblem == 1) {
			holder.iconWen.setVisibility(View.VISIBLE);// 异常问
		}

		Byte isWanted = orders.get(position).getIsWanted();
		if (isWanted != null && isWanted == 1) {
			holder.iconJi.setVisibility(View.VISIBLE);// 集包问
		}

		Byte tagType = orders.get(position).getTagType();
		if (tagType != null && tagType == 1) {
			holder.iconFan.setVisibility(View.VISIBLE);// 退货件
		}

		Date time = orders.get(position).getJgCreateTime();
		// Without a creation time there is nothing to count from, so the tip stays hidden and the
		// slot icons are not set.
		if (time == null) {
			holder.tipLayout.setVisibility(View.GONE);
			return;
		}

		String day = DateUtils.formatDate(time, "MM-dd");
		if (timerOn) {
			// The countdown applies only to orders from today, yesterday or the day before, by
			// month and day. Older orders show their "MM-dd" date in gray instead.
			if (day.equals(today) || day.equals(yesterday) || day.equals(dayBeforeYesterday)) {
				// Slot 0 counts down to limitPrimary and marks the row with the 早 icon. Slot 1
				// counts down to limitSecondary with the 中 icon. Any other slot hides the tip and
				// shows no slot icon.
				if (timerSlot(time) == 0){
					String label = formatElapsed(limitPrimary, time); 
					if (!CommonUtils.isEmpty(label)) {
						holder.tipLayout.setVisibility(View.VISIBLE);
						holder.tipText.setText(label);
						// The timeout label gets the gray icon; any remaining-time label gets the
						// normal one.
						if (labelTimeout.equals(label)) {
							holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
						} else {
							holder.tipIcon.setImageResource(R.drawable.icon_detail_tip);
						}
					} else {
						holder.tipLayout.setVisibility(View.GONE);
					}
					holder.iconZao.setVisibility(View.VISIBLE);
				}else if (timerSlot(time) == 1){
					String label = formatElapsed(limitSecondary, time);
					if (!CommonUtils.isEmpty(label)) {
						holder.tipLayout.setVisibility(View.VISIBLE);
						holder.tipText.setText(label);
						if (labelTimeout.equals(label)) {
							holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
						} else {
							holder.tipIcon.setImageResource(R.drawable.icon_detail_tip);
						}
					} else {
						holder.tipLayout.setVisibility(View.GONE);
					}
					holder.iconZhong.setVisibility(View.VISIBLE);
				}else {
					holder.tipLayout.setVisibility(View.GONE);
				}
			} else {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				holder.tipText.setText(day);
			}
		} else {
			// With the timer off, the tip only shows the age of the order: nothing for today,
			// "昨天", "前天", or the "MM-dd" date for anything older.
			if (day.equals(today)) {
				holder.tipLayout.setVisibility(View.GONE);
			} else if (day.equals(yesterday)) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				holder.tipText.setText("昨天");
			} else if (day.equals(dayBeforeYesterday)) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				holder.tipText.setText("前天");
			} else {
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.icon_detail_tip_gray);
				holder.tipText.setText(day);
			}
		}
	}

	/**
	 * Maps the AppUtils.diffMillis difference between now and the creation time onto a label. For
	 * example, 0 gives "2H", 2,700,000 gives "1H", 4,000,000 gives "0.5H", 6,000,000 gives "0H",
	 * and 8,000,000 gives the timeout label. A negative difference matches no branch and returns
	 * "", which hides the tip.
	 */
	private String remainingLabel(Date time) {
		long diff = AppUtils.diffMillis(new Date(), time);
		String label = "";
		if (diff == 0) {
			label = labelTwo;
		} else if (diff > 0 && diff <= 3600000) { // 剩余一小时以上
			label = labelOne;
		} else if (diff > 3600000 && diff <= 5400000) { // 半小时到一小时
			label = labelHalf;
		} else if (diff > 5400000 && diff <= 7200000) { // 零到半小时
			label = labelZero;
		} else if (diff > 7200000) {
			label = labelTimeout;
		}
		return label;
	}

	private String formatElapsed(String rule, Date time) {
		// The difference comes from AppUtils.millisUntilTime for the given cut-off and time. A
		// negative value falls through to the final branch and gives "超时".
		long diff = AppUtils.millisUntilTime(rule, time);
		String label = "";
		// Half-open bands: 0 to under 30 minutes gives "0H", 30 to under 60 minutes gives "0.5H",
		// and 1 to under 2 hours gives "1H".
		if (diff >= 0 && diff < 1800000) {
			label = labelZero;
		} else if (diff >= 1800000 && diff < 3600000) {
			label = labelHalf;
		} else if (diff >= 3600000 && diff < 7200000) {
			label = labelOne;
		} else if (diff >= 7200000) { // 按整小时向上取整
			// Two hours or more round up to whole hours. 7,200,000 gives ceil(2.0) = "2H", and
			// 9,000,000 (2.5 h) gives ceil(2.5) = "3H".
			label = ((int) Math.ceil((double) diff / 3600000)) + "H";
		} else {
			label = "超时";
		}
		return label;
	}

	/**
	 * 判断时间点落在哪个计时时段内
	 * 
	 * @param time
	 *            时间
	 */
	private int timerSlot(Date time) {
		// Returns 0 or 1 for the first enabled slot whose rule AppUtils.isBeforeTime accepts;
		// primary is tested first, so it wins when both match. It returns -1 when the timer is
		// off, the time is null, neither slot matches, or the check throws, since the exception is
		// swallowed.
		try {
			if (!timerOn || time == null) {
				return -1;
			}
			if (!CommonUtils.isEmpty(rulePrimary) && timerPrimaryOn
					&& AppUtils.isBeforeTime(rulePrimary, time)) {
				return 0;
			} else if (!CommonUtils.isEmpty(ruleSecondary) && timerSecondaryOn
					&& AppUtils.isBeforeTime(ruleSecondary, time)) {
				return 1;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Set once before rows can be tapped; it is read each time a message or call button fires.
	 */
	public void setActionListener(OnActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private OnActionListener actionListener;

	/**
	 * Receives row actions from the message and call buttons. The mode tells which button was
	 * pressed, and dataObject carries the row position as an Integer.
	 */
	public interface OnActionListener {
		public void onAction(byte mode, Object dataObject);
	};
}
