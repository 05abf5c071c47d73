/*
 * Lists orders with their mail number, their sign time formatted as month and day with hours and
 * minutes and, when present, the receiver address and courier. The courier line appears only when
 * both user name and job number are non-empty, joined by two tabs. A long press vibrates for 50
 * ms, copies the mail number through the android.text ClipboardManager and shows a toast with it.
 * The vibrator and clipboard services are looked up once in the constructor and shared by all
 * rows.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.JgUnconfirmedOrderResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

public class UnsignedExpressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Vibrator vibrator;
	private ClipboardManager clipboard;
	private List<JgUnconfirmedOrderResp> items;
	/**
	 * Gates the vibration, copy and toast of the long press together.
	 */
	private boolean vibrateEnabled = true;

	public UnsignedExpressAdapter (Context context, List<JgUnconfirmedOrderResp> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		clipboard = (ClipboardManager)context.getSystemService(
				Context.CLIPBOARD_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final JgUnconfirmedOrderResp order = items.get(position);

		UnsignedExpressViewHolder holder;

		if(convertView == null) {
			holder = new UnsignedExpressViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_express_unsigned, null);
			holder.mailNoText = (TextView)convertView.findViewById(
					R.id.unsign_erpressno_tv);
			holder.addressText = (TextView)convertView.findViewById(
					R.id.unsign_address_tv);
			holder.courierText = (TextView)convertView.findViewById(
					R.id.unsign_courier_tv);
			holder.timeText = (TextView)convertView.findViewById(
					R.id.unsign_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (UnsignedExpressViewHolder)convertView.getTag();
		}

		// The courier line is hidden when either value is empty, so a name without a job number
		// shows nothing.
		if(!CommonUtils.isEmpty(order.getJobNo())
				&& !CommonUtils.isEmpty(order.getUsername())) {
			StringBuilder sb = new StringBuilder();
			sb.append(order.getUsername())
			.append("\t\t")
			.append(order.getJobNo());
			holder.courierText.setText(sb.toString());
			holder.courierText.setVisibility(View.VISIBLE);
		} else {
			holder.courierText.setVisibility(View.GONE);
		}

		// Both branches set visibility, so a recycled row that had an address is reset when the
		// new order has none.
		if(!CommonUtils.isEmpty(order.getReceiverAddress())) {
			holder.addressText.setText(order.getReceiverAddress());
			holder.addressText.setVisibility(View.VISIBLE);
		} else {
			holder.addressText.setVisibility(View.GONE);
		}

		holder.mailNoText.setText(order.getMailNo());
		// Only month, day, hour and minute are shown, so the year of the sign time is not visible.
		holder.timeText.setText(DateUtils.formatDate(
				order.getSignTime(), "MM月dd日 HH:mm"));

		// Set on every bind, so the copied number is always the one shown in the current row.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(vibrateEnabled) {
					vibrator.vibrate(50L);
					clipboard.setText(order.getMailNo());
					CommonUtils.showToast(context,
							"运单号复制成功\n" + order.getMailNo(), 0);
				}
				// Returning false leaves the long press unconsumed, so other handlers such as a
				// context menu may still act on it.
				return false;
			}
		});

		return convertView;
	}

	class UnsignedExpressViewHolder {
		TextView mailNoText;
		TextView addressText;
		TextView courierText;
		TextView timeText;
	}
}
