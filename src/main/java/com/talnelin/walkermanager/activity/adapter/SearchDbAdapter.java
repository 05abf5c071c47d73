/*
 * Plain list adapter that shows each string of the given list in a single TextView per row. Row
 * views are reused through a holder kept in the view's tag. The list is held by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnelin.walkermanager.R;

import java.util.List;

public class SearchDbAdapter extends BaseAdapter
{
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public SearchDbAdapter(Context context, List<String> items)
    {
        this.context = context;
        this.items = items;
        inflater=LayoutInflater.from(context);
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
        SearchDbHolder holder;
        // A null convertView means there is no row to recycle: the row is inflated and its
        // TextView cached. Otherwise the cached holder is reused and only the text is reset.
        if(convertView==null)
        {
            holder=new SearchDbHolder();
            convertView=inflater.inflate(R.layout.listview_item_searchdb, null);
            holder.textView=(TextView) convertView.findViewById(R.id.searchdb__tv);
            convertView.setTag(holder);
        }else{
            holder=(SearchDbHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    class SearchDbHolder
    {
        TextView textView;
    }
}
