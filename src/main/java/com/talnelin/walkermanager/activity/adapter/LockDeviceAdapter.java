/*
 * Feeds a ListView with one row per DeviceInfo from the caller's list, showing the device number
 * and phone info next to an unlock button. Rows are recycled through a view holder stored in each
 * view's tag. A click on a row's button passes that row's DeviceInfo to the listener registered
 * through setOnUnlockListener.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrafen.sdk.manage.DeviceInfo;
import com.talnelin.walkermanager.R;

import java.util.List;

public class LockDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from the constructor, so getCount and getView read the caller's list on
     * every call.
     */
    private List<DeviceInfo> devices;

    private OnUnlockListener listener;

    public LockDeviceAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listener can capture it. A fresh listener is set
        // on each bind, so a recycled row reports the device it currently shows.
        final DeviceInfo device = devices.get(position);
        LockDeviceViewHolder holder;
        // A null convertView means there is no view to reuse, so the row is inflated once and its
        // child views are cached in the tag; later binds skip findViewById.
        if (convertView == null) {
            holder = new LockDeviceViewHolder();
            convertView = View.inflate(context, R.layout.list_item_lockdevice, null);
            holder.deviceText = (TextView)convertView.findViewById(R.id.lock_item_device);
            holder.infoText = (TextView)convertView.findViewById(R.id.lock_item_info);
            holder.unlockButton = (Button)convertView.findViewById(R.id.lock_btn_unlock);
            convertView.setTag(holder);
        } else {
            holder = (LockDeviceViewHolder) convertView.getTag();
        }

        holder.deviceText.setText(device.getDeviceNo());
        holder.infoText.setText(device.getPhoneInfo());
        holder.unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnUnlockListener must be
                // called before any button can be tapped; the device arrives typed as Object.
                listener.onUnlock(device);
            }
        });

        return convertView;
    }

    public interface OnUnlockListener {
        void onUnlock(Object obj);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    class LockDeviceViewHolder {
        TextView deviceText;
        TextView infoText;
        Button unlockButton;
    }
}
