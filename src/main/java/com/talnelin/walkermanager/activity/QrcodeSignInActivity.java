/*
 * Runs a camera scanner screen. For skip type 1 it looks up problem parcels for each scanned
 * waybill number and opens a result screen. initView registers the restart receiver, beeps, binds
 * the views and reads skipType from the launching Intent; any other type shows a toast and
 * finishes. A decode flows through handleDecode, handleScanResult and queryDelivery, and each
 * query outcome calls restartPreviewDelayed so scanning resumes. skipType is shared by scan
 * handling and the page statistics in the resume and pause hooks, and the receiver is unregistered
 * in onCaptureDestroy.
 */
package com.talnelin.walkermanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.DeliveryQueryReq;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.util.SoundPlayer;
import com.zxing.activity.BaseCaptureActivity;
import com.zxing.activity.ViewfinderResultPointCallback;
import com.zxing.activity.ViewfinderView;

import java.io.Serializable;
import java.util.List;

/**
 * 二维码扫描
 */
public class QrcodeSignInActivity extends BaseCaptureActivity {
	private SurfaceView previewView;
	private ViewfinderView viewfinderView;
	private Button leftButton;
	private TextView titleView, manualView, flashlightView;

	// 广播接收器
	private RestartBroadCast restartReceiver;

	// 响一次标记
	private boolean hasReported;

	//手电筒是否打开
	private boolean flashOn = false;

	//跳转常量
	private int skipType;

	/**
	 * 初始化基础设置
	 */
	@Override
	protected void initView() {

		// 动态注册广播接收器
		restartReceiver = new RestartBroadCast();
		// The receiver is registered dynamically for the "Restart" action only, so it must be
		// unregistered in onCaptureDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Restart");
		registerReceiver(restartReceiver, intentFilter);

		// 提示音只播放一次
		if (!hasReported) {
			// hasReported is checked so the prompt beep does not replay if initView runs again on
			// the same instance.
			SoundPlayer.getInstance().startRepeatBeep(2, 1);
			hasReported = true;
		}

		// 初始化控件
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		leftButton = (Button) findViewById(R.id.qrcode_left_bt);
		leftButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.qrcode_title);
		manualView = (TextView) findViewById(R.id.qrcode_manual);
		manualView.setOnClickListener(clickListener);
		flashlightView = (TextView) findViewById(R.id.qrcode_flashlight);
		flashlightView.setOnClickListener(clickListener);

