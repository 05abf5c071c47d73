/*
 * Shows an about screen with a fixed title and the app name followed by the current version. It
 * also reports page start and end to Baidu Mobile Statistics from onResume and onPause.
 */
package com.talnelin.walkermanager.activity;

import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.AppUtils;

public class AboutActivity extends FBaseActivity {

	private TextView titleView;
	// 版本显示
	private TextView versionView;

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
		// The layout has to be set before the findViewById calls below, or they would find no
		// views to fill.
		setContentView(R.layout.activity_about);
		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("关于");

		versionView = (TextView) findViewById(R.id.tv_version);
		// For a version name of 1.2, the label reads "<app_name> for android V1.2".
		String verName = AppUtils.getVersionName(this);
		// 显示当前版本号
		versionView.setText(getResources().getString(R.string.app_name)+" for android V"+verName);

	}

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must equal the one passed in onPause, so the statistics can pair
        // start and end.
        StatService.onPageStart(this,"关于");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "关于");
    }

}
