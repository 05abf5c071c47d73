/*
 * Lists step history entries as one row per UserRankResp, showing the count date as month/day and
 * the step count. Views are reused through a holder kept in the view tag. A null entry or a null
 * date shows placeholder text.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class StepHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list created here is replaced by the constructor argument, so from then on the
     * adapter reads the caller's list directly.
     */
    private List<UserRankResp> items = new ArrayList<UserRankResp>();

    public StepHistoryAdapter(Context context, List<UserRankResp> items) {
        this.context = context;
        this.items = items;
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
        final UserRankResp bean = items.get(position);
        StepHistoryViewHolder holder;
        if (convertView == null) {
            holder = new StepHistoryViewHolder();
            convertView = View.inflate(context, R.layout.list_item_stephistory, null);
            holder.dateText = (TextView)convertView.findViewById(R.id.step_date);
            holder.countText = (TextView)convertView.findViewById(R.id.step_count);
            convertView.setTag(holder);
        } else {
            holder = (StepHistoryViewHolder) convertView.getTag();
        }

        // A null element in the list is accepted and shows the placeholder date with an empty
        // count.
        if (bean != null) {
            if (bean.getCountTime() != null) {
                holder.dateText.setText(DateUtils.formatDate(bean.getCountTime(), "MM/dd"));
            } else {
                holder.dateText.setText("无");
            }
            // Concatenating with an empty string makes setText take a CharSequence; passing the
            // number directly would pick the overload that treats it as a string resource id.
            holder.countText.setText(""+bean.getStepNo());
        } else {
            holder.dateText.setText("无");
            holder.countText.setText("");
        }

        return convertView;
    }

    class StepHistoryViewHolder {
        private TextView dateText;
        private TextView countText;
    }
}
