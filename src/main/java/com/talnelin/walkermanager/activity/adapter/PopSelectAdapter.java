/*
 * List adapter for a popup of selectable strings. It marks with a check icon each row whose text
 * equals selectedValue. Selection is by value, not by position, so duplicate strings in the list
 * are all marked together. setHideSelectIcon removes the icon from every row. Both setters only
 * store state, so the change shows on the next getView after a refresh.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.R;

import java.util.List;

public class PopSelectAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Compared against each row's text with equals. A value that is not in the list marks no row.
     */
    private String selectedValue;

    private boolean hideSelectIcon;

    public PopSelectAdapter(Activity activity, List<String> items)
    {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    public void setSelectedValue(String selectedValue)
    {
        this.selectedValue = selectedValue;
    }

    public void setHideSelectIcon(boolean hideSelectIcon)
    {
        this.hideSelectIcon = hideSelectIcon;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PopSelectHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated once and its
        // two views are cached in a holder stored in the tag.
        if (convertView == null)
        {
            holder = new PopSelectHolder();
            convertView = inflater.inflate(R.layout.pop_item_select_choice, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.popselect_name_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.popselect_select_iv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PopSelectHolder) convertView.getTag();
        }

        // Each branch below sets the icon's visibility explicitly. This is needed because a
        // recycled row still has the visibility of the item it showed before.
        holder.nameText.setText(items.get(position));

        // 判断是否隐藏选中图标（对勾）
        if (hideSelectIcon)
        {
            Logger.info("popselect_select_iv--GONE");
            // GONE removes the icon's space entirely, unlike INVISIBLE for unselected rows, which
            // keeps the rows aligned.
            holder.selectIcon.setVisibility(View.GONE);
        }
        else
            // 判断当前项是否选中
            if (items.get(position).equals(selectedValue))
            {
                Logger.info("popselect_select_iv--VISIBLE");
                holder.selectIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                Logger.info("popselect_select_iv--INVISIBLE");
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

        return convertView;
    }

    class PopSelectHolder
    {
        TextView nameText;
        ImageView selectIcon;
    }
}
