/*
 * Lists managers for verification with one row per ManagerInfo, showing the abbreviated
 * organisation name, organisation code, name, job number, phone, sign count and open count. An
 * icon reflects whether the manager is open. Tapping the icon reports the row position to the
 * listener from setOnVerifyListener, which is left to act on the item. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class VerifyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the positions passed to the listener index into this same caller-owned
	 * list.
	 */
	private List<ManagerInfo> managers;

	private OnVerifyListener listener;

    public VerifyAdapter(Context context, List<ManagerInfo> managers) {
        this.context = context;
        this.managers = managers;
    }

    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final so the click handler can capture it. The listener receives a position
     * and not the item, so it has to look the item up in the list given to this adapter.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ManagerInfo manager = managers.get(position);
    	VerifyViewHolder holder;
        if (convertView == null) {
        	holder = new VerifyViewHolder();
            convertView = View.inflate(context, R.layout.listview_item_verify, null);
            holder.orgNameText = (TextView) convertView.findViewById(R.id.verify_item_orgname);
            holder.orgCodeText = (TextView) convertView.findViewById(R.id.verify_item_orgcode);
            holder.nameText = (TextView) convertView.findViewById(R.id.verify_item_nickname);
            holder.jobNoText = (TextView) convertView.findViewById(R.id.verify_item_jobno);
            holder.phoneText = (TextView) convertView.findViewById(R.id.verify_item_phone);
            holder.signCountText = (TextView) convertView.findViewById(R.id.verify_item_signnum);
            holder.openCountText = (TextView) convertView.findViewById(R.id.verify_item_netnum);
            holder.toggleIcon = (ImageView) convertView.findViewById(R.id.verify_item_btn);
            convertView.setTag(holder);
        } else {
            holder = (VerifyViewHolder) convertView.getTag();
        }

        holder.orgNameText.setText(NameAbbreviator.abbreviate(manager.getOrgName()));
        holder.orgCodeText.setText(manager.getOrgCode());
        holder.nameText.setText(manager.getName());
        holder.jobNoText.setText(manager.getJobNo());
        holder.phoneText.setText(manager.getMobile());
        // A null sign count shows as empty text instead of a number.
        if (manager.getSignCount() != null) {
        	holder.signCountText.setText("" + manager.getSignCount());
        } else {
        	holder.signCountText.setText("");
        }
        // Concatenation sends text to setText, which would otherwise read a bare number as a
        // resource id.
        holder.openCountText.setText("" + manager.getOpenCount());
        // The open flag is compared by its string form, so only a value printing as "1" shows the
        // permit icon; null or any other value shows the closed icon.
        if (manager.getIsOpen() != null && manager.getIsOpen().toString().equals("1")) {
        	holder.toggleIcon.setImageResource(R.drawable.icon_verify_permit);
        } else {
        	holder.toggleIcon.setImageResource(R.drawable.icon_verify_close);
        }

        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was created for.
        holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so setOnVerifyListener must run before the icon can
				// be tapped.
				listener.onVerify(position);
			}
		});

        return convertView;
    }

    class VerifyViewHolder {
        TextView orgNameText;
        TextView orgCodeText;
        TextView nameText;
        TextView jobNoText;
        TextView phoneText;
        TextView signCountText;
        TextView openCountText;
        ImageView toggleIcon;
    }

    /**
     * Receives the adapter position of the tapped icon.
     */
    public interface OnVerifyListener{
    	void onVerify(int pos);
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
    	this.listener = listener;
    }
}
