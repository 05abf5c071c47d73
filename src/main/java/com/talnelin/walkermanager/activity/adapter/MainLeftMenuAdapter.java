/*
 * Builds the left-side main menu from a list of maps, one per entry, and opens the matching screen
 * when an entry is tapped. Each map must carry an "icon" drawable id as Integer, a "name" as
 * String and a "type" code as Byte. getView inflates or recycles a row, sets its icon and title,
 * and attaches a click listener that compares the type with the MessageTypes.MenuItem codes to
 * choose the activity class. The chosen activity is started from the hosting Activity.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AccountVerifyActivity;
import com.talnelin.walkermanager.activity.AnnouncementAndMessageActivity;
import com.talnelin.walkermanager.activity.AppointmentStatisticActivity;
import com.talnelin.walkermanager.activity.CollectStatisitcActivity;
import com.talnelin.walkermanager.activity.DeliveryStatisticActivity;
import com.talnelin.walkermanager.activity.ElecticSituationActivity;
import com.talnelin.walkermanager.activity.ExpressJGUnsignedActivity;
import com.talnelin.walkermanager.activity.ExpressListSignedActivity;
import com.talnelin.walkermanager.activity.LeaveActivity;
import com.talnelin.walkermanager.activity.MyWorkmateActivity;
import com.talnelin.walkermanager.activity.QrcodeSignInActivity;
import com.talnelin.walkermanager.activity.UnlockDeviceActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletActivity;
import com.talnelin.walkermanager.api.MessageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainLeftMenuAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's list is
	 * what the menu shows.
	 */
	private List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
	private Activity activity;
	private LayoutInflater inflater;

	public class MainLeftMenuViewHolder {
		public ImageView iconView;
		public TextView titleView;
	}

	/**
	 * The activity serves both to build the inflater and to start the screens chosen from the
	 * menu.
	 */
	public MainLeftMenuAdapter(Activity activity,
			List<Map<String, Object>> menuItems) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.menuItems = menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainLeftMenuViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MainLeftMenuViewHolder();
			convertView = inflater.inflate(R.layout.include_mainleft_listviewitem, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.mainleft_item_iv);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.mainleft_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MainLeftMenuViewHolder) convertView.getTag();
		}

		// The map is final so the click listener below reads the type of this row's entry.
		final Map<String, Object> item = menuItems.get(position);
		// The stored value must be an Integer; a missing "icon" key makes unboxing throw a
		// NullPointerException and another type throws ClassCastException.
		viewHolder.iconView.setImageResource((Integer) item.get("icon"));
		viewHolder.titleView.setText((String) item.get("name"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unboxing requires the "type" value to be a non-null Byte, else the click throws
				// before any screen is chosen.
				byte byteValue = (Byte) item.get("type");
				Intent intent = new Intent();
				// The codes are tested in order and the first equal one sets the target class; at
				// most one branch runs per click.
				if (MessageTypes.MenuItem.ACCOUNTVERIFY.getCode() == byteValue) {
					intent.setClass(activity,
							AccountVerifyActivity.class);
				} else if (MessageTypes.MenuItem.COURIERLEAVE.getCode() == byteValue) {
					intent.setClass(activity, LeaveActivity.class);
				} else if (MessageTypes.MenuItem.UNLOCKDEVICE.getCode() == byteValue) {
					intent.setClass(activity, UnlockDeviceActivity.class);
				} else if (MessageTypes.MenuItem.APPOINTSTATISTIC.getCode() == byteValue) {
					intent.setClass(activity, AppointmentStatisticActivity.class);
				} else if (MessageTypes.MenuItem.DELIVERYSTATISTIC.getCode() == byteValue) {
					intent.setClass(activity, DeliveryStatisticActivity.class);
				} else if (MessageTypes.MenuItem.COLLECTSTATISTIC.getCode() == byteValue) {
					intent.setClass(activity, CollectStatisitcActivity.class);
				} else if (MessageTypes.MenuItem.SMSTEMPLET.getCode() == byteValue) {
					intent.setClass(activity, SmsTempletActivity.class);
				}else if (MessageTypes.MenuItem.MYWORKMATE.getCode() == byteValue) {
					intent.setClass(activity, MyWorkmateActivity.class);
				}
				else if (MessageTypes.MenuItem.SIGNEDLIST.getCode() == byteValue) {
					intent.setClass(activity, ExpressListSignedActivity.class);
				}
				else if (MessageTypes.MenuItem.UNSIGNEDLIST.getCode() == byteValue) {
					intent.setClass(activity, ExpressJGUnsignedActivity.class);
				}
				else if (MessageTypes.MenuItem.ELECTRICSITUATION.getCode() == byteValue) {
					intent.setClass(activity, ElecticSituationActivity.class);
				}
				else if ((MessageTypes.MenuItem.PROBLEMSEARCH.getCode() == byteValue) ){
					// This entry alone adds an extra, QrcodeSkip with value 1, to the intent for
					// QrcodeSignInActivity.
					intent.putExtra("QrcodeSkip", 1);
					intent.setClass(activity, QrcodeSignInActivity.class);
				}
				else if (MessageTypes.MenuItem.ANNOUNCEANDMESSAGE.getCode() == byteValue) {
					intent.setClass(activity, AnnouncementAndMessageActivity.class);
				}

				// Starting from an Activity context means no new-task flag is needed here. When no
				// code matches, the intent reaches this call with no target class set.
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
