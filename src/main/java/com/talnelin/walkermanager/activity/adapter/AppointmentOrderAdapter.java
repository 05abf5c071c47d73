/*
 * Binds a list of appointment orders to recyclable list rows and routes each row's gestures.
 * getView inflates or reuses a row and caches its child views in a ViewHolder kept in the row's
 * tag. It then hides every optional view through hideAllViews and switches back on only what the
 * current order needs: payment amounts, badges, status header, compliance tip and courier actions.
 * The holder field is shared state: getView assigns it first, and hideAllViews and showTip read
 * it, so those helpers only work during a getView call. A tap opens the detail screen, a long
 * press copies the mail number, and the message and call buttons report to the registered
 * ActionListener.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointmentDetailActivity;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.Date;
import java.util.List;

public class AppointmentOrderAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colours, get system services and start the detail screen.
	 */
	private Context context;

	/**
	 * Backing list read directly by getCount, getItem and getView; setOrders swaps the reference.
	 */
	private List<AppointmentOrderResp> orders;
	
	/**
	 * Looked up once in the constructor and shared by the long-press handler of every row.
	 */
	private Vibrator vibrator;
	
	/**
	 * The android.text ClipboardManager, whose setText receives the copied mail number.
	 */
	private ClipboardManager clipboard;

	/**
	 * Holder of the row currently being bound; reassigned at the start of each getView and read by
	 * hideAllViews and showTip, so it only points at the right row during that call.
	 */
	private ViewHolder holder;
	
	/** 是否显示快递员信息和操作按钮 **/
	private boolean showActions = false;
	
	/**
	 * Receives message and call taps; it must be set with setActionListener before those buttons
	 * can be tapped while showActions is on.
	 */
	private ActionListener actionListener;

	/**
	 * Keeps the given list reference and fetches the vibrator and clipboard services once for all
	 * rows.
	 */
	public AppointmentOrderAdapter(Context context, List<AppointmentOrderResp> orders) {
		this.context = context;
		this.orders = orders;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		clipboard  = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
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
		// The row position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Declared final so the listeners created below capture this row's order, not whatever the
		// row shows after it is recycled.
		final AppointmentOrderResp order = orders.get(position);
		// A null view means a fresh row, so the layout is inflated, every child is looked up once
		// and the holder is stored in the tag; otherwise the holder comes back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.listview_item_appointmentlist, null);
			holder.timeHeaderLayout = (LinearLayout) view.findViewById(R.id.appointment_ll_time);// 背景
			holder.appointTimeText = (TextView) view.findViewById(R.id.appointment_item_time);// 预约时间
			holder.appointDateText = (TextView) view.findViewById(R.id.appointment_item_date);// 预约日期
			holder.statusText = (TextView) view.findViewById(R.id.appointment_item_stutas);// 预约状态
			holder.mailNoText = (TextView) view.findViewById(R.id.appointment_mailNo);// 运单号码
			holder.address = (TextView) view.findViewById(R.id.appointment_adress);// 配送地址
			holder.trajectoryText = (TextView) view.findViewById(R.id.appointment_Trajectory);// 物品轨迹
			holder.trajectoryLayout = (LinearLayout) view.findViewById(R.id.appointment_Trajectory_ll);// 物品轨迹的布局
			holder.collectionLayout = (LinearLayout) view.findViewById(R.id.appointment_collection_ll);// 付款信息的布局
			holder.signFreightLayout = (LinearLayout) view.findViewById(R.id.appointment_signfreight_ll);// 付款信息的布局
			holder.collectionLayout = (LinearLayout) view.findViewById(R.id.appointment_collection_ll);// 付款信息的布局
			holder.collectionText = (TextView) view.findViewById(R.id.appointment_collection);// 代收金额
			holder.signFreightText = (TextView) view.findViewById(R.id.appointment_signfreight);// 运费
			holder.freightText = (TextView) view.findViewById(R.id.appointment_freight);
			holder.timeTitle = (TextView) view.findViewById(R.id.appointment_timetitle_tv);// 时间标题
			holder.timeText = (TextView) view.findViewById(R.id.appointment_time_tv);// 时间
			// 名字和工号布局
			holder.jobLayout = (LinearLayout) view.findViewById(R.id.appointment_name_jobno);
			holder.nameText = (TextView) view.findViewById(R.id.appointment_tv_name);// 姓名
			holder.jobNoText = (TextView) view.findViewById(R.id.appointment_tv_jobno);// 工号
			// 与快递员交流的信息
			holder.actionLayout = (LinearLayout) view.findViewById(R.id.appointment_action_ll);
			holder.messageButton = (ImageButton) view.findViewById(R.id.appointment_message_ib);
			holder.callButton = (ImageButton) view.findViewById(R.id.appointment_call_ib);
			holder.iconYichang = (ImageView) view.findViewById(R.id.appointment_typeyichang_iv);
			holder.iconGuo = (ImageView) view.findViewById(R.id.appointment_typeguo_iv);
			holder.iconZao = (ImageView) view.findViewById(R.id.appointment_typezao_iv);
			holder.iconZhong = (ImageView) view.findViewById(R.id.appointment_typezhong_iv);
			holder.iconPai = (ImageView)  view.findViewById(R.id.appointment_typepai_iv);
			holder.iconDai = (ImageView)  view.findViewById(R.id.appointment_typedai_iv);
			holder.iconDao = (ImageView)  view.findViewById(R.id.appointment_typedao_iv);
			holder.iconYu = (ImageView)  view.findViewById(R.id.appointment_typeyu_iv);
			holder.iconFan = (ImageView)  view.findViewById(R.id.appointment_typefan_iv);
			holder.tipIcon = (ImageView) view.findViewById(R.id.appoint_tip_iv);
			holder.tipLayout = (RelativeLayout) view.findViewById(R.id.appoint_tip_rl);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Recycled rows keep the visibility left by their previous order, so every optional view
		// is set to GONE first and the steps below only ever switch views on.
		hideAllViews();
		//付款信息的布局
		Double freightMoney = order.getFreightMoney();//运费
        Double collectionMoney = order.getCollectionMoney();//代收金额
        String remark = order.getRemark();//轨迹信息
    	// Case 1 shows only the freight, case 2 only the collection amount, and case 3 both. Each
    	// amount appears only when it is non-null and above zero, so a freight of 0.0 keeps its
    	// layout hidden; any other payment type shows neither.
    	switch (order.getPaymentType()) {
		case 1:
			// 看是否有运费
			if (freightMoney != null && freightMoney > 0) {
				holder.signFreightLayout.setVisibility(View.VISIBLE);
				holder.signFreightText.setText(AppUtils.formatDecimal(freightMoney) + "\r");
			} 
			break;
		case 2:
			// 代收金额
			if (collectionMoney != null && collectionMoney > 0) {
				holder.collectionLayout.setVisibility(View.VISIBLE);
				holder.collectionText.setText(AppUtils.formatDecimal(collectionMoney) + "\r");
			} 
			break;
		case 3:
			if (freightMoney != null && freightMoney > 0) {
				holder.signFreightLayout.setVisibility(View.VISIBLE);
				holder.signFreightText.setText(AppUtils.formatDecimal(freightMoney) + "\r");
			} 
			if (collectionMoney != null && collectionMoney > 0) {
				holder.collectionLayout.setVisibility(View.VISIBLE);
				holder.collectionText.setText(AppUtils.formatDecimal(collectionMoney) + "\r");
			} 
			break;
		default:
			break;
		}
		holder.mailNoText.setText(CommonUtils.isEmpty(order.getMailNo()) ? "" : order.getMailNo());// 运单号码
		// An empty address falls back to the text 无地址, while an empty mail number shows blank.
		holder.address.setText(CommonUtils.isEmpty(order.getReceiverAddress()) ? "无地址" : order.getReceiverAddress());// 配送地址
		// iconPai and iconYu are shown for every order; iconDao and iconDai depend on the mail
		// number and payment type.
		holder.iconPai.setVisibility(View.VISIBLE);
		// Only mail numbers starting with "D" get the payment badges, using the same mapping as
		// the amounts: 1 gives iconDao, 2 gives iconDai, 3 gives both.
		if(order.getMailNo() != null){
			if (order.getMailNo().startsWith("D")) {
				switch (order.getPaymentType()) {
				case 1:
					holder.iconDao.setVisibility(View.VISIBLE);// 到
					break;
				case 2:
					holder.iconDai.setVisibility(View.VISIBLE);// 代
					break;
				case 3:
					holder.iconDao.setVisibility(View.VISIBLE);// 到
					holder.iconDai.setVisibility(View.VISIBLE);// 代
					break;
				default:
					break;
				}
			}
		}
		holder.iconYu.setVisibility(View.VISIBLE);// 预约件
		// A non-empty day is followed by a tab and a space so it sits apart from the time range.
		holder.appointDateText.setText(CommonUtils.isEmpty(order.getAppointDay()) ? "" : order.getAppointDay() + "\t ");// 预约日期
		// String concatenation prints a null start or end as the text null inside the range.
		holder.appointTimeText.setText(order.getAppointTimeStart() + "-" + order.getAppointTimeEnd());//预约时间
		// The status picks the label, background colour, time title and which timestamp is shown.
		// A null or unknown status leaves these cleared, on the layout's own background.
		holder.statusText.setText("");
		holder.timeHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.orangelight));
		holder.timeTitle.setText("");
		holder.timeText.setText("");
		// The status is compared with equals against four Enumerate.AppointmentStatus types; a
		// status matching none of them keeps the cleared texts set just above.
		if (order.getOrderStatus() != null) {
			if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.not_assigned.getType())) {
				holder.statusText.setText("(未指派)");
				holder.timeHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.orangelight));
				holder.timeTitle.setText("创建时间");
				// Unassigned orders show their creation time, and also the remark in the
				// trajectory block when the remark is non-empty.
				holder.timeText.setText(formatDate(order.getCreateTime()));
				if (!CommonUtils.isEmpty(remark)) {//操作轨迹信息
					holder.trajectoryText.setText(remark);
					holder.trajectoryLayout.setVisibility(View.VISIBLE);
				} 
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.assigned.getType())) {
				holder.statusText.setText("(已指派)");
				holder.timeHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.bluelight));
				holder.timeTitle.setText("指派时间");
				// Assigned orders take their time from getdCreateTime rather than getCreateTime.
				holder.timeText.setText(formatDate(order.getdCreateTime()));
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.normal_signed.getType())) {
				holder.statusText.setText("(已签收)");
				holder.timeHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.yellowlight));
				holder.timeTitle.setText("签收时间");
				holder.timeText.setText(CommonUtils.isEmpty(formatDate(order.getSignTime())) ? "无" : formatDate(order.getSignTime()));
				// The compliance tip appears only for signed orders that carry a non-null
				// isCompliance value.
				if(order.getIsCompliance()!= null){
					showTip(order.getIsCompliance());
				}
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.cancel.getType())) {
				holder.statusText.setText("(已取消)");
				holder.timeHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.blackwhite));
				holder.timeTitle.setText("取消时间");
				// Cancelled orders show the update time as their cancel time.
				holder.timeText.setText(formatDate(order.getUpdateTime()));
			}
		}
		//设置长按复制
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Vibrates for 50 milliseconds as feedback before the copy.
				vibrator.vibrate(50);
				clipboard.setText(order.getMailNo());
				CommonUtils.showToast(context, "运单号复制成功\n"+order.getMailNo(), Toast.LENGTH_SHORT);
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppointmentDetailActivity.class);
				// The whole order object travels in the intent under the key appointmentOrder.
				intent.putExtra("appointmentOrder", order);
				context.startActivity(intent);
			}
		});
		// Courier name, job number and buttons appear only after setShowActions(true), and only
		// when both name and job number are non-empty.
		if (showActions) {
			if (!CommonUtils.isEmpty(order.getUserName()) && !CommonUtils.isEmpty(order.getJobNo())) {//不为空才显示
				holder.jobLayout.setVisibility(View.VISIBLE);
				holder.nameText.setText(order.getUserName());
				holder.jobNoText.setText(order.getJobNo());
				// The province role never gets the message and call buttons; getRole is
				// dereferenced here, so it must return a non-null value.
				if (!FApplication.getInstance().dataManager.getRole().equals(Enumerate.ManagerRole.provinceCode.getCode().toString())) {
					holder.actionLayout.setVisibility(android.view.View.VISIBLE);
					holder.messageButton.setOnClickListener(new View.OnClickListener() {//给快递员发信息
						@Override
						public void onClick(View v) {
							// The row position is boxed and passed as the data object, giving the
							// listener the index into the adapter's list.
							actionListener.onAction(ActionListener.ACTION_SENG_MESSAGE, position);
						}
					});
					holder.callButton.setOnClickListener(new View.OnClickListener() {//给快递员打电话
						@Override
						public void onClick(View v) {
							actionListener.onAction(ActionListener.ACTION_CALL_DELIVERER, position);
						}
					});
				}
			}
		}
		return view;
	}
	
	/**
	 * 显示是否合规
	 * @param isCompliance
	 */
	private void showTip(Byte isCompliance) {
		// Value 1 selects icon_appoint_en and 0 selects icon_appoint_un; any other value keeps
		// whatever image the recycled row already had.
		holder.tipLayout.setVisibility(View.VISIBLE);
		if (isCompliance.equals((byte)1)) {
			holder.tipIcon.setImageResource(R.drawable.icon_appoint_en);
		} else if (isCompliance.equals((byte)0)) {
			holder.tipIcon.setImageResource(R.drawable.icon_appoint_un);
		}
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged before the list view
	 * redraws with the new orders.
	 */
	public void setOrders(List<AppointmentOrderResp> orders) {
		this.orders = orders;
	}
	
	/**
	 * Resets the tip, courier, trajectory, badge, action and payment views; the status texts and
	 * header colour are reset separately inside getView.
	 */
	private void hideAllViews() {
		holder.tipLayout.setVisibility(View.GONE);
		holder.jobLayout.setVisibility(View.GONE);
		holder.trajectoryLayout.setVisibility(View.GONE);
		holder.iconPai.setVisibility(View.GONE);
		holder.iconDai.setVisibility(View.GONE);
		holder.iconDao.setVisibility(View.GONE);
    	holder.iconYu.setVisibility(View.GONE);
    	holder.iconFan.setVisibility(View.GONE);
    	holder.actionLayout.setVisibility(View.GONE);
    	holder.signFreightLayout.setVisibility(View.GONE);
		holder.collectionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * One per inflated row, stored in the row's tag so findViewById runs only when the row is
	 * first created.
	 */
	class ViewHolder {
		ImageView iconDai;// 代
		ImageView iconDao;// 到
		ImageView iconYichang;// 异常
		ImageView iconYu;// 预约标识
		ImageView iconFan;// 返
		ImageView tipIcon;
		// 预约时间和预约状态
		TextView appointTimeText;// 预约时间
		TextView appointDateText;// 预约日期
		TextView timeTitle;// 时间标题
		TextView statusText;// 预约状态
		TextView timeText;// 时间
		LinearLayout timeHeaderLayout;// 背景
		LinearLayout jobLayout;
		TextView mailNoText;// 运单号码
		TextView address;// 配送地址
		TextView trajectoryText;// 物品轨迹
		LinearLayout collectionLayout;
		LinearLayout signFreightLayout;
		LinearLayout trajectoryLayout;
		LinearLayout actionLayout;// 与快递员交流的信息
		TextView freightText;
		TextView signFreightText;// 运费
		TextView collectionText;// 代收金额
		TextView nameText;// 姓名
		TextView jobNoText;// 工号
		ImageButton messageButton;// 给快递员发信息
		ImageButton callButton;// 给快递员拨打电话
		RelativeLayout tipLayout;
		ImageView iconZao;// 早
		ImageView iconZhong;// 中
		ImageView iconGuo;// 过
		ImageView iconPai;// 拍
	}
	
	/**
	 * Applies to rows bound afterwards; rows already on screen change only when getView runs for
	 * them again.
	 */
	public void setShowActions(boolean showActions) {
		this.showActions = showActions;
	}

	// 格式化时间，为空时返回“无”
	private String formatDate(Date date) {
		if (date == null) {
			return "无";
		}
		// The pattern yields month and day with the literal 月 and 日 characters, followed by hours
		// and minutes.
		return DateUtils.formatDate(date, "MM月dd日 HH:mm");
	}
	
	
	/**
	 * Row button callback: action is ACTION_SENG_MESSAGE (0) or ACTION_CALL_DELIVERER (1), and
	 * data is the tapped row's position.
	 */
	public interface ActionListener {
		
		/**给快递员发消息**/
		public static byte ACTION_SENG_MESSAGE = 0;
		/**给快递员打电话**/
		public static byte ACTION_CALL_DELIVERER = 1;
		
		void onAction(byte action, Object data);
	}
	
	/**
	 * 注册操作监听
	 * @param l 监听器
	 */
	public void setActionListener(ActionListener l) {
		this.actionListener = l;
	}
}
