/*
 * Lists verification records for managers, recycling rows through a holder kept in the view tag.
 * The status set through setStatus decides how every row reads. Under the verify status the icon
 * is fixed and the operator label names the reviewer; under the close status the label names who
 * closed it and the icon follows the open flag. The operator block appears only when an operation
 * name exists, and tapping the icon reports the row position to the listener from
 * setOnVerifyDetailListener.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate.ManagerStatus;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class VerifyDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ManagerInfo> managers;
	/**
	 * Shared by all rows and read on each bind. While it is null or matches neither status checked
	 * in getView, neither the icon nor the operator text is set.
	 */
	private Byte status;

	private OnVerifyDetailListener listener;

    public VerifyDetailAdapter(Context context, List<ManagerInfo> managers) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ManagerInfo manager = managers.get(position);
    	VerifyDetailViewHolder holder;
        if (convertView == null) {
        	holder = new VerifyDetailViewHolder();
            convertView = View.inflate(context, R.layout.listview_item_verify_detail, null);
            holder.orgNameText = (TextView) convertView.findViewById(R.id.verify_detail_orgname);
            holder.orgCodeText = (TextView) convertView.findViewById(R.id.verify_detail_orgcode);
            holder.nameText = (TextView) convertView.findViewById(R.id.verify_detail_nickname);
            holder.jobNoText = (TextView) convertView.findViewById(R.id.verify_detail_jobno);
            holder.phoneText = (TextView) convertView.findViewById(R.id.verify_detail_phone);
            holder.toggleIcon = (ImageView) convertView.findViewById(R.id.verify_detail_btn);
            holder.personText = (TextView) convertView.findViewById(R.id.verify_detail_person);
            holder.timeText = (TextView) convertView.findViewById(R.id.verify_detail_time);
            holder.recordLayout = (LinearLayout) convertView.findViewById(R.id.verify_record_ll);
            convertView.setTag(holder);
        } else {
            holder = (VerifyDetailViewHolder) convertView.getTag();
        }

        holder.orgNameText.setText(NameAbbreviator.abbreviate(manager.getOrgName()));
        holder.orgCodeText.setText(manager.getOrgCode());
        holder.nameText.setText(manager.getName());
        holder.jobNoText.setText(manager.getJobNo());
        holder.phoneText.setText(manager.getMobile());

        // The record block is hidden when CommonUtils.isEmpty reports no operation name, and shown
        // again otherwise so recycled rows match their own data.
        if (CommonUtils.isEmpty(manager.getOperationName())) {
        	holder.recordLayout.setVisibility(View.GONE);
        } else {
        	holder.recordLayout.setVisibility(View.VISIBLE);
        }

        // The status constant is the receiver of equals, so a null status simply fails both
        // checks.
        if (ManagerStatus.VERIFY.getType().equals(status)) {
        	holder.toggleIcon.setImageResource(R.drawable.icon_verify_close);
        	// Under the verify status every row gets the same close icon, whatever its open flag.
        	holder.personText.setText("审核人\t" + manager.getOperationName());
        } else if (ManagerStatus.CLOSE.getType().equals(status)) {
        	holder.personText.setText("关闭人\t" + manager.getOperationName());
        	// An open flag printing as "1" shows the permit icon; otherwise the refuse icon is
        	// used, which differs from the close icon used under the verify status.
        	if (manager.getIsOpen() != null && manager.getIsOpen().toString().equals("1")) {
            	holder.toggleIcon.setImageResource(R.drawable.icon_verify_permit);
            } else {
            	holder.toggleIcon.setImageResource(R.drawable.icon_verify_refuse);
            }
        }
        // The operation time is reformatted by DateUtils.convertFormat to a year-month-day
        // pattern, whatever the status.
        holder.timeText.setText(DateUtils.convertFormat(manager.getOperationTime(), "yyyy-MM-dd"));

        // The listener is replaced on every bind, so a recycled row reports its current position.
        holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so setOnVerifyDetailListener must be called before
				// the icon can be tapped.
				listener.onVerify(position);
			}
		});

        return convertView;
    }

    class VerifyDetailViewHolder {
        TextView orgNameText;
        TextView orgCodeText;
        TextView nameText;
        TextView jobNoText;
        TextView phoneText;
        TextView personText;
        TextView timeText;
        ImageView toggleIcon;
        LinearLayout recordLayout;
    }

    public interface OnVerifyDetailListener{
    	void onVerify(int pos);
    }

    public void setOnVerifyDetailListener(OnVerifyDetailListener listener) {
    	this.listener = listener;
    }

    /**
     * Applies to every row, but existing rows change only after the list rebinds, for example
     * after notifyDataSetChanged.
     */
    public void setStatus(Byte status) {
    	this.status = status;
    }
}
