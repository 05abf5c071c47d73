/*
 * Shows the morning and midday shift times and opens TimeSettingPageActivity to edit either one.
 * loadSavedTimes fills the four display strings from the application's dataManager when that
 * shift's switch is on, and otherwise leaves --:--. onClick passes the current pair for the tapped
 * shift, and onActivityResult copies the returned pair back into the fields and text views.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

/**
 * 功能：班次设置页面
 * 包括：
 * 时间设置
 * 
 */
public class TimeSettingActivity extends FBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView sendTime1View;
	private TextView signTime1View;
	private TextView sendTime2View;
	private TextView signTime2View;

	private LinearLayout morningLayout;
	private LinearLayout middayLayout;

	// 显示的时间
	private String morningSendEnd = "--:--";
	private String morningSign = "--:--";
	private String middaySendEnd = "--:--";
	private String middaySign = "--:--";

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_time_setting);
		initTitle();
		bindViews();
		loadSavedTimes();
	}

	private void bindViews() {
		morningLayout = (LinearLayout) findViewById(R.id.item_zao);
		middayLayout = (LinearLayout) findViewById(R.id.item_zhong);

		sendTime1View = (TextView) findViewById(R.id.time_send1);
		signTime1View = (TextView) findViewById(R.id.time_sign1);
		sendTime2View = (TextView) findViewById(R.id.time_send2);
		signTime2View = (TextView) findViewById(R.id.time_sign2);
	}

	private void initTitle() {
		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("班次设置");
	}

	@Override
	protected void initListeners() {
		// Both rows are found in bindViews during initData, so this has to run after initData.
		morningLayout.setOnClickListener(this);
		middayLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(),
				TimeSettingPageActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// 修改早班时间
			case R.id.item_zao:

				// Type 0 with request code 100 marks the morning shift; the midday branch below
				// uses type 1 with 101.
				bundle.putInt("type", 0);
				bundle.putString("send_end_time", morningSendEnd);
				bundle.putString("sign_time", morningSign);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
				break;
			// 修改中班时间
			case R.id.item_zhong:

				bundle.putInt("type", 1);
				bundle.putString("send_end_time", middaySendEnd);
				bundle.putString("sign_time", middaySign);
				intent.putExtras(bundle);
				startActivityForResult(intent, 101);
				break;
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 早班修改时间
		if (resultCode == 1000) {
			Bundle bundle = data.getExtras();
			morningSendEnd = bundle.getString("end_time", "--:--");
			morningSign = bundle.getString("sign_time", "--:--");
			sendTime1View.setText(morningSendEnd);
			signTime1View.setText(morningSign);
			// 中班修改时间
		} else if (resultCode == 1001) {
			Bundle bundle = data.getExtras();
			middaySendEnd = bundle.getString("end_time", "--:--");
			middaySign = bundle.getString("sign_time", "--:--");
			sendTime2View.setText(middaySendEnd);
			signTime2View.setText(middaySign);
		}
	}

	/**
	 * 加载保存的早班和中班时间
	 */
	private void loadSavedTimes() {
		// 如果存在保存的早班时间，则显示保存的时间
		if (FApplication.getInstance().dataManager.isMorShiftSwitch()) {
			String morningCallEnd = FApplication.getInstance().dataManager.getMorDEndT();
			String mornintCall = FApplication.getInstance().dataManager
					.getMorSEndT();
			if (!TextUtils.isEmpty(morningCallEnd))
				morningSendEnd = morningCallEnd;
			if (!TextUtils.isEmpty(mornintCall))
				morningSign = mornintCall;
		}

		// 如果存在保存的中班时间，则显示保存的时间
		if (FApplication.getInstance().dataManager.isMidShiftSwitch()) {
			String middayCallEnd = FApplication.getInstance().dataManager.getMidDEndT();
			String middayCall = FApplication.getInstance().dataManager.getMidSEndT();
			if (!TextUtils.isEmpty(middayCallEnd))
				middaySendEnd = middayCallEnd;
			if (!TextUtils.isEmpty(middayCall))
				middaySign = middayCall;
		}
		sendTime1View.setText(morningSendEnd);
		signTime1View.setText(morningSign);
		sendTime2View.setText(middaySendEnd);
		signTime2View.setText(middaySign);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "班次设置");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "班次设置");
	}

}
