/*
 * Lists push messages, each a SettingsBean whose fields carry the message data: the score is the
 * read flag, the note the title, the detail the time, the extra the content and the label the
 * message id. getView recycles rows through a holder, shows or hides the unread marker, fills the
 * three text views and attaches a click listener. A click opens PushMessageActivity with those
 * same fields as extras, started with FLAG_ACTIVITY_NEW_TASK because the context passed in need
 * not be an Activity.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.PushMessageActivity;
import com.talnelin.walkermanager.data.SettingsBean;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SettingsBean> messages;

    private Context context;
    /**
     * The context is kept both for the inflater and for starting PushMessageActivity on click.
     */
    public MessageListAdapter(Context context, List<SettingsBean> messages) {
		this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MessageListViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_message,
                    null);
            viewHolder.readStatusView = (TextView) convertView.findViewById(R.id.itemms_isread_tv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.itemms_title_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.itemms_time_tv);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.itemms_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageListViewHolder) convertView.getTag();
        }

        /* 
         * A read flag of 0 means the message is unread: show the marker,
         * otherwise hide it
         */
        if (messages.get(position).getScore() == 0) {
        	// Each bind logs the position and whether the marker is shown or hidden.
        	Logger.info(position+"--显示");
            viewHolder.readStatusView.setVisibility(View.VISIBLE);
        } else {
        	Logger.info(position+"--隐藏");
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
            // the same layout.
            viewHolder.readStatusView.setVisibility(View.INVISIBLE);
        }
        String title = messages.get(position).getNote();
        // An empty title, time or content clears its view, so a recycled row does not keep
        // the previous message's text in that view.
        viewHolder.titleView.setText("");
        if (!CommonUtils.isEmpty(title)) {
            viewHolder.titleView.setText(title);
        } 
        String time = messages.get(position).getDetail();
        viewHolder.timeView.setText("");
        if (!CommonUtils.isEmpty(time)) {
            viewHolder.timeView.setText(time);
        }
        
        String content = messages.get(position).getExtra();
        viewHolder.contentView.setText("");
        if (!CommonUtils.isEmpty(content)) {
            viewHolder.contentView.setText(content);
        }
        // The listener looks up messages.get(position) when clicked, so it reads whatever message
        // sits at that position at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PushMessageActivity.class);
	            intent.putExtra("title", messages.get(position).getNote());
	            intent.putExtra("time", messages.get(position).getDetail());
	            intent.putExtra("extcontent", messages.get(position).getExtra());
	            // The label is passed as the message id and the score as the read flag, matching
	            // the fields used for display above.
	            intent.putExtra("msgId", messages.get(position).getLabel()); 
	            intent.putExtra("isRead", messages.get(position).getScore());
	            // Starting an activity from a context that is not an Activity requires this flag.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
			}
		});
        return convertView;
    }

    class MessageListViewHolder {
        TextView readStatusView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }
}
