/*
 * Binds collect orders to rows that show the express number, sender address, collect time, courier
 * name and job number, a status icon and a set of type icons. bindView first resets every
 * conditional view, then turns on only the ones the order calls for, so recycled rows do not carry
 * over another order's icons or notes. A tap opens the detail screen with the order as an extra. A
 * long press vibrates, copies the express number to the clipboard and shows a toast. The status
 * passed in, which setStatus can change, only decides whether the status icon is shown.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CollectOrder;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DeliveryDetailActivity;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

public class DeliveryListAdapter extends BaseListAdapter<CollectOrder> {

	/**
	 * Same context the base class stores; it starts the detail screen, while the toast uses the
	 * inherited field.
	 */
	private final Context activityContext;
	/**
	 * Same list handed to the base class as items.
	 */
	private final List<CollectOrder> orders;
	/**
	 * When null, each row's status icon is shown; when non-null it is hidden, whatever the order's
	 * mail status.
	 */
	private Byte status;
	private Vibrator vibrator;
	private ClipboardManager clipboardManager;
	
	public DeliveryListAdapter(Context context, List<CollectOrder> orders, Byte status) {
		super(context, orders, R.layout.listview_item_deliverylist);
		this.activityContext = context;
		this.orders = orders;
		this.status = status;
		// The string keys equal Context.VIBRATOR_SERVICE and Context.CLIPBOARD_SERVICE; the
		// clipboard is the older android.text manager, which takes plain text.
		vibrator = (Vibrator) context.getSystemService("vibrator");
		clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
	}

	@Override
	public void bindView(CommonViewHolder holder, final CollectOrder order) {
		holder.setText(R.id.mydelivery_item_expressno, order.getExpressNo());
		// Must run before showTypeIcons: it sets every type icon to GONE, and showTypeIcons only
		// makes icons visible, apart from the ELECTRONIC express type icon, which it sets both
		// ways.
		hideTypeIcons(holder);
		// The note row is hidden here and reopened only for the transporting and delivering states
		// further down.
		holder.setVisibility(R.id.mydelivery_item_inform_ll, View.GONE);
		holder.setText(R.id.mydelivery_item_address,
				CommonUtils.isEmpty(order.getSenderAddress()) ? "无" : order.getSenderAddress());
		// A null collect time hides the whole time row rather than showing an empty value.
		if(order.getCollectTime() != null){
			holder.setVisibility(R.id.mydelivery_item_time_ll, View.VISIBLE);
			holder.setText(R.id.mydelivery_item_time, DateUtils.formatDate(order.getCollectTime(), "yyyy-MM-dd HH:mm"));
		}else{
			holder.setVisibility(R.id.mydelivery_item_time_ll, View.GONE);
		}
		// Name and job number are shown only as a pair; if either is empty, both are hidden.
		if(!CommonUtils.isEmpty(order.getUserName()) && !CommonUtils.isEmpty(order.getJobNo())){
			holder.setVisibility(R.id.ll_name_jobno, View.VISIBLE);
			holder.setText(R.id.delivery_tv_name, order.getUserName());
			holder.setText(R.id.delivery_tv_jobno, order.getJobNo());
		}else{
			holder.setVisibility(R.id.ll_name_jobno, View.GONE);
		}
		showTypeIcons(holder, order);
		
		// This visibility is settled before the mail-status branch, which only swaps the image,
		// except that an unmatched status hides the icon in every case.
		if(status == null){
			holder.setVisibility(R.id.mydelivery_item_status_iv, View.VISIBLE);
		}else{
			holder.setVisibility(R.id.mydelivery_item_status_iv, View.GONE);
		}
		
		// Codes are compared with Byte.equals on the enum code, so a null mail status matches
		// nothing and reaches the last branch. Example: TRANSPORTING shows the dock remark note
		// and the transport image.
		Byte sendMailStatus = order.getSendMailStatus();
		if(Enumerate.SendMailStatus.COLLECTED.getCode().equals(sendMailStatus)){
			holder.setImageResource(R.id.mydelivery_item_status_iv, R.drawable.icon_mydelivery_collected);
		}else if(Enumerate.SendMailStatus.TRANSPORTING.getCode().equals(sendMailStatus)){
			holder.setVisibility(R.id.mydelivery_item_inform_ll, View.VISIBLE);
			holder.setText(R.id.mydelivery_item_inform, order.getDockRemark());
			holder.setImageResource(R.id.mydelivery_item_status_iv, R.drawable.icon_mydelivery_transport);
		}else if(Enumerate.SendMailStatus.DELIVERYING.getCode().equals(sendMailStatus)){
			holder.setVisibility(R.id.mydelivery_item_inform_ll, View.VISIBLE);
			holder.setText(R.id.mydelivery_item_inform, order.getDockRemark());
			holder.setImageResource(R.id.mydelivery_item_status_iv, R.drawable.icon_mydelivery_sending);
		}else if(Enumerate.SendMailStatus.SIGNED.getCode().equals(sendMailStatus)){
			holder.setImageResource(R.id.mydelivery_item_status_iv, R.drawable.icon_mydelivery_signed);
		}else if(Enumerate.SendMailStatus.OTHER.getCode().equals(sendMailStatus)){
			holder.setImageResource(R.id.mydelivery_item_status_iv, R.drawable.icon_mydelivery_unknown);
		}else{
			holder.setVisibility(R.id.mydelivery_item_status_iv, View.GONE);
		}
		
		// Both listeners are set again on each bind, so they capture the order now shown in this
		// row.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext, DeliveryDetailActivity.class);
				intent.putExtra("collectOrder", order);
				activityContext.startActivity(intent);
			}
		});
		//长按复制运单号
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Vibrates for 50 ms; returning true consumes the long press, so the tap listener
				// does not also fire.
				vibrator.vibrate(50L);
				clipboardManager.setText(order.getExpressNo());
				CommonUtils.showToast(context, "运单号复制成功\n" + order.getExpressNo(), 0);
				return true;
			}
		});
	}
	
	/**
	 * Takes effect for rows bound after this call; visible rows keep their icon state until the
	 * list refreshes.
	 */
	public void setStatus(Byte status) {
		this.status = status;
	}
	
	/**
	 * 按订单类型、来源渠道、面单类型及保价显示对应图标
	 */
	private void showTypeIcons(CommonViewHolder holder, CollectOrder order){
		// Only the GRAB and SYSTEM order types have an icon; any other type leaves both icons
		// hidden from the reset.
		Byte type = order.getType();
		if(Enumerate.CollectOrderType.GRAB.getCode().equals(type)){
			holder.setVisibility(R.id.current_typeqiang_iv, View.VISIBLE);
		}else if(Enumerate.CollectOrderType.SYSTEM.getCode().equals(type)){
			holder.setVisibility(R.id.current_typezhi_iv, View.VISIBLE);
		}
		
		// At most one channel icon is shown per order, and an unmatched or null channel shows
		// none. COURIER_QR and COURIER_QD share the same icon.
		Byte channelType = order.getChannelType();
		if(Enumerate.OrderSourceEnum.MOBILETEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_move_guanwang_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.WEIXINTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_wechat_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.ANDROIDTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_andriod_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.C5TEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_c5_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.ALIPAYTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_zhi_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.MYTOTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_member_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.YTOWEBTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_guanwang_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.IOSTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_ios_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.BAIDUTEST.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_baidu_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.GUOGUO.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_typeguo_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.DINGDING.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_ding_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.HAIER.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_haier_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.XIAOSHANGJIA.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_shang_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.KOOIDI.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_ku_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.CALL400.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_phone_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.BNet.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_bwang_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.NOORDER.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_sanjian_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.PROTOCOL.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_type_xieyi_iv, View.VISIBLE);
		}else if(Enumerate.OrderSourceEnum.COURIER_QR.getCode().equals(channelType)
				|| Enumerate.OrderSourceEnum.COURIER_QD.getCode().equals(channelType)){
			holder.setVisibility(R.id.current_typexing_iv, View.VISIBLE);
		}
		
		Byte expressType = order.getExpressType();
		// This icon is set both ways, so it does not depend on the reset.
		if(Enumerate.ExpressType.ELECTRONIC.getCode().equals(expressType)){
			holder.setVisibility(R.id.current_typedian_iv, View.VISIBLE);
		}else{
			holder.setVisibility(R.id.current_typedian_iv, View.GONE);
		}
		
		// Any non-null goods value shows this icon; a null value leaves it hidden by the reset.
		if(order.getGoodsValue() != null){
			holder.setVisibility(R.id.current_type_bao_iv, View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏所有类型图标,避免复用的条目残留
	 */
	private void hideTypeIcons(CommonViewHolder holder){
		// Covers every conditional type icon in the row. An icon added to showTypeIcons must also
		// be hidden here, or a recycled row can keep it.
		holder.setVisibility(R.id.current_typepai_iv, View.GONE);
		holder.setVisibility(R.id.current_typeyu_iv, View.GONE);
		holder.setVisibility(R.id.current_typeji_iv, View.GONE);
		holder.setVisibility(R.id.current_typedai_iv, View.GONE);
		holder.setVisibility(R.id.current_typewen_iv, View.GONE);
		holder.setVisibility(R.id.current_typequ_iv, View.GONE);
		holder.setVisibility(R.id.current_typeqiang_iv, View.GONE);
		holder.setVisibility(R.id.current_typezhi_iv, View.GONE);
		holder.setVisibility(R.id.current_typexing_iv, View.GONE);
		holder.setVisibility(R.id.current_typeguo_iv, View.GONE);
		holder.setVisibility(R.id.current_type_bao_iv, View.GONE);
		holder.setVisibility(R.id.current_type_move_guanwang_iv, View.GONE);
		holder.setVisibility(R.id.current_type_wechat_iv, View.GONE);
		holder.setVisibility(R.id.current_type_andriod_iv, View.GONE);
		holder.setVisibility(R.id.current_type_c5_iv, View.GONE);
		holder.setVisibility(R.id.current_type_zhi_iv, View.GONE);
		holder.setVisibility(R.id.current_type_member_iv, View.GONE);
		holder.setVisibility(R.id.current_type_guanwang_iv, View.GONE);
		holder.setVisibility(R.id.current_type_ios_iv, View.GONE);
		holder.setVisibility(R.id.current_type_baidu_iv, View.GONE);
		holder.setVisibility(R.id.current_type_phone_iv, View.GONE);
		holder.setVisibility(R.id.current_type_bwang_iv, View.GONE);
		holder.setVisibility(R.id.current_type_sanjian_iv, View.GONE);
		holder.setVisibility(R.id.current_type_xieyi_iv, View.GONE);
		holder.setVisibility(R.id.current_type_ding_iv, View.GONE);
		holder.setVisibility(R.id.current_type_haier_iv, View.GONE);
		holder.setVisibility(R.id.current_type_shang_iv, View.GONE);
		holder.setVisibility(R.id.current_type_ku_iv, View.GONE);
	}
}
