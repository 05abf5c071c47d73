/*
 * Lists per-courier electronic waybill figures and opens a detail screen on tap. Each row's
 * caption is the user name, or a fixed label when the name is empty, with the job number on a
 * second line. In date mode the row shows today's count and the balance; otherwise it shows the
 * total truncated to an integer and hides the balance. The tap passes the mode, the range from
 * setDateRange and the whole record.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.ExpressNoStatResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ElecticSituationDetailActivity;

import java.util.List;

public class ElectricSituationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the holder of the row most recently bound; it is reassigned at the start of every
	 * getView.
	 */
	private ElectricViewHolder holder;
	private List<ExpressNoStatResp> resps;
	private boolean dateMode;
	private String beginDate;
	private String endDate;


	public ElectricSituationAdapter(Context context, List<ExpressNoStatResp> resps,
			boolean dateMode) {
		this.context = context;
		this.resps = resps;
		this.dateMode = dateMode;
	}


	@Override
	public int getCount() {
		return resps.size();
	}

	@Override
	public Object getItem(int position) {
		return resps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ExpressNoStatResp resp = resps.get(position);

		if(null == convertView) {
			holder = new ElectricViewHolder();

			convertView = View.inflate(context, R.layout.listview_item_electric, null);

			holder.courierText = (TextView)convertView.findViewById(R.id.electric_courier_tv);
			holder.useText = (TextView)convertView.findViewById(R.id.electric_use_tv);
			holder.haveText = (TextView)convertView.findViewById(R.id.electric_have_tv);

			convertView.setTag(holder);
		}
		else {
			holder = (ElectricViewHolder)convertView.getTag();
		}

		// The name part is always appended, so the job number, when present, lands after a line
		// break; a name and a job number give "name\njobNo".
		StringBuilder sb = new StringBuilder();
		if(!CommonUtils.isEmpty(resp.getUserName())) {
			sb.append(resp.getUserName());
		} else {
			sb.append("快递员");
		}
		if(!CommonUtils.isEmpty(resp.getJobNo())) {
			if(sb.length() == 0) {
				sb.append(resp.getJobNo());
			}
			else {
				sb.append("\n").append(resp.getJobNo());
			}
		}

		String nameAndJobNo = sb.toString();
		holder.courierText.setText(CommonUtils.isEmpty(nameAndJobNo) ? "快递员" : nameAndJobNo);

		// 日期模式
		if(dateMode) {
			// A null count for today is shown as "0".
			holder.useText.setText(
					resp.getTodayMailNoNum() != null ?
							"" + resp.getTodayMailNoNum() : "0");
			holder.haveText.setVisibility(View.VISIBLE);
			holder.haveText.setText("" + resp.getMailBalance());
		}
		else {
			// The cast truncates, so a total of 12.9 shows as "12".
			double total = resp.getTotal();
			holder.useText.setText("" + (int)total);
			holder.haveText.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so the captured resp matches the row's current
		// record, while the dates are read at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ElecticSituationDetailActivity.class);
				intent.putExtra("date", dateMode);
				intent.putExtra("end", endDate);
				intent.putExtra("begin", beginDate);
				intent.putExtra("resp", resp);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ElectricViewHolder {
		TextView courierText;
		TextView useText;
		TextView haveText;
	}


	/**
	 * Only swaps the list reference; rows change on the next getCount or getView, as nothing here
	 * triggers a redraw.
	 */
	public void setResps(List<ExpressNoStatResp> resps) {
		this.resps = resps;
	}

	public void setDateRange(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

}
