/*
 * Renders one statistics row per AppointReportDetailResp, either an organisation or a courier, and
 * turns a tap into navigation one layer deeper. The constructor derives roleLevel from the
 * logged-in role and the layer, and getView uses it to choose how an organisation row's name is
 * shown. setDateRange switches between today's view, where both dates are empty, and a history
 * view. That choice decides which count blocks appear, whether the bind-pay badge and action
 * buttons show, and which activity a tap opens. Each tap passes layer + 1 and the item's code
 * onward, and finishes the activity given to setActivity when one was set.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointmentListActiity;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;
import com.talnelin.walkermanager.activity.AppointmentStatisticActivity;
import com.talnelin.walkermanager.activity.AppointmentStatisticHistoryActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.math.BigDecimal;
import java.util.List;

public class TodayAppointAdapter extends BaseAdapter {
	
	private Context context;
	private List<AppointReportDetailResp> items;
	private LayoutInflater inflater;
	/**
	 * Depth of the current screen; combined with the role in resolveRoleLevel, and passed on as
	 * layer + 1 when a row is tapped.
	 */
	private int layer;
	/**
	 * Code used to spot the directly attached outlet row; when empty, getView fills it from the
	 * logged-in data as rows are bound.
	 */
	private String orgCode;
	
	/**
	 * Both empty means today's figures and both set means a history range; only setDateRange
	 * changes them.
	 */
	private String beginTime;
	private String endTime;
	
	/**
	 * When set, this activity is finished right after a row tap starts the next screen.
	 */
	private Activity activity;
	
	/**
	 * Set to 0, 1 or 2 by resolveRoleLevel; it stays -1 when role and layer match none of its
	 * cases, and then none of the roleLevel branches in getView run.
	 */
	private int roleLevel = -1;
	
	/**
	 * @param layer  层级
	 * @param orgCode 网点编码，为空时取当前登录信息中的编码
	 */
	public TodayAppointAdapter(Context context, List<AppointReportDetailResp> items, int layer, String orgCode) {
		this.context = context;
		this.items = items;
		this.layer = layer;
		this.orgCode = orgCode;
		inflater = LayoutInflater.from(this.context);
		resolveRoleLevel(this.layer);
	}
	
	/**
	 * 根据登录角色和层级确定展示级别：0省 1市 2网点
	 */
	private void resolveRoleLevel(int layer) {
		// The province role shows the layer itself (0→0, 1→1, 2→2); the company role shows one
		// level deeper (0→1, 1→2); the branch role always gets 2. For example, a company manager
		// on layer 1 gets roleLevel 2, while a province manager on layer 3 keeps -1. Each code is
		// compared through its string form with equals, so a null role matches nothing.
		String roleCode = FApplication.getInstance().dataManager.getRole();
		if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(roleCode)) {
			// 省
			if (layer == 0) {
				//0省级展现省级
				roleLevel = 0;
			} else if (layer == 1) {
				//1市级展现市级
				roleLevel = 1;
			} else if (layer == 2) {
				//2网点级展现网点级
				roleLevel = 2;
			}
		} else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(roleCode)) {
			// 分公司	 
			if (layer == 0) {
				//0省级展现市级
				roleLevel = 1;
			} else if (layer == 1) {
				//1市级展现网点级
				roleLevel = 2;
			}
		} else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(roleCode)) {
			// 网点
			roleLevel = 2;
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when convertView is null; otherwise the cached holder is
		// taken from the tag.
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.listview_item_today_appoint, null);
			holder.assignRl = (RelativeLayout) convertView.findViewById(R.id.appoint_assign_rl);
			holder.unassignRl = (RelativeLayout) convertView.findViewById(R.id.appoint_unassign_rl);
			holder.cancelRl = (RelativeLayout) convertView.findViewById(R.id.appoint_cancel_rl);
			holder.jobNoTv = (TextView) convertView.findViewById(R.id.jobNo_tv);
			holder.unAssignTv = (TextView) convertView.findViewById(R.id.un_assign_tv);
			holder.assignTv = (TextView) convertView.findViewById(R.id.assign_tv);
			holder.signCountTv = (TextView) convertView.findViewById(R.id.signCount_tv);
			holder.appointTv = (TextView) convertView.findViewById(R.id.appoint_tv);
			holder.unappointTv = (TextView) convertView.findViewById(R.id.unappoint_tv);
			holder.rateTv = (TextView) convertView.findViewById(R.id.rate_tv);
			holder.cancelTv = (TextView) convertView.findViewById(R.id.cancel_tv);
			holder.titleCancel = (TextView) convertView.findViewById(R.id.title_cancel);
			// The layout's original cancel caption is kept in the view's tag, so a recycled row
			// relabelled 已指派 can get it back when it later shows an organisation.
			holder.titleCancel.setTag(holder.titleCancel.getText());
			holder.bindAlipayIv = (ImageView) convertView.findViewById(R.id.bindAlipay_iv);
			holder.iconHeadIv = (ImageView) convertView.findViewById(R.id.icon_head_iv);
			holder.sendMessageIb = (ImageButton) convertView.findViewById(R.id.send_message_ib);
			holder.sendCallIb = (ImageButton) convertView.findViewById(R.id.send_call_ib);
			holder.actionLl = (LinearLayout) convertView.findViewById(R.id.action_ll);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listeners capture this row's item.
		final AppointReportDetailResp item = items.get(position);
		// The fallback is written into the field, so once a non-empty code is stored, later rows
		// and taps reuse it.
		if (TextUtils.isEmpty(orgCode)) {
			this.orgCode = FApplication.getInstance().dataManager.getOrgCode();
		}
		// Recycled rows keep the previous item's visibility, so the badge and action bar are
		// hidden first and the type branches below turn them on again.
		holder.bindAlipayIv.setVisibility(View.GONE);
		holder.actionLl.setVisibility(View.GONE);
		// Organisation rows at roleLevel 0 and 1 show the abbreviated name, except at level 1,
		// where the row whose code equals orgCode is labelled 直属网点. Level 2 shows the full name,
		// or 快递员 when the name is empty.
		if (Enumerate.RespDataType.ORGCODE.getType().equals(item.getType())) {
			holder.iconHeadIv.setImageResource(R.drawable.icon_statistic_net);
			if (roleLevel == 0) {
				holder.jobNoTv.setText(NameAbbreviator.abbreviate(item.getName())+"\t"+item.getCode());
			} else if (roleLevel == 1) {
				if (!TextUtils.isEmpty(orgCode) && orgCode.equals(item.getCode())) {
					holder.jobNoTv.setText("直属网点"+"\t"+item.getCode());
				} else {
					holder.jobNoTv.setText(NameAbbreviator.abbreviate(item.getName())+"\t"+item.getCode());
				}
			} else if (roleLevel == 2) {
				if (!TextUtils.isEmpty(item.getName())) {
					holder.jobNoTv.setText(item.getName()+"\t"+item.getCode());
				} else {
					holder.jobNoTv.setText("快递员"+"\t"+item.getCode());
				}
				// The bound image needs getBindPay to be exactly 1, so null or any other value
				// gives the unbound icon; the badge is visible only while beginTime is empty.
				if (item != null && item.getBindPay() != null && item.getBindPay() == 1) {
					holder.bindAlipayIv.setImageResource(R.drawable.icon_tips_bindalipay);
				} else {
					holder.bindAlipayIv.setImageResource(R.drawable.icon_tips_unbindalipay);
				}
				holder.bindAlipayIv.setVisibility(CommonUtils.isEmpty(beginTime) ? View.VISIBLE : View.GONE);
			}
		} else if (Enumerate.RespDataType.JOBNO.getType().equals(item.getType())) {
			holder.iconHeadIv.setImageResource(R.drawable.icon_statistic_courier);
			if (!TextUtils.isEmpty(item.getName())) {
				holder.jobNoTv.setText(item.getName()+"\t"+item.getCode());
			} else {
				holder.jobNoTv.setText("快递员"+"\t"+item.getCode());
			}
			if (item != null && item.getBindPay() != null && item.getBindPay() == 1) {
				holder.bindAlipayIv.setImageResource(R.drawable.icon_tips_bindalipay);
			} else {
				holder.bindAlipayIv.setImageResource(R.drawable.icon_tips_unbindalipay);
			}
			holder.bindAlipayIv.setVisibility(CommonUtils.isEmpty(beginTime) ? View.VISIBLE : View.GONE);
			// Action buttons show for non-province roles in today's view only, though their click
			// listeners are attached in every case.
			if (!FApplication.getInstance().dataManager.getRole().equals(Enumerate.ManagerRole.provinceCode.getCode().toString())
					&& CommonUtils.isEmpty(beginTime)) {
				holder.actionLl.setVisibility(android.view.View.VISIBLE);
			}
			holder.sendMessageIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message screen receives the courier's code under the key jobNo.
					Intent intent = new Intent(context, MessageSendActivity.class);
					intent.putExtra("jobNo", item.getCode());
					context.startActivity(intent);
				}
			});
			holder.sendCallIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtils.callDeliverer(context, item);
				}
			});
		}
		
		// In today's view, courier rows hide the assign block and reuse the cancel slot for the
		// assigned count under the caption 已指派. Organisation rows show the assign, unassigned and
		// cancel blocks with the original caption. If only one of the two dates is set, the
		// history branch below runs instead.
		if (CommonUtils.isEmpty(beginTime) && CommonUtils.isEmpty(endTime)) {
			//快递员行显示已指派数
			if (Enumerate.RespDataType.JOBNO.getType().equals(item.getType())) {
				holder.assignRl.setVisibility(View.GONE);
				holder.titleCancel.setText("已指派");
				holder.cancelTv.setText(""+item.getAssignCount().intValue());
			} else {
				holder.assignRl.setVisibility(View.VISIBLE);
				holder.titleCancel.setText((CharSequence) holder.titleCancel.getTag());
				holder.cancelTv.setText(""+item.getCancelCount().intValue());
			}
			holder.cancelRl.setVisibility(View.VISIBLE);
			if (Enumerate.RespDataType.ORGCODE.getType().equals(item.getType())) {
				holder.unassignRl.setVisibility(View.VISIBLE);
			} else if (Enumerate.RespDataType.JOBNO.getType().equals(item.getType())) {
				holder.unassignRl.setVisibility(View.GONE);
			}
		} else {
			// History view: the assign and unassigned blocks are hidden, and only organisation
			// rows keep the cancel block.
			holder.assignRl.setVisibility(View.GONE);
			holder.unassignRl.setVisibility(View.GONE);
			if (Enumerate.RespDataType.ORGCODE.getType().equals(item.getType())) {
				holder.cancelRl.setVisibility(View.VISIBLE);
			} else if (Enumerate.RespDataType.JOBNO.getType().equals(item.getType())) {
				holder.cancelRl.setVisibility(View.GONE);
			}
			// Visibility was just decided above, so each count is filled only for blocks the row
			// actually displays; the two checks below follow the same rule.
			if (holder.cancelRl.getVisibility() == View.VISIBLE) {
				holder.cancelTv.setText(""+item.getCancelCount().intValue());
			}
		}
		
		if (holder.assignRl.getVisibility() == View.VISIBLE) {
			holder.assignTv.setText(""+item.getAssignCount().intValue());
		}
		if (holder.unassignRl.getVisibility() == View.VISIBLE) {
			holder.unAssignTv.setText(""+item.getNoAssignCount().intValue());
		}
		// These counts are unboxed with intValue for every row type, so the response must carry
		// them.
		holder.appointTv.setText(""+item.getPerformanceCount().intValue());
		holder.unappointTv.setText(""+item.getFailedPerformCount().intValue());
		Double executionRate = item.getExecutionRate();
		if (executionRate != null) {
			// Example: an executionRate of 0.8765 becomes 87.65, and rounding half-up to one
			// decimal gives 87.7. That value is passed to AppUtils.formatNumber and followed by %.
			// A null rate shows 0%.
			double rate = BigDecimal.valueOf(executionRate).multiply(BigDecimal.valueOf(100)).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
	    	holder.rateTv.setText(AppUtils.formatNumber(rate) + "%");
		} else {
			holder.rateTv.setText("0%");
		}
		holder.signCountTv.setText(""+item.getSignCount().intValue());
		final Byte type = item.getType();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Courier rows open the appointment list for that code. The intent goes to
				// AppointmentListActiity with the range when both dates are set, and otherwise to
				// AppointmentListFilterActivity.
				if (type !=null &&Enumerate.RespDataType.JOBNO.getType().equals(type)) {
					Intent intent = new Intent(context, AppointmentListActiity.class);
					intent.putExtra("SkipAppointList", 1);
					intent.putExtra("jobno", item.getCode());
					intent.putExtra("layer", layer + 1);
					if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
						intent.putExtra("beginTime", beginTime);
						intent.putExtra("endTime", endTime);
						intent.setClass(context, AppointmentListActiity.class);
					} else {
						intent.setClass(context, AppointmentListFilterActivity.class);
					}
					context.startActivity(intent);
					if (activity != null) {
						activity.finish();
					}
				} else {
					// Organisation rows drill into the next statistics layer:
					// AppointmentStatisticHistoryActivity for a range, or
					// AppointmentStatisticActivity for today. isOnce is sent only at roleLevel 1,
					// as 1 when the tapped code equals orgCode (the 直属网点 row) and 0 otherwise; at
					// other levels the extra is left out.
					int isOnce = -1;
					if (roleLevel == 1) {
						isOnce = orgCode.equals(item.getCode()) ? 1 : 0;
					}
					Intent intent = new Intent();
					intent.putExtra("layer", layer + 1);
					intent.putExtra("orgCode", item.getCode());
					if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
						intent.putExtra("beginTime", beginTime);
						intent.putExtra("endTime", endTime);
						intent.setClass(context, AppointmentStatisticHistoryActivity.class);
					} else {
						intent.setClass(context, AppointmentStatisticActivity.class);
					}
					if (isOnce != -1) {
						intent.putExtra("isOnce", isOnce);
					}
					context.startActivity(intent);
					if (activity != null) {
						activity.finish();
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 
	 * @param beginTime 历史查询的开始日期
	 * @param endTime 历史查询的结束日期
	 */
	public void setDateRange(String beginTime, String endTime) {
		// Applies to rows bound afterwards; rows already on screen keep their layout until getView
		// runs for them again.
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	/**
	 * One per inflated row, kept in the row's tag so findViewById runs only when the row is
	 * created.
	 */
	class ViewHolder{
		RelativeLayout assignRl;
		RelativeLayout unassignRl;
		RelativeLayout cancelRl;
		TextView jobNoTv;
		TextView signCountTv;
		TextView unAssignTv;
		TextView assignTv;
		TextView appointTv;
		TextView unappointTv;
		TextView rateTv;
		TextView cancelTv;
		TextView titleCancel;
		ImageView bindAlipayIv;
		ImageView iconHeadIv;
		ImageButton sendMessageIb;
		ImageButton sendCallIb;
		LinearLayout actionLl;
	}

	/**
	 * Optional; without it, a tap starts the next screen but leaves the current one open behind
	 * it.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
}
