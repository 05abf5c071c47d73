/*
 * Registration step where the user chooses a login password. The next button checks the text in
 * order: empty, then AppUtils.isValidNewPassword, then a six-character minimum. On success it
 * forwards the incoming tel and code together with the password to RegisterPersonInfoActivity,
 * setting RegisterCode to 0 because that screen reads the tel, code and pw extras only for that
 * value. Errors go through showError, which marks the input red until the text watcher clears it
 * on the next edit.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.AppUtils;

public class RegisterSetPWActivity extends FBaseActivity {

    private TextView titleCenterTv;
    private TextView nextTv;

    private EditText passwordEt;

    private TextView errorTv;
    private String tel;//由上一页传进来
    /**
     * Verification code passed from the previous step. Both tel and code stay null when the intent
     * has no extras, and are then forwarded as null.
     */
    private String code;

    private RelativeLayout passwordLayout;

    private CheckBox showPwCheck;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.register_set_pwac);

        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        titleCenterTv.setText("设置登录密码");

        nextTv = (TextView) findViewById(R.id.title_right_tv);
        nextTv.setVisibility(View.VISIBLE);
        nextTv.setText("下一步");

        passwordEt = (EditText) findViewById(R.id.fill_in_pw);
        errorTv = (TextView) findViewById(R.id.show_error);

        passwordLayout = (RelativeLayout) findViewById(R.id.fill_in_pw_layout);
        showPwCheck = (CheckBox) findViewById(R.id.third_icon);

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            tel = extras.getString("tel");
            code = extras.getString("code");
        }
    }

    @Override
    protected void initListeners() {
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only acts while an error is showing, so the red frame from showError is reset to
                // the normal background on the first edit after an error.
                if (errorTv.getVisibility() == View.VISIBLE) {
                    errorTv.setVisibility(View.INVISIBLE);
                    passwordLayout.setBackgroundResource(R.drawable.login_inputbox_bj);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showPwCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // After the toggle the cursor goes to the end of the full text, trailing spaces
                // included.
                passwordEt.setSelection(passwordEt.getText().length());
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is not trimmed, so leading and trailing spaces count toward the length
                // and are passed on as part of the password.
                String pw = passwordEt.getText().toString();

                if (pw.length() == 0) {
                    // An empty field is caught before isValidNewPassword is called, so that method
                    // never sees an empty string.
                    showError(CodeEnum.C1009.getDesc());
                } else if (AppUtils.isValidNewPassword(pw)) {
                    // Length below 6 is reported only on the branch where AppUtils.isValidNewPassword
                    // returns true; the other branch shows the format message instead.
                    if (pw.length() < 6) {
                        showError(CodeEnum.C1010.getDesc());
                        return;
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tel", tel);
                    bundle.putString("code", code);
                    bundle.putString("pw", pw);
                    intent.putExtras(bundle);
                    intent.putExtra("settingType", 1);
                    intent.putExtra("RegisterCode", 0);
                    intent.setClass(RegisterSetPWActivity.this, RegisterPersonInfoActivity.class);
                    startActivity(intent);
                } else {
                    showError("密码必须是6-20位同时包含字母、数字，或者包含下划线");
                }
            }
        });

        super.initListeners();
    }

    @Override
    protected void initOthers() {
        super.initOthers();
    }

    /**
     * Shared by all three failure cases. It only sets the error state; clearing it is left to the
     * text watcher.
     */
    private void showError(String text) {
        errorTv.setText(text);
        errorTv.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(R.drawable.red_input_bg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label differs from RegisterPersonInfoActivity's, so the two steps are counted as
        // separate pages.
        StatService.onPageStart(this, "注册3");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注册3");
    }

}