		// 根据Intent调整页面
		applyIntentSkip();
	}

	/**
	 * 根据Intent调整页面
	 */
	private void applyIntentSkip(){
		Intent intent = getIntent();
		// A missing extra yields -1, which takes the default branch, so the activity shows a toast
		// and finishes.
		skipType = intent.getIntExtra("QrcodeSkip", -1);
		switch(skipType){
			case 1:
			// 问题件查询
				titleView.setText("\u95ee\u9898\u4ef6\u67e5\u8be2");
				leftButton.setVisibility(View.VISIBLE);
				break;
			default:
				CommonUtils.showToast(QrcodeSignInActivity.this, "\u9875\u9762\u8df3\u8f6c\u9519\u8bef");
				finish();
				break;
		}
	}

	@Override
	protected BaseCaptureActivity getCaptureActivity() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qrcode_signin;
	}

	@Override
	protected SurfaceView getSurfaceView() {
		return previewView;
	}

	@Override
	public ResultPointCallback getResultPointCallback() {
		// A new callback is built on each call around viewfinderView, which initView assigns.
		return new ViewfinderResultPointCallback(this.viewfinderView);
	}

	@Override
	public void drawViewfinder() {
	}

	@Override
	public void handleDecode(Result result) {
		// The base class handles the decode first; then the decoded text goes to scan handling.
		super.handleDecode(result);
		handleScanResult(result.getText());
	}

	/**
	 * 处理二维码扫描后的结果
	 */
	private void handleScanResult(final String result) {
		// An empty decode shows a toast and schedules a restart. It gets no beep and no query.
		if(result.equals("")){
			CommonUtils.showToast(this, "\u626b\u63cf\u5931\u8d25");
			restartPreviewDelayed();
		}else{
			// 扫描到结果提示
			SoundPlayer.getInstance().startRepeatBeep(1, 1);
			// Only type 1 triggers a query, and the restart comes from the query callbacks, so
			// other types get the beep but no restart here.
			switch(skipType){
				case 1:
					// 问题件查询
					queryDelivery(result);
					break;
			}
		}
	}

	/**
	 * 问题件查询
	 * @param mailNo 运单号
	 */
	private void queryDelivery(final String mailNo){
		DeliveryQueryReq deliveryQueryReq = new DeliveryQueryReq();
		deliveryQueryReq.setExpressNo(mailNo);
		ApiConfig.ApiCommand apiCommand = ApiConfig.ApiCommand.PROBLEMSEARCH;
		// The request carries only the scanned number; the callback chooses the next screen.
		new ApiClient(this).send(3, apiCommand.getCode(), deliveryQueryReq, null, new ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				CResponseBody result = (CResponseBody) response;
				// Only code C1000 counts as success; any other code is sent to onFailure with its
				// code and prompt, so error display and restart stay in one place.
				if (result.getCode().equals(CodeEnum.C1000.getCode())) {
					List issueList = result.getLst();
					// A non-empty list opens the results with the list; a null or empty list opens
					// the same screen with only mailNo.
					if (null != issueList && issueList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(QrcodeSignInActivity.this, ExpressIssueResultActivity.class);
						// 列表较大时通过静态字段传递
						if (issueList.size() <= 100) {
							intent.putExtra("expIssueRespList", (Serializable) issueList);
						} else {
							ExpressIssueResultActivity.issueList = issueList;
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(QrcodeSignInActivity.this, ExpressIssueResultActivity.class);
						intent.putExtra("mailNo", mailNo);
						startActivity(intent);
					}
					// Scanning is restarted after the next screen has been started, so the scanner
					// is ready when the user returns.
					restartPreviewDelayed();
				} else {
					onFailure(null, result.getCode(), result.getPrompt());
				}
			}

			@Override
			public void onFailure(Throwable error, int statusCode, String
					strMsg) {
				new ResponseHandler(QrcodeSignInActivity.this).showError
						(statusCode, strMsg);
				restartPreviewDelayed();
			}
		});
	}


	/**
	 * 延迟重启扫描
	 */
	public void restartPreviewDelayed() {
		// new Handler() binds to the calling thread's Looper, so restartScan runs on that thread
		// 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				restartScan();
			}
		}, 500);
	}

	/**
	 * 打开或关闭手电筒
	 */
	private void toggleFlash(){
		// 打开或关闭手电筒
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// flashOn is tracked only here, so it reflects the last toggle and not the hardware
			// state.
			if(!flashOn){
				openFlashlight();
				flashOn = true;
			}else{
				closeFlashlight();
				flashOn = false;
			}
		} else {
			CommonUtils.showToastAt(QrcodeSignInActivity.this, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u95ea\u5149\u706f",
					Gravity.CENTER, 0, -300);
		}
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.qrcode_left_bt: {
					// 左侧按钮
					String s = leftButton.getText().toString();
					if (!TextUtils.isEmpty(s)) {
						if("\u7ed3\u675f".equals(s)){
							// 结束
							QrcodeSignInActivity.this.finish();
						}
					}
				}
					break;
				case R.id.qrcode_manual: {
					// 手动查询
					Intent intent = new Intent();
					// The manual entry screen receives skip type 1 and is started with request
					// code 10.
					intent.putExtra("QrcodeSkip", 1);
					intent.setClass(QrcodeSignInActivity.this, SignManualActivity.class);
					startActivityForResult(intent, 10);
				}
					break;
				case R.id.qrcode_flashlight:
					// 手电筒
					toggleFlash();
					break;
			}
		}
	};

	/**
	 * 生命周期监听方法
	 */
	@Override
	protected void onCaptureResume() {
		super.onCaptureResume();
		Logger.info("_onResume");
		// 百度页面Resume统计
		switch(skipType){
			case 1:
			// 问题件查询
				StatService.onPageStart(this, "\u95ee\u9898\u4ef6\u67e5\u8be2");
				break;
		}
	}

	@Override
	protected void onCapturePause() {
		super.onCapturePause();
		Logger.info("_onPause");
		// 百度页面Pause统计
		switch(skipType){
			case 1:
			// 问题件查询
				StatService.onPageEnd(this, "\u95ee\u9898\u4ef6\u67e5\u8be2");
				break;
		}
	}

	@Override
	protected void onCaptureDestroy() {
		super.onCaptureDestroy();
		// 注销广播接收器
		if (restartReceiver != null)
			unregisterReceiver(restartReceiver);
	}

	/**
	 * 收到Restart广播时重启扫描
	 */
	public class RestartBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("Restart")){
				// A missing isReopen extra defaults to -1, so a missing or negative value restarts
				// the capture, while zero or more is ignored.
				if (intent.getIntExtra("isReopen", -1)<0){
					// The surface flag is cleared before onPause and onResume are called directly,
					// which cycles the capture on the same activity.
					setHasSurface(false);
					onPause();
					onResume();
				}
			}
		}
	}
}
