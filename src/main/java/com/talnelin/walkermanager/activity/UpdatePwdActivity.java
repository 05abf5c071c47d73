/*
 * Changes the signed-in manager's password. The confirm handler checks the old password, the new
 * password and its repeat in a fixed order and toasts the first problem found. Only when every
 * check passes does it show the loading dialog and call changePassword. On a C1000 reply the new
 * password is saved in the application's data manager and the screen closes. Each of three
 * checkboxes switches its own field between masked and plain text.
 */
package com.talnelin.walkermanager.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

/**
 * 密码修改
 */
public class UpdatePwdActivity extends FBaseActivity {
	private EditText oldPwdEdit;

	private EditText newPwdEdit;

	private EditText confirmPwdEdit;

	private Button confirmButton;

	/**
	 * oldCheck, newCheck1 and newCheck2 are paired with the old, new and confirm fields through
	 * bindPasswordToggle in initListeners.
	 */
	private CheckBox oldCheck;

	private CheckBox newCheck1;

	private CheckBox newCheck2;

	private TextView titleView;

	private LoadingDialog loadingDialog;

	@Override
	protected void initViews() {
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_update_pwd);
		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("密码修改");

		oldPwdEdit = (EditText) findViewById(R.id.pwsetting_old_et);
		newPwdEdit = (EditText) findViewById(R.id.pwsetting_new1_et);
		confirmPwdEdit = (EditText) findViewById(R.id.pwsetting_new2_et);
		confirmButton = (Button) findViewById(R.id.pwsetting_confirm_bt);
		oldCheck = (CheckBox) findViewById(R.id.third_icon_old);
		newCheck1 = (CheckBox) findViewById(R.id.third_icon_new1);
		newCheck2 = (CheckBox) findViewById(R.id.third_icon_new2);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passwords are not trimmed, so leading and trailing spaces count as part of the
				// entered value.
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd1 = newPwdEdit.getText().toString();
				String newPwd2 = confirmPwdEdit.getText().toString();
				// Checks run top to bottom and stop at the first failure. For example, a new
				// password equal to the old one is rejected before the repeat field is even looked
				// at.
				if (oldPwd.length() == 0) {
					CommonUtils.showToast(UpdatePwdActivity.this, "原密码不能为空");
				} else if (!AppUtils.isValidOldPassword(oldPwd)) {
					CommonUtils.showToast(UpdatePwdActivity.this, "原密码必须是6-20位字母、数字或下划线");
				} else if (CommonUtils.isBlank(newPwd1)) {
					CommonUtils.showToast(UpdatePwdActivity.this, "新密码不能为空");
				} else if (!AppUtils.isValidNewPassword(newPwd1)) {
					CommonUtils.showToast(UpdatePwdActivity.this, "新密码必须是6-20位同时包含字母、数字，或者包含下划线");
				} else if (oldPwd.equals(newPwd1)) {
					CommonUtils.showToast(UpdatePwdActivity.this, "新密码和原密码不能相同");
				} else if (newPwd1.length() == 0 || newPwd2.length() == 0) {
					CommonUtils.showToast(UpdatePwdActivity.this, "请再次输入新密码");
				} else if (!newPwd1.equals(newPwd2)) {
					CommonUtils.showToast(UpdatePwdActivity.this, "两次输入密码不一致");
				} else {
					// The dialog shown here is dismissed in both callbacks of changePassword.
					loadingDialog.show();
					changePassword(oldPwd, newPwd1);
				}
			}
		});
		bindPasswordToggle(oldCheck, oldPwdEdit);
		bindPasswordToggle(newCheck1, newPwdEdit);
		bindPasswordToggle(newCheck2, confirmPwdEdit);
	}

	/**
	 * A checked box shows the text in plain form and an unchecked box masks it again.
	 */
	public void bindPasswordToggle(CheckBox checkBox, final EditText editText) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation moves the cursor, so it is put back at the end of the
				// full text, trailing spaces included.
				editText.setSelection(editText.getText().length());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onPageStart(this, "修改密码");
	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPageEnd(this, "修改密码");
	}

	/**
	 * Sends the old and new passwords together in one ManagerInfo body. pwd is final because the
	 * success callback stores it.
	 */
	private void changePassword(String oldPwd, final String pwd) {
		ApiClient apiClient = new ApiClient(this);
		ManagerInfo managerInfo = new ManagerInfo();
		managerInfo.setOldPassword(oldPwd);
		managerInfo.setPassword(pwd);
		apiClient.send(1, ApiConfig.ApiCommand.UPDATEPWD.getCode(), managerInfo, null, new ResponseCallback() {
			@Override
			public void onSuccess(Object source) {
				CResponseBody response = (CResponseBody) source;
				if (response.getCode().equals(CodeEnum.C1000.getCode())) {
					// The stored password is what gesture log-in and re-login send.
					FApplication.getInstance().dataManager.setPw(pwd);
					CommonUtils.showToast(UpdatePwdActivity.this, "密码修改成功");
					// The screen closes only after a successful change; on failure the user stays
					// here with the fields still filled.
					finish();
				} else {
					onFailure(null, response.getCode(), response.getPrompt());
				}
				// A non-C1000 reply has already run onFailure, which dismisses the dialog, so the
				// isShowing check keeps it from being dismissed a second time.
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable err, int code, String errMsg) {
				presenter.showError(code, errMsg);
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			}
		});
	}
}
