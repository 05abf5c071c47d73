/*
 * Draws a parcel's tracking history as a vertical timeline, one row per TrajectoryResp. getView
 * recycles rows through a holder, shows each upload time as a time line above a date line, and
 * sets the process text. The node icon and the upper and lower connector lines depend on whether
 * the row is the first, last or a middle entry.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.TrajectoryResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryAdapter extends BaseAdapter {
	/**
	 * The empty list is only a default; the constructor replaces it with the caller's list.
	 */
	private List<TrajectoryResp> trajectories = new ArrayList<TrajectoryResp>();

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups.
	 */
	public class TrajectoryViewHolder {
		TextView timeView;
		ImageView lineView;
		TextView contentView;
		View upLineView;// 上方时间轴的竖线
		View downLineView;// 下方时间轴的竖线
	}

	public TrajectoryAdapter(Context context, List<TrajectoryResp> trajectories) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.trajectories = trajectories;
	}

	@Override
	public int getCount() {
		return trajectories.size();
	}

	@Override
	public Object getItem(int position) {
		return trajectories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrajectoryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TrajectoryViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_mailhistory_item, null);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.mailhistroy_time_tv);
			viewHolder.lineView = (ImageView) convertView
					.findViewById(R.id.mailhistroy_line_iv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.mailhistroy_content_tv);
			viewHolder.upLineView = (View) convertView
					.findViewById(R.id.mailhistroy_upline_v);
			viewHolder.downLineView = (View) convertView
					.findViewById(R.id.mailhistroy_downline_v);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TrajectoryViewHolder) convertView.getTag();
		}

		//日期格式处理
		String uploadTime = trajectories.get(position).getUpload_Time();
		// With a null upload time the time view is cleared, so a recycled row does not keep the
		// text it showed before.
		if (uploadTime!=null) {
			// Slashes become dashes before both conversions, so slash-separated times are handed
			// to DateUtils.convertFormat in dash-separated form.
			uploadTime = uploadTime.replace("/","-");
			String time = DateUtils.convertFormat(uploadTime,"HH:mm:ss");
	      String date = DateUtils.convertFormat(uploadTime,"yyyy-MM-dd");
	      // Time and date are shown on two lines, time first.
	      viewHolder.timeView.setText(time+"\n"+date);
		} else {
			viewHolder.timeView.setText("");
		}

		String trajinfo = trajectories.get(position).getProcessInfo();
		viewHolder.contentView.setText(trajinfo);

		// Position 0 is tested before the last index, so a one-item list gets the first-row style
		// with its lower line visible. With three items, row 0 gets the first-row icon and no
		// upper line, row 2 the last-row icon and no lower line, and row 1 both lines.
		if (position == 0) {
			viewHolder.lineView
					.setImageResource(R.drawable.icon_detail_historysuccessed);
			viewHolder.upLineView.setVisibility(View.INVISIBLE);
			viewHolder.downLineView.setVisibility(View.VISIBLE);
		} else if (position == trajectories.size() - 1) {
			viewHolder.lineView
					.setImageResource(R.drawable.icon_detail_historytaking);
			viewHolder.upLineView.setVisibility(View.VISIBLE);
			viewHolder.downLineView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineView
					.setImageResource(R.drawable.icon_detail_historying);
			viewHolder.upLineView.setVisibility(View.VISIBLE);
			viewHolder.downLineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
