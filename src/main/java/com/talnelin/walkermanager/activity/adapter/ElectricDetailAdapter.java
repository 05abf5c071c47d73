/*
 * Lists order records with the express number, the collect time formatted as yyyy-MM-dd HH:mm and
 * the sender address, putting a fixed placeholder in any field whose value is null or empty. Row
 * views are inflated once, and their TextViews are cached in a holder stored as the view tag for
 * reuse.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

public class ElectricDetailAdapter extends BaseAdapter {

	private Context context;
	private List<OrderResp> resps;
	private boolean dateMode;

	public ElectricDetailAdapter(Context context, List<OrderResp> resps, boolean dateMode) {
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

		// Read before any inflation, so an out-of-range position fails here at the list get.
		final OrderResp resp = resps.get(position);

		ElectricDetailViewHolder holder;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// three views are looked up once.
		if (null == convertView) {
			holder = new ElectricDetailViewHolder();

			convertView = View.inflate(context,
					R.layout.listview_item_electric_detail, null);

			holder.expressNoText = (TextView) convertView
					.findViewById(R.id.electric_detail_express_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.electric_detail_time_tv);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.electric_detail_address_tv);

			convertView.setTag(holder);
		} else {
			holder = (ElectricDetailViewHolder) convertView.getTag();
		}

		// 快件号
		holder.expressNoText.setText(CommonUtils.isEmpty(resp.getExpressNo())?"无":resp.getExpressNo());
		// 揽收时间
		holder.timeText.setText(resp.getCollectTime() != null ? DateUtils
				.formatDate(resp.getCollectTime(), "yyyy-MM-dd HH:mm")
				: "无");
		// 寄件地址
		holder.addressText.setText(CommonUtils.isEmpty(resp.getSenderAddress())?"无":resp.getSenderAddress());

		// All three fields are rewritten on every call, so a recycled row never shows the previous
		// record's text.
		return convertView;
	}

	class ElectricDetailViewHolder {
		TextView expressNoText;
		TextView timeText;
		TextView addressText;
	}

}
