/*
 * Screen shown while a manager account is waiting for review or has been closed. initData loads
 * the layout and at once requests the user detail. If the server reports the VERIFY status, the
 * name, job number, organisation and role are stored in dataManager, and the activity is replaced
 * by the home screen that MainCompanyActivity.homeOf picks for that role. onResume reads the
 * stored roleStatus preference to choose the title and tip, and finishes with a toast for any
 * other value. The left title button logs out, and the right text opens the personal-info form.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.TagAliasHelper;

/**
 * @category 审核或帐户关闭界面
 */
public class MainNoReviewActivity extends FBaseActivity {

	private ImageButton leftButton;
	private TextView titleText;
	private TextView tipText;
	private TextView rightText;
	private String roleStatus;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_main_noreview);
		leftButton = (ImageButton) findViewById(R.id.title_left_ib);
		titleText = (TextView) findViewById(R.id.title_center_tv);
		tipText = (TextView) findViewById(R.id.noreview_tip_tv);
		rightText = (TextView) findViewById(R.id.title_right_tv);
		// The right-hand title text is hidden by default in the shared title bar, so it is made
		// visible and labelled here as the edit-info entry.
		rightText.setVisibility(TextView.VISIBLE);
		rightText.setText("修改信息");
		// 获取用户信息
		loadUserDetail();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// rightText and leftButton are bound in initData, which must run before these listeners
		// are set.
		leftButton.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_ib:
				//注销，跳转登录页面
                FApplication.getInstance().dataManager.clearAll();
    			// Logout clears the stored manager data and the saved password, and resets the
    			// push alias and tags. This way the next login starts without the previous
    			// account's identity.
    			PrefsUtil.putString("password", "");
                TagAliasHelper.setAliasAndTags("", null);
				Intent mIntent = new Intent(MainNoReviewActivity.this, ExpressLoginChooseActivity.class);
				MainNoReviewActivity.this.startActivity(mIntent);
				// Finishing keeps Back on the login chooser from returning to this screen after
				// logout.
				MainNoReviewActivity.this.finish();
				break;
			case R.id.title_right_tv:
				Intent npIntent = new Intent(MainNoReviewActivity.this,
						RegisterPersonInfoActivity.class);
				
				// The form is opened with a RegisterCode extra of 1. This screen stays open
				// underneath it, and onResume re-reads the status on return.
				npIntent.putExtra("RegisterCode", 1);
				MainNoReviewActivity.this.startActivity(npIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载用户详细信息
	 */
	private void loadUserDetail() {
		ApiClient client = new ApiClient(this);
		client.send(1, ApiConfig.ApiCommand.GETUSERDETAIL.getCode(), null,
				null, new ResponseCallback() {
					@Override
					public void onFailure(Throwable error, int code, String msg) {
						presenter.showError(code, msg);
					}

					@Override
					public void onSuccess(Object response) {
						CResponseBody body = (CResponseBody) response;
						// As elsewhere, any code other than C1000 is passed into onFailure with
						// the body's code and prompt.
						if (body.getCode().equals(CodeEnum.C1000.getCode())) {
							// 获取响应的内容
							ManagerInfo info = (ManagerInfo) body.getObj();
							// The Byte status is compared with VERIFY's type using equals. Any
							// other status leaves this screen open and shows no message.
							Byte status = info.getStatus();
							if (Enumerate.ManagerStatus.VERIFY
									.getType().equals(status)) { //已审核
								FApplication.getInstance().dataManager.setNickname(info.getName());
                                FApplication.getInstance().dataManager.setJobNo(info.getJobNo());
                                FApplication.getInstance().dataManager.setOrgCode(info.getOrgCode());
                                FApplication.getInstance().dataManager.setOrgName(info.getOrgName());
                                Byte role = info.getRole();
                                // The role is stored as a string, which is the form homeOf
                                // compares against the role codes when choosing the next screen.
                                FApplication.getInstance().dataManager.setRole(role.toString());
    							// 主页面
    							Intent noIntent = new Intent();
    							// The profile fields are stored before the home screen is opened, and
    							// finish keeps Back from returning here.
    							noIntent.setClass(MainNoReviewActivity.this, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
    							MainNoReviewActivity.this.startActivity(noIntent);
    							MainNoReviewActivity.this.finish();
							}
						} else {
							onFailure(null, body.getCode(), body.getPrompt());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this,"等待审核");
		// The status is read again on every resume, so a change stored while another screen was in
		// front is reflected when the user returns.
		roleStatus = PrefsUtil.getString("roleStatus");
		if (Enumerate.ManagerStatus.WAIT_VERIFY.getType().toString()
				.equals(roleStatus)) { //待审核
			titleText.setText("等待审核");
			tipText.setText(getResources().getString(R.string.main_noreview));
		} else if (Enumerate.ManagerStatus.CLOSE.getType().toString()
				.equals(roleStatus)) { //关闭帐户
			titleText.setText("账户关闭");
			tipText.setText(getResources().getString(R.string.main_close));
		} else {
			// Any value that is neither waiting nor closed, including a missing one, closes the
			// screen after a toast.
			CommonUtils.showToast(this, "打开页面出错");
			finish();
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // The page label matches the one in onResume, so each start is paired with an end.
        StatService.onPageEnd(this,"等待审核");
    }

	boolean backPressed = false; // 返回键按过标记

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A second Back press inside the 2000 ms window exits the app. The first press is
			// consumed and only shows the hint.
			if (backPressed) {
				exitApp();
				return super.onKeyDown(keyCode, event);
			}
			this.showExitHint();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitHint() {
		// The flag is cleared 2000 ms after the first press, so a later press starts the cycle
		// again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backPressed = false;
			}
		}, 2000);
		backPressed = true;
		CommonUtils.showToast(this, "再按一次返回键退出!");
	}
}
