/*
 * First step of password recovery: the user enters a mobile number, prefilled from the account
 * extra when present. Tapping confirm checks the number with AppUtils.isValidMobile and sends
 * PWDGETCODE with a ManagerInfo holding it. A C1000 reply shows a toast and opens
 * FindPWFillInIDCodeActivity with the number as the tel extra. Any other code, or a failed call,
 * goes to presenter.showError.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.talnelin.walkermanager.util.AppUtils;

public class RetrievePasswordActivity extends FBaseActivity {

    private TextView titleCenterTv;

    private EditText telEt;
    private Button confirmBtn;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_retrieve_password);

        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        titleCenterTv.setText("填写手机号");
        telEt = (EditText) findViewById(R.id.fill_in_tel);
        confirmBtn = (Button) findViewById(R.id.fill_in_confirm);

        String account = getIntent().getStringExtra("account");
        if(!TextUtils.isEmpty(account)){
            telEt.setText(account);
            // Places the cursor after the prefilled number so the user can keep typing at its end.
            telEt.setSelection(account.length());
        }
    }


    @Override
    protected void initListeners() {
        telEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //手机号必须以1开头
                if (s.length() != 0) {
                    String str = s.toString();
                    if (!str.startsWith("1")) {
                        CommonUtils.showToast(RetrievePasswordActivity.this, "请输入正确的手机号码");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text, without trimming, is what gets validated, sent and forwarded to
                // the next screen.
                final String phone = telEt.getText().toString();
                // The request is sent only when AppUtils.isValidMobile returns true; otherwise a
                // toast asks for a valid number.
                if (AppUtils.isValidMobile(phone)) {
                    ApiClient apiClient = new ApiClient(RetrievePasswordActivity.this);
                    ManagerInfo managerInfo = new ManagerInfo();
                    managerInfo.setMobile(phone);
                    // The final phone value is captured by the callback, so the forwarded tel is
                    // the number that was sent even if the field changes before the reply.
                    apiClient.send(2, ApiConfig.ApiCommand.PWDGETCODE.getCode(), managerInfo, null, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            CResponseBody responseBody = (CResponseBody) obj;
                            if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                                CommonUtils.showToast(RetrievePasswordActivity.this, "验证码获取成功");
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("tel", phone);
                                intent.putExtras(bundle);
                                intent.setClass(RetrievePasswordActivity.this, FindPWFillInIDCodeActivity.class);
                                startActivity(intent);
                            } else {
                                // Non-C1000 replies reuse onFailure, so both paths end in
                                // presenter.showError with the code and prompt.
                                onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int errorCode, String description) {
                            presenter.showError(errorCode, description);
                        }
                    });
                } else {
                    CommonUtils.showToast(RetrievePasswordActivity.this, "请输入正确的手机号码");
                }
            }
        });
        super.initListeners();
    }

    @Override
    protected void initOthers() {
        super.initOthers();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack has an empty body, and the method always falls through to super.onKeyDown, so
            // the back key keeps its default handling.
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {

    }

    @Override
    protected void onResume() {

            super.onResume();
            // Paired with onPageEnd in onPause under the same label, so StatService can time this
            // screen.
            StatService.onPageStart(this, "找回密码1");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "找回密码1");
    }

}
