/*
 * Shows announcement records as list rows with a title, a time and either the content or a tap
 * prompt, and opens a detail screen with the whole record when a row is tapped. The row layout id
 * goes to BaseListAdapter, which hands each row's CommonViewHolder and item to bindView.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AnnouncementHistoryDetailActivity;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

/**
 * 历史公告 Adapter
 */
public class AnnouncementHistoryAdapter extends BaseListAdapter<AdvertisingResp>
{

    public AnnouncementHistoryAdapter(Context context , List<AdvertisingResp> list){
        super(context, list, R.layout.listview_item_history_announcement);
    }

    @Override
    public void bindView(CommonViewHolder helper,final AdvertisingResp item) {
        helper.setText(R.id.announcement_title_tv, item.getTitle().trim());
        // The time is shown to the minute in yyyy-MM-dd HH:mm form, so seconds never appear in the
        // row.
        helper.setText(R.id.announcement_time_tv, DateUtils.formatDate(item.getTime(),"yyyy-MM-dd HH:mm"));
        String content = item.getContent().trim();
        if (TextUtils.isEmpty(content)) {
            helper.setText(R.id.announcement_content_tv, item.getContent().trim());
        }
        else {
            if (content.indexOf("http://") != -1 || content.indexOf("https://") != -1) {
                helper.setText(R.id.announcement_content_tv, "点击查看");
            }
            else {
                helper.setText(R.id.announcement_content_tv, item.getContent().trim());
            }
        }
        // The listener is set again on every bind, so a recycled row opens the item it shows now.
        // The record is stored under the key AdvertisingResp, so the receiving screen needs that
        // same key.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnnouncementHistoryDetailActivity.class);
                intent.putExtra("AdvertisingResp" , item);
                context.startActivity(intent);
            }
        });
    }
}
