/*
 * Shows one push message with its title, time and a full-width version of its body, and marks it
 * read. initViews gathers the id and text from push extras or from plain intent extras, and also
 * loads the stored message from MessageDao. initData renders the text and marks an unread message
 * read. onDestroy then broadcasts a refresh when that happened.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.data.SettingsBean;
import com.talnelin.walkermanager.database.MessageDao;
import com.talnelin.walkermanager.util.AppUtils;

/**
 * 推送消息页面
 */
public class PushMessageActivity extends FBaseActivity {
    private TextView titleCenterView;
    private SettingsBean message;
    private TextView titleView, timeView, contentView;
    private String title, msgId, time, extContent;
    private int isRead;

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Push extras are preferred. When there are no extras, or the alert is empty, title and
        // msgId come from the plain title and msgId extras instead.
        if (bundle != null) {
            title = bundle.getString(JPushInterface.EXTRA_ALERT);
            msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            if (CommonUtils.isEmpty(title)) {
                title = getIntent().getStringExtra("title");
                msgId = getIntent().getStringExtra("msgId");
            }

        } else {
            title = getIntent().getStringExtra("title");
            msgId = getIntent().getStringExtra("msgId");
        }
        extContent = getIntent().getStringExtra("extcontent");
        // Defaults to -1 when the extra is missing, so only an explicit 0 counts as unread below.
        isRead = getIntent().getIntExtra("isRead", -1);
        time = getIntent().getStringExtra("time");
        message = MessageDao.getInstance(this).queryByMsgId(msgId);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_pushmessage);
        titleCenterView = (TextView) findViewById(R.id.title_center_tv);
        titleCenterView.setText("消息阅读");
        titleView = (TextView) findViewById(R.id.pushmessage_title_tv);
        timeView = (TextView) findViewById(R.id.pushmessage_time_tv);
        timeView.setText(time);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(title);
        contentView = (TextView) findViewById(R.id.pushmessage_content_tv);
        contentView.setText(AppUtils.toFullWidth(extContent));
        // A message is marked read only when it has an id and arrived flagged unread.
        if (!CommonUtils.isEmpty(msgId) && isRead == 0) {
            MessageDao.getInstance(this).markRead(msgId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same condition as in initData, so the Refrsh broadcast is sent only when this screen
        // changed a message's read state.
        if (!CommonUtils.isEmpty(msgId) && isRead == 0) {
            Intent intent = new Intent("Refrsh");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "消息阅读");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "消息阅读");
    }
}
