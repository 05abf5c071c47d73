/*
 * Binds one row of a drill-down delivery statistics list, where each row is either an organisation
 * or a single courier. The constructor turns the stored role and the current layer into userLevel
 * once. bindView then uses that level with the row type to pick the caption, the bind-payment icon
 * and which action views are shown. Tapping a courier row opens its delivery list, and tapping any
 * other row reopens the statistics screen one layer deeper for that row's code. Both paths pass
 * the range from setDateRange and finish the activity from setActivity, and both values are read
 * at tap time, not at bind time.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DeliveryListActivity;
import com.talnelin.walkermanager.activity.DeliveryStatisticActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class DeliveryStatisticAdapter extends BaseListAdapter {

	private Activity activity;
	private Context context;
	private List<MySendResp> items;
	/**
	 * Drill-down depth of the current screen; a tapped organisation row opens the next screen with
	 * layer + 1.
	 */
	private int layer;
	/**
	 * Code of the organisation whose children are listed; at user level 1 the row carrying this
	 * same code gets a fixed label and isOnce 1.
	 */
	private String orgCode;
	private String beginTime;
	private String endTime;
	/**
	 * Stays -1 when the role or layer matches no case in resolveUserLevel, and then organisation
	 * rows get no caption or icon update in bindView.
	 */
	private int userLevel = -1;

	public DeliveryStatisticAdapter (Context context, List<MySendResp> items,
			int layer, String orgCode) {
		super(context, items, R.layout.listview_item_delivery_statistic);
		this.context = context;
		this.items = items;
		this.layer = layer;
		this.orgCode = orgCode;
		resolveUserLevel(layer);
	}

	/**
	 * Province users take the layer itself for layers 0 to 2. Company users sit one level lower,
	 * so layer 0 gives 1 and layer 1 gives 2. Branch users are 2 at any layer. For example, a
	 * company manager at layer 1 gets 2, so organisation rows are drawn like courier rows.
	 */
	private void resolveUserLevel(int layer) {
		// equals is called on the constant strings, so a null role simply matches no branch.
		String roleCode = FApplication.getInstance().dataManager.getRole();
		if(Enumerate.ManagerRole.provinceCode.getCode().toString().equals(roleCode)) {
			if(0 == layer) {
				this.userLevel = 0;
			} else if (1 == layer) {
				this.userLevel = 1;
			} else if (2 == layer) {
				this.userLevel = 2;
			}
		}
		else if(Enumerate.ManagerRole.companyCode.getCode().toString().equals(roleCode)) {
			if(0 == layer) {
				this.userLevel = 1;
			}
			else if (1 == layer) {
				this.userLevel = 2;
			}
		}
		else if(Enumerate.ManagerRole.branchCode.getCode().toString().equals(roleCode)) {
			this.userLevel = 2;
		}
	}

	@Override
	public void bindView(CommonViewHolder holder, Object item) {

		final MySendResp resp = (MySendResp)item;

		// Each counter shows "0" for null and otherwise the intValue of the number, which drops
		// any fraction; the view ids are paired with the getters as written, so signCount_tv shows
		// the collect count.
		holder.setText(R.id.signCount_tv,
				resp.getCollectCount() == null ? "0" : String.valueOf(resp.getCollectCount().intValue()));
		holder.setText(R.id.tobeSent_tv,
				resp.getSendingCount() == null ? "0" : String.valueOf(resp.getSendingCount().intValue()));
		holder.setText(R.id.exceptionSign_tv,
				resp.getOtherCount() == null ? "0" : String.valueOf(resp.getOtherCount().intValue()));
		holder.setText(R.id.receive_tv,
				resp.getTransportCount() == null ? "0" : String.valueOf(resp.getTransportCount().intValue()));
		holder.setText(R.id.tobeReceive_tv,
				resp.getSignedCount() == null ? "0" : String.valueOf(resp.getSignedCount().intValue()));

		if (Enumerate.RespDataType.ORGCODE.getType().equals(resp.getType())) {
			if(0 == userLevel) {
				holder.setText(R.id.jobNo_tv,
						NameAbbreviator.abbreviate(resp.getName()) + "\n" + resp.getCode());
				holder.setVisibility(R.id.icon_rl, View.VISIBLE);
			}
			else if(1 == userLevel) {
				// The row for the viewer's own organisation is labelled with the fixed text
				// instead of its abbreviated name.
				if(!TextUtils.isEmpty(orgCode) && orgCode.equals(resp.getCode())){
					holder.setText(R.id.jobNo_tv, "直属网点" + "\n" + resp.getCode());
				} else {
					holder.setText(R.id.jobNo_tv,
							NameAbbreviator.abbreviate(resp.getName()) + "\n" + resp.getCode());
				}
				holder.setVisibility(R.id.icon_rl, View.VISIBLE);
			}
			else if (2 == userLevel) {
				// At level 2, organisation rows are captioned like couriers: the full name above
				// the code, or the fixed label when the name is empty.
				if(!CommonUtils.isEmpty(resp.getName())) {
					holder.setText(R.id.jobNo_tv, resp.getName() + "\n" + resp.getCode());
				} else {
					holder.setText(R.id.jobNo_tv, "快递员" + "\n" + resp.getCode());
				}

				// 绑定支付宝
				if(resp != null && resp.getBindPay() != null && resp.getBindPay().byteValue() == 1) {
					// Only a bind-pay byte of exactly 1 shows the bound icon; null or any other
					// value shows the unbound one.
					holder.setImageResource(R.id.bindAlipay_iv,
							R.drawable.icon_tips_bindalipay);
				} else {
					holder.setImageResource(R.id.bindAlipay_iv,
							R.drawable.icon_tips_unbindalipay);
				}
				holder.setVisibility(R.id.bindAlipay_iv, View.VISIBLE);

				holder.setVisibility(R.id.action_ll, View.VISIBLE);
				holder.setVisibility(R.id.icon_rl, View.VISIBLE);
			}
		} else if(Enumerate.RespDataType.JOBNO.getType().equals(resp.getType())) {
			// Action buttons are hidden first and shown again only for non-province roles, so
			// province managers never see the message and call buttons on courier rows.
			holder.setVisibility(R.id.action_ll, View.GONE);
			holder.setVisibility(R.id.icon_rl, View.VISIBLE);

			if(!CommonUtils.isEmpty(resp.getName())) {
				holder.setText(R.id.jobNo_tv, resp.getName() + "\n" + resp.getCode());
			} else {
				holder.setText(R.id.jobNo_tv, "快递员" + "\n" + resp.getCode());
			}

			// 绑定支付宝
			if(resp != null && resp.getBindPay() != null && resp.getBindPay().byteValue() == 1) {
				holder.setImageResource(R.id.bindAlipay_iv,
						R.drawable.icon_tips_bindalipay);
			} else {
				holder.setImageResource(R.id.bindAlipay_iv,
						R.drawable.icon_tips_unbindalipay);
			}
			holder.setVisibility(R.id.bindAlipay_iv, View.VISIBLE);

			if(!FApplication.getInstance().dataManager.getRole().equals(
					Enumerate.ManagerRole.provinceCode.getCode().toString()) ) {
				holder.setVisibility(R.id.action_ll, View.VISIBLE);
			}

			// Listeners are set on every bind, so a recycled row always acts on the resp it
			// currently shows.
			holder.setOnClickListener(R.id.send_message_ib, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MessageSendActivity.class);
					intent.putExtra("jobNo", resp.getCode());
					context.startActivity(intent);
				}
			});

			holder.setOnClickListener(R.id.send_call_ib, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtils.callDeliverer(context, resp);
				}
			});
		}

		// The type is captured at bind time; a null type falls to the organisation branch on tap.
		final Byte type = resp.getType();
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != null && Enumerate.RespDataType.JOBNO.getType().equals(type)) {
					Intent intent = new Intent();
					// The whole record is passed as an extra, which requires MySendResp to be
					// Serializable or Parcelable.
					intent.putExtra("detailResp", resp);
					intent.putExtra("beginTime", beginTime);
					intent.putExtra("endTime", endTime);
					intent.setClass(context, DeliveryListActivity.class);
					context.startActivity(intent);
					if(activity != null) {
						activity.finish();
					}
				} else {
					// isOnce is sent only for user level 1: 1 when the tapped row is the viewer's
					// own organisation and 0 for any other. For example, with orgCode "A", a
					// tapped row with code "A" yields layer + 1, orgCode "A" and isOnce 1. For
					// other levels the extra is omitted.
					int onceFlag = -1;
					if(userLevel == 1) {
						if(!TextUtils.isEmpty(orgCode) && orgCode.equals(resp.getCode())){
							onceFlag = 1;
						} else {
							onceFlag = 0;
						}
					}
					Intent intent = new Intent();
					intent.putExtra("layer", (layer + 1));
					intent.putExtra("orgCode", resp.getCode());
					intent.putExtra("beginTime", beginTime);
					intent.putExtra("endTime", endTime);
					intent.setClass(context, DeliveryStatisticActivity.class);
					if(onceFlag != -1) {
						intent.putExtra("isOnce", onceFlag);
					}
					context.startActivity(intent);
					if(activity != null) {
						activity.finish();
					}
				}
			}
		});
	}

	/**
	 * Optional; when set, the activity is finished after each navigation, so the new screen
	 * replaces it rather than stacking on it.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Stored as given and forwarded as the beginTime and endTime extras on the next tap.
	 */
	public void setDateRange(String beginTime, String endTime) {
		this.beginTime = beginTime;
		this.endTime = endTime;
	}
}
