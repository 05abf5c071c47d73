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

/**
 * Row adapter for appointment orders. Long press copies the mail number and tap opens the detail
 * screen. Courier info and action buttons appear only when showActions is on.
 */
public class AppointmentOrderAdapter extends BaseAdapter {

	private Context context;

	private List<AppointmentOrderResp> orders;
	
	private Vibrator vibrator;
	
	private ClipboardManager clipboard;

	/**
	 * Holds the holder of the row currently being bound. hideAllViews and showTip act on it, so
	 * they are only valid inside getView after it is assigned.
	 */
	private ViewHolder holder;
	
	/** 是否显示快递员信息和操作按钮 **/
	private boolean showActions = false;
	
	private ActionListener actionListener;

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
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final AppointmentOrderResp order = orders.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.listview_item_appointmentlist, null);
			holder.f = (LinearLayout) view.findViewById(R.id.appointment_ll_time);// 背景
			holder.a = (TextView) view.findViewById(R.id.appointment_item_time);// 预约时间
			holder.b = (TextView) view.findViewById(R.id.appointment_item_date);// 预约日期
			holder.d = (TextView) view.findViewById(R.id.appointment_item_stutas);// 预约状态
			holder.h = (TextView) view.findViewById(R.id.appointment_mailNo);// 运单号码
			holder.i = (TextView) view.findViewById(R.id.appointment_adress);// 配送地址
			holder.j = (TextView) view.findViewById(R.id.appointment_Trajectory);// 物品轨迹
			holder.m = (LinearLayout) view.findViewById(R.id.appointment_Trajectory_ll);// 物品轨迹的布局
			holder.k = (LinearLayout) view.findViewById(R.id.appointment_collection_ll);// 付款信息的布局
			holder.l = (LinearLayout) view.findViewById(R.id.appointment_signfreight_ll);// 付款信息的布局
			holder.k = (LinearLayout) view.findViewById(R.id.appointment_collection_ll);// 付款信息的布局
			holder.q = (TextView) view.findViewById(R.id.appointment_collection);// 代收金额
			holder.p = (TextView) view.findViewById(R.id.appointment_signfreight);// 运费
			holder.o = (TextView) view.findViewById(R.id.appointment_freight);
			holder.c = (TextView) view.findViewById(R.id.appointment_timetitle_tv);// 时间标题
			holder.e = (TextView) view.findViewById(R.id.appointment_time_tv);// 时间
			// 名字和工号布局
			holder.g = (LinearLayout) view.findViewById(R.id.appointment_name_jobno);
			holder.r = (TextView) view.findViewById(R.id.appointment_tv_name);// 姓名
			holder.s = (TextView) view.findViewById(R.id.appointment_tv_jobno);// 工号
			// 与快递员交流的信息
			holder.n = (LinearLayout) view.findViewById(R.id.appointment_action_ll);
			holder.t = (ImageButton) view.findViewById(R.id.appointment_message_ib);
			holder.u = (ImageButton) view.findViewById(R.id.appointment_call_ib);
			holder.C = (ImageView) view.findViewById(R.id.appointment_typeyichang_iv);
			holder.y = (ImageView) view.findViewById(R.id.appointment_typeguo_iv);
			holder.w = (ImageView) view.findViewById(R.id.appointment_typezao_iv);
			holder.x = (ImageView) view.findViewById(R.id.appointment_typezhong_iv);
			holder.z = (ImageView)  view.findViewById(R.id.appointment_typepai_iv);
			holder.A = (ImageView)  view.findViewById(R.id.appointment_typedai_iv);
			holder.B = (ImageView)  view.findViewById(R.id.appointment_typedao_iv);
			holder.D = (ImageView)  view.findViewById(R.id.appointment_typeyu_iv);
			holder.E = (ImageView)  view.findViewById(R.id.appointment_typefan_iv);
			holder.F = (ImageView) view.findViewById(R.id.appoint_tip_iv);
			holder.v = (RelativeLayout) view.findViewById(R.id.appoint_tip_rl);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rows are recycled, so optional views are hidden first. The code below only switches on
		// what this order needs.
		hideAllViews();
		//付款信息的布局
		Double freightMoney = order.getFreightMoney();//运费
        Double collectionMoney = order.getCollectionMoney();//代收金额
        String remark = order.getRemark();//轨迹信息
    	// Payment type 1 shows freight, 2 shows the collection amount, 3 shows both. Only positive
    	// amounts are shown, and other types show neither.
    	switch (order.getPaymentType()) {
		case 1:
			// 看是否有运费
			if (freightMoney != null && freightMoney > 0) {
				holder.l.setVisibility(View.VISIBLE);
				holder.p.setText(AppUtils.formatDecimal(freightMoney) + "\r");
			} 
			break;
		case 2:
			// 代收金额
			if (collectionMoney != null && collectionMoney > 0) {
				holder.k.setVisibility(View.VISIBLE);
				holder.q.setText(AppUtils.formatDecimal(collectionMoney) + "\r");
			} 
			break;
		case 3:
			if (freightMoney != null && freightMoney > 0) {
				holder.l.setVisibility(View.VISIBLE);
				holder.p.setText(AppUtils.formatDecimal(freightMoney) + "\r");
			} 
			if (collectionMoney != null && collectionMoney > 0) {
				holder.k.setVisibility(View.VISIBLE);
				holder.q.setText(AppUtils.formatDecimal(collectionMoney) + "\r");
			} 
			break;
		default:
			break;
		}
		holder.h.setText(CommonUtils.isEmpty(order.getMailNo()) ? "" : order.getMailNo());// 运单号码
		holder.i.setText(CommonUtils.isEmpty(order.getReceiverAddress()) ? "无地址" : order.getReceiverAddress());// 配送地址
		holder.z.setVisibility(View.VISIBLE);
		if(order.getMailNo() != null){
			// Mail numbers starting with "D" get the 到/代 badges that match the payment type.
			if (order.getMailNo().startsWith("D")) {
				switch (order.getPaymentType()) {
				case 1:
					holder.B.setVisibility(View.VISIBLE);// 到
					break;
				case 2:
					holder.A.setVisibility(View.VISIBLE);// 代
					break;
				case 3:
					holder.B.setVisibility(View.VISIBLE);// 到
					holder.A.setVisibility(View.VISIBLE);// 代
					break;
				default:
					break;
				}
			}
		}
		holder.D.setVisibility(View.VISIBLE);// 预约件
		holder.b.setText(CommonUtils.isEmpty(order.getAppointDay()) ? "" : order.getAppointDay() + "\t ");// 预约日期
		holder.a.setText(order.getAppointTimeStart() + "-" + order.getAppointTimeEnd());//预约时间
		// The status picks the label, background colour, time title and which timestamp is shown.
		// A null or unknown status leaves these cleared, on the layout's own background.
		holder.d.setText("");
		holder.f.setBackgroundColor(context.getResources().getColor(R.color.orangelight));
		holder.c.setText("");
		holder.e.setText("");
		if (order.getOrderStatus() != null) {
			if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.not_assigned.getType())) {
				holder.d.setText("(未指派)");
				holder.f.setBackgroundColor(context.getResources().getColor(R.color.orangelight));
				holder.c.setText("创建时间");
				holder.e.setText(formatDate(order.getCreateTime()));
				// The operation trail is shown only for unassigned orders with a non-empty remark.
				if (!CommonUtils.isEmpty(remark)) {//操作轨迹信息
					holder.j.setText(remark);
					holder.m.setVisibility(View.VISIBLE);
				} 
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.assigned.getType())) {
				holder.d.setText("(已指派)");
				holder.f.setBackgroundColor(context.getResources().getColor(R.color.bluelight));
				holder.c.setText("指派时间");
				holder.e.setText(formatDate(order.getdCreateTime()));
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.normal_signed.getType())) {
				holder.d.setText("(已签收)");
				holder.f.setBackgroundColor(context.getResources().getColor(R.color.yellowlight));
				holder.c.setText("签收时间");
				holder.e.setText(CommonUtils.isEmpty(formatDate(order.getSignTime())) ? "无" : formatDate(order.getSignTime()));
				// The compliance tip appears only for signed orders with a non-null flag. 1 and 0
				// pick the icon; any other value shows the tip with no new icon.
				if(order.getIsCompliance()!= null){
					showTip(order.getIsCompliance());
				}
			} else if (order.getOrderStatus().equals(Enumerate.AppointmentStatus.cancel.getType())) {
				holder.d.setText("(已取消)");
				holder.f.setBackgroundColor(context.getResources().getColor(R.color.blackwhite));
				holder.c.setText("取消时间");
				holder.e.setText(formatDate(order.getUpdateTime()));
			}
		}
		//设置长按复制
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Vibrates for 50 ms as feedback for the copy.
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
				intent.putExtra("appointmentOrder", order);
				context.startActivity(intent);
			}
		});
		// Courier name and job number are shown only when both are non-empty. The message and call
		// buttons are further limited to non-province roles.
		if (showActions) {
			if (!CommonUtils.isEmpty(order.getUserName()) && !CommonUtils.isEmpty(order.getJobNo())) {//不为空才显示
				holder.g.setVisibility(View.VISIBLE);
				holder.r.setText(order.getUserName());
				holder.s.setText(order.getJobNo());
				if (!FApplication.getInstance().dataManager.getRole().equals(Enumerate.ManagerRole.provinceCode.getCode().toString())) {
					holder.n.setVisibility(android.view.View.VISIBLE);
					holder.t.setOnClickListener(new View.OnClickListener() {//给快递员发信息
						@Override
						public void onClick(View v) {
							// setActionListener must have been called before these buttons can be
							// tapped. The row position is passed as data.
							actionListener.onAction(ActionListener.ACTION_SENG_MESSAGE, position);
						}
					});
					holder.u.setOnClickListener(new View.OnClickListener() {//给快递员打电话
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
		holder.v.setVisibility(View.VISIBLE);
		if (isCompliance.equals((byte)1)) {
			holder.F.setImageResource(R.drawable.icon_appoint_en);
		} else if (isCompliance.equals((byte)0)) {
			holder.F.setImageResource(R.drawable.icon_appoint_un);
		}
	}

	/**
	 * Only replaces the list reference. The list is not redrawn until the adapter is notified.
	 */
	public void setOrders(List<AppointmentOrderResp> orders) {
		this.orders = orders;
	}
	
	private void hideAllViews() {
		holder.v.setVisibility(View.GONE);
		holder.g.setVisibility(View.GONE);
		holder.m.setVisibility(View.GONE);
		holder.z.setVisibility(View.GONE);
		holder.A.setVisibility(View.GONE);
		holder.B.setVisibility(View.GONE);
    	holder.D.setVisibility(View.GONE);
    	holder.E.setVisibility(View.GONE);
    	holder.n.setVisibility(View.GONE);
    	holder.l.setVisibility(View.GONE);
		holder.k.setVisibility(View.GONE);
	}
	
	class ViewHolder {
		ImageView A;// 代
		ImageView B;// 到
		ImageView C;// 异常
		ImageView D;// 预约标识
		ImageView E;// 返
		ImageView F;
		// 预约时间和预约状态
		TextView a;// 预约时间
		TextView b;// 预约日期
		TextView c;// 时间标题
		TextView d;// 预约状态
		TextView e;// 时间
		LinearLayout f;// 背景
		LinearLayout g;
		TextView h;// 运单号码
		TextView i;// 配送地址
		TextView j;// 物品轨迹
		LinearLayout k;
		LinearLayout l;
		LinearLayout m;
		LinearLayout n;// 与快递员交流的信息
		TextView o;
		TextView p;// 运费
		TextView q;// 代收金额
		TextView r;// 姓名
		TextView s;// 工号
		ImageButton t;// 给快递员发信息
		ImageButton u;// 给快递员拨打电话
		RelativeLayout v;
		ImageView w;// 早
		ImageView x;// 中
		ImageView y;// 过
		ImageView z;// 拍
	}
	
	public void setShowActions(boolean showActions) {
		this.showActions = showActions;
	}

	// 格式化时间，为空时返回“无”
	private String formatDate(Date date) {
		if (date == null) {
			return "无";
		}
		return DateUtils.formatDate(date, "MM月dd日 HH:mm");
	}
	
	
	/**
	 * The action is one of the constants below. The data is the row position in the current order
	 * list.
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
