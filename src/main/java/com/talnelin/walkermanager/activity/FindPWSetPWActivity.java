/*
 * Third step of password recovery: it takes the phone number and captcha passed in by the previous
 * step, checks the two new-password fields, and sends a reset request carrying all three. On a
 * success code it opens the login screen and closes itself; any other code, or a failed request,
 * is shown through the presenter. Each password field has its own checkbox that shows or masks the
 * text. Page visits are reported to Baidu statistics.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

/**
 * 忘记密码的第三个页面：设置新的登录密码
 */
public class FindPWSetPWActivity extends FBaseActivity{
	
	/**手机号*/
	private String mobile;
	
	/**验证码*/
	private String captcha;
	
	/**自定义标题*/
	private TextView titleView;
	
	/**密码编辑框*/
	private EditText pwEdit;
	
	/**确认密码编辑框*/
	private EditText pwConfirmEdit;
	
	/**密码开关*/
	private CheckBox pwToggle;
	
	/**确认密码开关*/
	private CheckBox pwConfirmToggle;
	
	/**确定设置登录密码的按钮*/
	private Button confirmButton;

	
	@Override
	protected void initViews() {
		// Without extras, mobile and captcha stay null and are put into the reset request as null.
		if(getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			mobile = bundle.getString("tel");
			this.captcha = bundle.getString("captcha");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.findpw_set_pwac);
		
		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("设置登录密码");
		
		pwEdit = (EditText) findViewById(R.id.fill_in_pw);
		pwConfirmEdit = (EditText) findViewById(R.id.fill_in_pwc);
		
		pwToggle = (CheckBox) findViewById(R.id.third_icon_pw);
		pwConfirmToggle = (CheckBox) findViewById(R.id.third_icon_pwc);
		
		confirmButton = (Button) findViewById(R.id.setpw_confirm_bt);
	}

	@Override
	protected void initListeners() {
		pwEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String pw = pwEdit.getText().toString();
				String pwConfirm = pwConfirmEdit.getText().toString();
				
				// The checks run in this order: empty, mismatch, format, then length. Each failure
				// shows a toast and returns before any request is made. For example, "abc123"
				// against "abc124" stops at the mismatch toast.
				if(pw.length() == 0 || pwConfirm.length() == 0)
				{
					CommonUtils.showToast(FindPWSetPWActivity.this, CodeEnum.C1009.getDesc());
					return;
				}
				
				if(!pw.equals(pwConfirm))
				{
					CommonUtils.showToast(FindPWSetPWActivity.this, "两次输入的密码不一致");
					return;
				}else{
					//校验密码格式
					if(!AppUtils.isValidNewPassword(pw)){
						CommonUtils.showToast(FindPWSetPWActivity.this, "密码必须是6-20位同时包含字母、数字，或者包含下划线");
						return;
					}else if(pw.length() < 6){
						CommonUtils.showToast(FindPWSetPWActivity.this, CodeEnum.C1010.getDesc());
						return;
					}else{
						/**重置密码*/
						ApiClient apiClient = new ApiClient(FindPWSetPWActivity.this);
						ManagerInfo mi = new ManagerInfo();
						mi.setMobile(mobile);
						mi.setCaptcha(captcha);
						// At this point pwConfirm equals pw, so the value sent is the password the
						// user typed twice.
						mi.setPassword(pwConfirm);
						apiClient.send(2,ApiConfig.ApiCommand.RETRIEVEPWD.getCode(),mi, null, new ResponseCallback() {
							
							@Override
							public void onSuccess(Object object) {
								CResponseBody body = (CResponseBody)object;
								// Only C1000 counts as success. Every other code goes through
								// onFailure with the body's code and prompt, so server errors and
								// transport errors are shown the same way.
								if (body.getCode().equals(CodeEnum.C1000.getCode())) {
									CommonUtils.showToast(FindPWSetPWActivity.this, "密码重置成功");
									
									startActivity(new Intent(FindPWSetPWActivity.this, LoginActivity.class));
									// Finishing removes this page, so Back from the login screen
									// does not return to it.
									finish();
								}else{
									onFailure(null,body.getCode(), body.getPrompt());
								}
							}
							
							@Override
							public void onFailure(Throwable error, int errorCode, String errorPrompt) {
								presenter.showError(errorCode, errorPrompt);
							}
						});
					}
					
				}
			}
		});
		
		bindPasswordToggle(pwToggle, pwEdit);        //密码显示切换
		bindPasswordToggle(pwConfirmToggle, pwConfirmEdit);
	}
	
	//点击显示文字的时候绑定的动作
		public void bindPasswordToggle(CheckBox toggle, final EditText editText) {
			/**
			 * 绑定选择改变事件
			 */
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 依据选择改变EditText
					if (isChecked) {
						// A checked box shows the password as plain text. An unchecked box masks
						// it again.
						editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());    //显示密码
					} else {
						editText.setTransformationMethod(PasswordTransformationMethod.getInstance());      //密码隐藏
					}
					// 光标跳转到最后
					editText.setSelection(editText.getText().length());  
				}
			});
		}

	@Override
	protected void initOthers() {
		super.initOthers();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end events use the same name so the statistics service can pair them
		// into one visit.
		StatService.onPageStart(this, "找回密码3");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "找回密码3");
	}
}
