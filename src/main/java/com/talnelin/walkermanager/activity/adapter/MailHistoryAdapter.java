/*
 * Binds each appointment order operation to a timeline row that shows its time, its operation
 * text, a marker icon and two connector lines. The marker and the lines depend on the row's
 * position, which comes from the holder, and on the size of the list kept here. That list is the
 * same one passed to the superclass, so the end-of-list checks follow what is displayed.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;

import com.cyrafen.sdk.manage.resp.AppointmentOrderOperationResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;
import com.frame.walker.util.CommonUtils;

import java.util.List;

public class MailHistoryAdapter extends BaseListAdapter {
	private List<AppointmentOrderOperationResp> data;

	public MailHistoryAdapter(Context context, List<AppointmentOrderOperationResp> data ) {
		super(context, data, R.layout.adapter_mailhistory_item);
		this.data=data;
	}

	@Override
	public void bindView(CommonViewHolder holder, Object obj) {
		AppointmentOrderOperationResp item = (AppointmentOrderOperationResp) obj;
		// With no time set, the time view keeps whatever text the row had before.
		if (item.getOperateTime() != null) {
			// The time goes on the first line and the date below it, in HH:mm:ss and yyyy-MM-dd
			// form.
			holder.setText(R.id.mailhistroy_time_tv, DateUtils.convertFormat(item.getOperateTime(), "HH:mm:ss") + "\n" + DateUtils.convertFormat(item.getOperateTime(), "yyyy-MM-dd"));
		}
		holder.setText(R.id.mailhistroy_content_tv, CommonUtils.isEmpty(item.getOperation()) ? "" : item.getOperation());
		// A single entry gets the succeeded marker with both connector lines hidden.
		if(data.size()<=1){
			holder.setImageResource(R.id.mailhistroy_line_iv, R.drawable.icon_detail_historysuccessed);
			holder.setVisibility(R.id.mailhistroy_upline_v, View.INVISIBLE);
			holder.setVisibility(R.id.mailhistroy_downline_v, View.INVISIBLE);
		}else{
			// For example, with three entries, positions 0, 1 and 2 get the succeeded, ing and
			// taking markers. The first row shows only the lower line, the last row only the upper
			// line, and middle rows show both.
			if(holder.getPosition()==0){
				holder.setImageResource(R.id.mailhistroy_line_iv, R.drawable.icon_detail_historysuccessed);
				holder.setVisibility(R.id.mailhistroy_upline_v, View.INVISIBLE);
				holder.setVisibility(R.id.mailhistroy_downline_v, View.VISIBLE);
			}else if(holder.getPosition()==data.size()-1){
				holder.setImageResource(R.id.mailhistroy_line_iv, R.drawable.icon_detail_historytaking);
				holder.setVisibility(R.id.mailhistroy_upline_v, View.VISIBLE);
				holder.setVisibility(R.id.mailhistroy_downline_v, View.INVISIBLE);
			}else{
				holder.setImageResource(R.id.mailhistroy_line_iv, R.drawable.icon_detail_historying);
				holder.setVisibility(R.id.mailhistroy_upline_v, View.VISIBLE);
				holder.setVisibility(R.id.mailhistroy_downline_v, View.VISIBLE);
			}
		}
	}
}
