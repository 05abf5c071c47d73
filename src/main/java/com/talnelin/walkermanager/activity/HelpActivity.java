/*
 * Static help screen: initData sets its layout and title text, and onResume and onPause report the
 * visit to Baidu mobile statistics under the label used in both calls.
 */
package com.talnelin.walkermanager.activity;

import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

public class HelpActivity extends FBaseActivity {

    /**
     * 标题文字
     */
    private TextView titleText;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_help);
        titleText = (TextView) findViewById(R.id.title_center_tv);
        titleText.setText("帮助");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The label must match the one passed to onPageEnd in onPause.
        StatService.onPageStart(HelpActivity.this, "帮助");
    }
    @Override
    public void onPause() {
        super.onPause();

        // 停止记录页面
        StatService.onPageEnd(HelpActivity.this, "帮助");

    }
}
