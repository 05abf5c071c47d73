/*
 * Second screen of password recovery: it reads the phone number passed in under "tel", shows it,
 * and sends it with the typed code to the PWDVALIDATECODE command. When the reply code equals
 * CodeEnum.C1000, it opens FindPWSetPWActivity with both "tel" and "captcha". A reply with any
 * other code, or a failed request, goes to presenter.showError. The page's start and end are
 * reported to StatService under one page name.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

/**
 * 忘记密码的第二个页面：填写收到的验证码，校验通过后进入设置新密码页面
 */
public class FindPWFillInIDCodeActivity extends FBaseActivity {

	/**手机号，由上一页传进来*/
	private String mobile;

	/**自定义标题*/
	private TextView titleView;

	/**显示手机号*/
	private TextView telView;

	/**验证码编辑框*/
	private EditText codeEdit;

	/**下一步按钮*/
	private Button confirmButton;

	@Override
	protected void initViews() {
		// Without extras, mobile stays null. The hint text then shows no number, and the request
		// is sent with a null mobile.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			mobile = bundle.getString("tel");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.findpw_fillin_idcode);

		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("填写验证码");

		telView = (TextView) findViewById(R.id.idcode_tel_tv);
		telView.setText("验证码已发送至" + (mobile == null ? "" : mobile));

		codeEdit = (EditText) findViewById(R.id.fill_in_idcode);
		confirmButton = (Button) findViewById(R.id.idcode_confirm_bt);
	}

	@Override
	protected void initListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is trimmed, so a code of only spaces counts as empty and sends no
				// request.
				final String captcha = codeEdit.getText().toString().trim();
				if (captcha.length() == 0) {
					CommonUtils.showToast(FindPWFillInIDCodeActivity.this, "请输入验证码");
					return;
				}
				/**校验验证码*/
				ApiClient apiClient = new ApiClient(FindPWFillInIDCodeActivity.this);
				ManagerInfo mi = new ManagerInfo();
				mi.setMobile(mobile);
				mi.setCaptcha(captcha);
				// captcha is a final local taken when the button is pressed, so the next screen
				// gets the code that was checked even if the field is edited while the request
				// runs.
				apiClient.send(2, ApiConfig.ApiCommand.PWDVALIDATECODE.getCode(), mi, null, new ResponseCallback() {

					@Override
					public void onSuccess(Object object) {
						CResponseBody body = (CResponseBody) object;
						if (body.getCode().equals(CodeEnum.C1000.getCode())) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("tel", mobile);
							bundle.putString("captcha", captcha);
							intent.putExtras(bundle);
							intent.setClass(FindPWFillInIDCodeActivity.this, FindPWSetPWActivity.class);
							startActivity(intent);
						} else {
							// A reply with any other code takes the same error path as a failed
							// request, with the server's prompt as the message.
							onFailure(null, body.getCode(), body.getPrompt());
						}
					}

					@Override
					public void onFailure(Throwable error, int errorCode, String errorPrompt) {
						presenter.showError(errorCode, errorPrompt);
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause uses the same page name, so each page start has a matching end.
		StatService.onPageStart(this, "找回密码2");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "找回密码2");
	}
}
