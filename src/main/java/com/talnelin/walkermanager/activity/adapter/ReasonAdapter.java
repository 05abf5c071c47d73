/*
 * Single-choice list of reason strings with a checkbox per row. Tapping a row stores its position,
 * redraws the list so only that row is checked, and reports the position to the registered
 * OnReasonSelectListener. No row is checked at first because selectedPosition starts at -1, which
 * matches no index. setOnReasonSelectListener has to be called before the first tap, since onClick
 * calls the listener directly.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnelin.walkermanager.R;

public class ReasonAdapter extends BaseAdapter {

    private String[] items;
    private Context context;
    private int selectedPosition = -1;
    private OnReasonSelectListener listener;

    private boolean showCheckBox = true;

    public ReasonAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ReasonHolder holder = null;
        if (convertView != null) {
            view = convertView;
            holder = (ReasonHolder)view.getTag();
        } else {
            view = View.inflate(context, R.layout.listview_item_popselect, null);
            holder = new ReasonHolder();
            holder.reasonText = (TextView)view.findViewById(R.id.pop_tv_reason);
            holder.checkBox = (CheckBox)view.findViewById(R.id.pop_iv_check);
            view.setTag(holder);
        }

        holder.reasonText.setText(items[position]);

        // The checked state is set on every bind because a recycled row keeps the box state of the
        // row it showed before.
        if(position == selectedPosition){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        if(!showCheckBox){
            holder.checkBox.setVisibility(View.GONE);
        }

        // A new listener is made on each bind, so it captures this row's final position. For
        // example, tapping row 2 sets selectedPosition to 2; notifyDataSetChanged then rebinds
        // every row so the old choice unchecks; then the listener receives 2.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onReasonSelected(selectedPosition);
            }
        });

        return view;
    }

    public class ReasonHolder {
        public TextView reasonText;
        public CheckBox checkBox;
    }

    public void setOnReasonSelectListener(OnReasonSelectListener listener){
        this.listener = listener;
    }

    public interface OnReasonSelectListener{
        void onReasonSelected(int position);
    }
}
