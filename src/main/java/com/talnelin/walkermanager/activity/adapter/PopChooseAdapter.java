/*
 * List adapter for a popup of fixed string choices. Each row shows its text and an indicator icon,
 * and only the row whose position equals selectedIndex shows the icon. setSelectedIndex only
 * stores the index and does not notify, so callers must redraw the list afterwards. With
 * showIndicator false, every row's icon is removed from the layout.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelin.walkermanager.R;

public class PopChooseAdapter extends BaseAdapter {

    private String[] items;
    private Context context;
    /**
     * Starts at 0, so the first row is marked until setSelectedIndex is called.
     */
    private int selectedIndex;

    private boolean showIndicator = true;

    public PopChooseAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }


    public PopChooseAdapter(Context context, String[] items, boolean showIndicator) {
        this.items = items;
        this.context = context;
        this.showIndicator = showIndicator;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        PopChooseHolder holder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only once for
        // each inflated row view.
        if (convertView != null) {
            view = convertView;
            holder = (PopChooseHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.listview_item_popchoose, null);
            holder = new PopChooseHolder();
            holder.textView = (TextView) view.findViewById(R.id.pop_tv_today);
            holder.indicatorView = (ImageView) view.findViewById(R.id.pop_iv_today);

            view.setTag(holder);
        }
        holder.textView.setText(items[position]);
        // INVISIBLE keeps the icon's space, so unselected rows line up with the selected one.
        if (position == selectedIndex) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }

        // This check runs after the selection check, so GONE overrides both states and no row
        // keeps space for the icon.
        if(!showIndicator){
            holder.indicatorView.setVisibility(View.GONE);
        }

        return view;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class PopChooseHolder {
        public TextView textView;
        public ImageView indicatorView;
    }
}
