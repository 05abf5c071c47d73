/*
 * Registration screen for a new manager account, built in four steps. Text watchers check the
 * phone number, job number and outlet code against the server as the user types. The register
 * button then validates the form locally and runs AuthVerifyTask to get the real name and an auth
 * code. A confirmation popup collects an SMS captcha and calls submitRegister. The activity's
 * fields carry the values between these steps, so each step reads what an earlier callback stored
 * and does not receive it as an argument.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.alipay.AuthVerifyTask;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.TagAliasHelper;
import com.talnelin.walkermanager.util.TickTimer;
import com.talnelin.walkermanager.util.TimerListener;
import com.talnelin.walkermanager.view.EditTextWithDel;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterPageActivity extends FBaseActivity {

    /**
     * The same label goes to StatService.onPageStart in onResume and onPageEnd in onPause, so the
     * two page-tracking calls match up.
     */
    private static final String FUNC_LABEL = "注册";

    /**
     * These are filled in at different stages. phone, password, jobNo and orgCode are read from
     * the inputs when the register button is clicked. realName and checkCode come from the
     * AuthVerifyTask success callback, and captcha comes from the popup's confirm click.
     * submitRegister sends all of them.
     */
    private String phone;
    private String password;
    private String jobNo;
    private String realName;
    private String orgCode;
    private String checkCode;
    private String captcha;

    private LinearLayout rootLayout;
    private ScrollView scrollView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private EditText jobNoEdit;
    private EditText orgCodeEdit;
    private TextView orgNameView;
    private RelativeLayout registerButton;
    private EditTextWithDel phoneEdit;
    private EditText passwordEdit;
    private LinearLayout orgNameLayout;

    private TextView smsCodeButton;
    private EditText smsCodeEdit;
    //阿里SDK
    private AuthVerifyTask registerTask;

    /**
     * Both start false. They become true only when the matching server check returns C1000 for the
     * text still in the field, and a later failed check sets them back to false. validateForm
     * refuses to continue unless both are true.
     */
    private boolean phoneAvailable;
    private boolean jobNoAvailable;

    private CheckBox showPasswordCheck;

    /**
     * Shown when fetchUserInfo starts, and dismissed in both callbacks of the verification task.
     */
    private PayLoadingDialog loadingDialog;
    /**
     * Holds a value only while the confirmation popup is open. Every dismiss path also sets it to
     * null, so a null check means no popup is showing.
     */
    private PopupWindow confirmPopup;

    @Override
    protected void initViews() {
        // Created once and reused for every verification attempt in fetchUserInfo.
        loadingDialog = PayLoadingDialog.getInstance(this, false, "信息校验中...");
    }

    @Override
    protected void initData() {
        // The layout has to be set before the findViewById calls below. initListeners also needs
        // every view found here to be non-null, or attaching a listener would throw.
        setContentView(R.layout.activity_register_page);

        titleView = (TextView) findViewById(R.id.title_center_tv);
        titleView.setText("注册");

        titleLayout = (RelativeLayout) findViewById(R.id.title_main_rl);
        jobNoEdit = (EditText) findViewById(R.id.register_jobNo_et);
        orgCodeEdit = (EditText) findViewById(R.id.register_orgCode_et);
        registerButton = (RelativeLayout) findViewById(R.id.register_btn_register);
        scrollView = (ScrollView) findViewById(R.id.register_sv);
        rootLayout = (LinearLayout) findViewById(R.id.register_ll);
        orgNameLayout = (LinearLayout) findViewById(R.id.register_orgCode_name);
        orgNameView = (TextView) findViewById(R.id.register_reOrgCode_tv);
        phoneEdit = (EditTextWithDel) findViewById(R.id.register_fill_in_tel);
        passwordEdit = (EditText) findViewById(R.id.register_fill_in_pw);
        showPasswordCheck = (CheckBox) findViewById(R.id.register_third_icon);
    }

    @Override
    protected void initListeners() {
        // Lets the base class attach its own listeners before the form-specific ones are added.
        super.initListeners();

        /*** 注册页面是否弹出键盘键盘监听 ***/
        jobNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // This guesses whether the keyboard is open from how much taller the root view
                    // is than this layout. For example, a 1920 px root over a 1100 px layout
                    // leaves 820 px, which is over 100, so the view scrolls to the bottom and
                    // keeps the job number field in sight. Otherwise it scrolls back to the top.
                    if (rootLayout.getRootView().getHeight() - rootLayout.getHeight() > 100) {
                        Logger.info("键盘弹出");
                        scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                    } else {
                        Logger.info("键盘隐藏");
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            }
        });

        // 检查手机号码
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check starts once the raw text reaches 11 characters. Every later keystroke
                // at that length sends another request, and the callbacks in checkPhone drop any
                // reply whose number no longer matches the field.
                if (s.toString().length() >= 11) {
                    checkPhone(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 检查工号
        jobNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The server check fires at 8 or more characters, but validateForm accepts exactly
                // 8 only. A longer job number can therefore pass this check and still be rejected
                // when the user submits.
                if (s.toString().length() >= 8) {
                    checkJobNo(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 直接请求网点信息
        orgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below 6 characters, the else branch hides the outlet name and clears its text.
                // An empty name makes validateForm reject the outlet code, so an earlier lookup
                // cannot carry over to a shorter code.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 6) {
                    orgNameView.setVisibility(View.VISIBLE);
                    final String orgCode = s.toString().trim();
                    // This repeats the length test on the trimmed text. For example, "12345 " is 6
                    // characters raw but 5 once trimmed, so the name view becomes visible but no
                    // request is sent.
                    if (!TextUtils.isEmpty(orgCode) && orgCode.length() >= 6) {
                        ApiClient apiClient = new ApiClient(RegisterPageActivity.this);
                        Map<String, String> params = new HashMap<>();
                        params.put("commonParam", orgCode);
                        apiClient.send(2, ApiConfig.ApiCommand.GETSHOPINFO.getCode(), null, params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                // Replies can arrive out of order while the user keeps typing. Any
                                // reply for a code that no longer matches the field is ignored, so
                                // it cannot overwrite the name shown for the current code.
                                if (!orgCode.equals(orgCodeEdit.getText().toString().trim())) {
                                    return;
                                }
                                CResponseBody responseBody = (CResponseBody) response;
                                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                                    Map extMap = responseBody.getExtMap();
                                    // The outlet name comes back in the ext map under the same
                                    // "commonParam" key used for the request. An empty name hides
                                    // the row and clears the text, which validateForm treats as an
                                    // invalid code.
                                    String orgName = (String) extMap.get("commonParam");
                                    if (!TextUtils.isEmpty(orgName)) {
                                        orgNameLayout.setVisibility(View.VISIBLE);
                                        orgNameView.setText(orgName);
                                    } else {
                                        orgNameLayout.setVisibility(View.GONE);
                                        orgNameView.setText("");
                                    }
                                } else {
                                    // Codes other than success are routed into onFailure, so the
                                    // stale-reply check and the error display live in one place.
                                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                                if (!orgCode.equals(orgCodeEdit.getText().toString().trim())) {
                                    return;
                                }
                                // Hiding the row without clearing the name text leaves the
                                // previous name in orgNameView. validateForm only checks that this
                                // text is not empty.
                                orgNameLayout.setVisibility(View.GONE);
                                presenter.showError(errorCode, errorMessage);
                            }
                        });
                    }
                } else {
                    orgNameLayout.setVisibility(View.GONE);
                    orgNameView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 是否显示明文密码
        showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // When checked, the password shows as plain text; when unchecked, it is masked.
                if (arg1) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These inputs are copied into fields here because fetchUserInfo and, later,
                // submitRegister read the fields rather than taking arguments.
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                jobNo = jobNoEdit.getText().toString().trim();
                orgCode = orgCodeEdit.getText().toString().trim();
                if (validateForm(phone, password, jobNo, orgCode)) {
                    // The keyboard is hidden before the loading dialog and the popup appear over
                    // the form.
                    CallUtils.hideKeyboard(RegisterPageActivity.this, orgCodeEdit);
                    //校验工号通过,调用阿里SDK
                    fetchUserInfo();
                }
            }
        });
    }

    /**
     * 校验工号与网点编码，获取实名信息
     */
    private void fetchUserInfo() {
        // The dialog stays up until either callback below dismisses it.
        loadingDialog.show();
        // These are passed to AuthVerifyTask by position: job number, outlet code, then a fixed
        // marker string.
        String[] paramsStr = {jobNo, orgCode, "注册校验标记"};
        // The success callback reads registerTask.getAuthCode(), so the field has to be assigned
        // before execute() is called below, as it is.
        registerTask = new AuthVerifyTask(RegisterPageActivity.this, paramsStr, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody resp = (CResponseBody) response;
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    AlipayUserResp alipayUserResp = (AlipayUserResp) resp.getObj();
                    realName = alipayUserResp.getRealName();
                    // The auth code is kept in checkCode so submitRegister can send it as the
                    // manager's code along with the captcha.
                    checkCode = registerTask.getAuthCode();
                    showConfirmPopup();
                } else {
                    // Failed result codes share the failure path, which shows the error and clears
                    // realName.
                    onFailure(null, resp.getCode(), resp.getPrompt());
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                // Codes from C1114 to C1117, inclusive, get a modal alert with an OK button that
                // does nothing. Every other code goes through the presenter's standard error
                // display.
                if (errorCode >= CodeEnum.C1114.getCode() && errorCode <= CodeEnum.C1117.getCode()) {
                    DialogUtils.showAlertDialog(RegisterPageActivity.this, "温馨提示", errorMessage, "确定", new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object response) {

                        }
                    }, false, -1, null);
                } else {
                    presenter.showError(errorCode, errorMessage);
                }
                // The name is cleared so a failed verification cannot leave an earlier attempt's
                // name to be shown in the popup or submitted.
                realName = "";
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        registerTask.execute();
    }

    /**
     * 检查工牌号
     * @param jobNo
     */
    protected void checkJobNo(final String jobNo) {
        Map<String, String> params = new HashMap<>();
        // The job number is sent under the shared "commonParam" key. Only the CHECKJOBNO command
        // tells this check apart from the phone and outlet lookups.
        params.put("commonParam", jobNo);
        ApiClient apiClient = new ApiClient(RegisterPageActivity.this);
        apiClient.send(2, ApiConfig.ApiCommand.CHECKJOBNO.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Ignores replies for a job number the user has since edited, so an old result
                // cannot set jobNoAvailable for different text.
                if (!jobNo.equals(jobNoEdit.getText().toString().trim())) {
                    return;
                }
                CResponseBody resp = (CResponseBody) response;
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(RegisterPageActivity.this, "工号可用于注册", Toast.LENGTH_SHORT);
                    jobNoAvailable = true;
                } else {
                    onFailure(null, resp.getCode(), resp.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                if (!jobNo.equals(jobNoEdit.getText().toString().trim())) {
                    return;
                }
                // Any failure, whether from the network or a non-C1000 reply, marks the job number
                // unavailable, and validateForm will then block registration.
                jobNoAvailable = false;
                presenter.showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 检查手机号码
     *
     * @param number
     */
    protected void checkPhone(final String number) {
        Map<String, String> params = new HashMap<>();
        params.put("commonParam", number);
        ApiClient apiClient = new ApiClient(RegisterPageActivity.this);
        apiClient.send(2, ApiConfig.ApiCommand.CHECKACCOUNT.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Same stale-reply guard as the job number check. Only the number currently in the
                // field may change phoneAvailable.
                if (!number.equals(phoneEdit.getText().toString().trim())) {
                    return;
                }
                CResponseBody resp = (CResponseBody) response;
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(RegisterPageActivity.this, "手机号可用于注册", Toast.LENGTH_SHORT);
                    phoneAvailable = true;
                } else {
                    onFailure(null, resp.getCode(), resp.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                if (!number.equals(phoneEdit.getText().toString().trim())) {
                    return;
                }
                // A rejected or unreachable check clears the flag, so validateForm shows the
                // "enter a correct phone number" message.
                phoneAvailable = false;
                presenter.showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile
     */
    protected void sendCaptcha(final String mobile) {
        ApiClient apiClient = new ApiClient(RegisterPageActivity.this);
        // The captcha request carries the mobile number in a ManagerInfo body, not in the param
        // map the availability checks use.
        ManagerInfo managerInfo = new ManagerInfo();
        managerInfo.setMobile(mobile);
        apiClient.send(2, ApiConfig.ApiCommand.GETCAPTCHA.getCode(), managerInfo, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody resp = (CResponseBody) response;
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    // The toast shows the number as returned by AppUtils.maskString(mobile, 3, 7).
                    CommonUtils.showToast(RegisterPageActivity.this, "短信验证码已发送到您" + AppUtils.maskString(mobile, 3, 7) + "的手机，请注意查收", Toast.LENGTH_SHORT);
                } else {
                    onFailure(null, resp.getCode(), resp.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                // A failure does not stop the countdown started by the click handler, so the
                // button stays disabled until the timer finishes or the popup is dismissed.
                presenter.showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks. It changes smsCodeButton, which is assigned only
     * in showConfirmPopup, so the timer must only be started after the popup has been built.
     */
    TickTimer countDownTimer = new TickTimer(60 * 1000, 1 * 1000, new TimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            smsCodeButton.setText("重新获取 " + millisUntilFinished + "秒");
        }

        @Override
        public void onFinish() {
            // Puts the button back in the same state as the enabled branch of setSmsButtonState,
            // so it can request a new code.
            smsCodeButton.setText("获取验证码");
            smsCodeButton.setTextColor(Color.WHITE);
            smsCodeButton.setBackgroundResource(R.drawable.selector_resendsms_button);
            smsCodeButton.setClickable(true);
        }
    });

    /**
     * 设置发送短信的显示状态
     *
     * @param bEnable
     */
    private void setSmsButtonState(boolean bEnable) {
        // true cancels the countdown and makes the button clickable again. false greys the button
        // out, makes it unclickable and starts the 60-second countdown, which restores it in
        // onFinish.
        if (bEnable) {
            countDownTimer.cancel();
            smsCodeButton.setText("获取验证码");
            smsCodeButton.setTextColor(Color.WHITE);
            smsCodeButton.setBackgroundResource(R.drawable.selector_resendsms_button);
            smsCodeButton.setClickable(true);
        } else {
            smsCodeButton.setTextColor(-16467366);
            smsCodeButton.setClickable(false);
            smsCodeButton.setBackgroundResource(R.color.mainbutton_gray);
            countDownTimer.start();
        }
    }

    /**
     * 验证注册参数
     */
    protected boolean validateForm(String number, String password, String jobNo, String orgCode) {
        // The checks run in a fixed order, and only the first one that fails shows its message.
        // For example, a well-formed number whose server check failed stops at the phone step,
        // even if the job number is also wrong.
        boolean bValid = false;
        if (TextUtils.isEmpty(number)) {
            CommonUtils.showToast(this, "请输入手机号");
        } else if (!phoneAvailable || !CommonUtils.isMobile(number)) {
            CommonUtils.showToast(this, "请输入正确的手机号");
        } else if (CommonUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入密码");
        } else if (!AppUtils.isValidNewPassword(password)) {
            CommonUtils.showToast(this, "密码必须是6-20位同时包含字母、数字，或者包含下划线");
        } else if (TextUtils.isEmpty(jobNo)) {
            CommonUtils.showToast(this, "请输入您的工号");
        } else if (!jobNoAvailable || jobNo.length() != 8) {
            CommonUtils.showToast(this, "请输入正确的工号");
        } else if (TextUtils.isEmpty(orgCode)) {
            CommonUtils.showToast(this, "请输入网点编码");
        } else if (orgCode.length() != 6) {
            CommonUtils.showToast(this, "请输入正确的网点编码");
        } else if (TextUtils.isEmpty(orgNameView.getText().toString())) {
            CommonUtils.showToast(this, "请输入正确的网点编码");
        } else {
            bValid = true;
        }
        return bValid;
    }

    /**
     * 注册确定按钮
     *
     * @param jobNo
     * @param orgCode
     */
    protected void submitRegister(String jobNo, String orgCode) {
        ApiClient apiClient = new ApiClient(RegisterPageActivity.this);
        // Only jobNo and orgCode come in as arguments. The phone, captcha, password, real name and
        // auth code are read from the fields set earlier in the flow.
        ManagerInfo managerInfo = new ManagerInfo();
        managerInfo.setMobile(phone);
        managerInfo.setCaptcha(captcha);
        managerInfo.setPassword(password);
        managerInfo.setJobNo(jobNo);
        managerInfo.setName(realName);
        managerInfo.setOrgCode(orgCode);
        managerInfo.setCode(checkCode);
        apiClient.send(2, ApiConfig.ApiCommand.REGISTER.getCode(), managerInfo, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody resp = (CResponseBody) response;
                if (resp.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(RegisterPageActivity.this, "注册成功");
                    // The phone and password are saved to preferences under "userid" and
                    // "password" once the server reports success.
                    PrefsUtil.putString("userid", phone);
                    PrefsUtil.putString("password", password);
                    ManagerInfo managerInfo = (ManagerInfo) resp.getObj();
                    Intent intent = new Intent();
                    // If the reply includes a ManagerInfo, its details are stored in the
                    // application's dataManager, the user goes to MainNoReviewActivity, and this
                    // screen closes. With no ManagerInfo, LoginActivity opens instead, and this
                    // activity and its popup are not closed.
                    if (managerInfo != null) {
                        FApplication.getInstance().dataManager.setUuid(managerInfo.getUuid());
                        FApplication.getInstance().dataManager.setBindMobil(phone);
                        FApplication.getInstance().dataManager.setJobNo(managerInfo.getJobNo());
                        FApplication.getInstance().dataManager.setNickname(managerInfo.getName());
                        FApplication.getInstance().dataManager.setOrgCode(managerInfo.getOrgCode());
                        FApplication.getInstance().dataManager.setOrgName(managerInfo.getOrgName());
                        FApplication.getInstance().dataManager.setProvinceCode(managerInfo.getProvinceCode());
                        FApplication.getInstance().dataManager.setCityCode(managerInfo.getCityCode());

                        // The push alias is the phone number, with tags made from the province and
                        // city codes. Those codes are stored in dataManager just above, so this
                        // call has to come after those setters.
                        TagAliasHelper.setAliasAndTags(phone, CallUtils.toLinkedSet(new String[]{FApplication.getInstance().dataManager.getProvinceCode(), FApplication.getInstance().dataManager.getCityCode()}));
                        // The stored role status is set to WAIT_VERIFY, to match the activity
                        // opened next.
                        PrefsUtil.putString("roleStatus", Enumerate.ManagerStatus.WAIT_VERIFY.getType().toString());
                        intent.setClass(RegisterPageActivity.this, MainNoReviewActivity.class);
                        startActivity(intent);
                        if (confirmPopup != null) {
                            confirmPopup.dismiss();
                            confirmPopup = null;
                        }
                        finish();
                    } else {
                        intent.setClass(RegisterPageActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    onFailure(null, resp.getCode(), resp.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage) {
                presenter.showError(errorCode, errorMessage);
                // The error is always shown. The popup is also closed for codes above 1000 other
                // than C2007. For C2007, and for codes of 1000 or below, the popup stays open so
                // the user can re-enter the captcha.
                if (errorCode > 1000 && CodeEnum.C2007.getCode() != errorCode) {
                    hideKeyboard(smsCodeEdit);
                    if (confirmPopup != null) {
                        confirmPopup.dismiss();
                        confirmPopup = null;
                    }
                }
            }
        });
    }

    /**
     * 显示注册信息确认弹窗
     */
    protected void showConfirmPopup() {
        // 生成一个PopupWindow的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow created below sets its size.
        View popup = inflater.inflate(R.layout.pop_register_confirm, null);

        // Every call inflates a new layout, so these two fields always point to the views of the
        // latest popup. countDownTimer and hideKeyboard use them.
        smsCodeButton = (TextView) popup.findViewById(R.id.register_smscodeget_tv);
        smsCodeEdit = (EditText) popup.findViewById(R.id.register_smscode_et);

        TextView title = (TextView) popup.findViewById(R.id.title_center_tv);
        title.setText("注册信息预览");
        ImageButton titleReturn = (ImageButton) popup.findViewById(R.id.title_left_ib);
        titleReturn.setVisibility(View.GONE);

        TextView comfirmJobNo = (TextView) popup.findViewById(R.id.register_confirm_jobno);
        // The preview shows the current input text, while confirm submits the jobNo and orgCode
        // fields saved at the register click.
        comfirmJobNo.setText(jobNoEdit.getText().toString().trim());

        TextView comfirmName = (TextView) popup.findViewById(R.id.register_confirm_name);
        // realName was set by the verification callback just before this popup was opened.
        comfirmName.setText(realName);

        TextView comfirmOrgCode = (TextView) popup.findViewById(R.id.register_confirm_orgcode);
        comfirmOrgCode.setText(orgCodeEdit.getText().toString().trim());

        TextView comfirmOrgName = (TextView) popup.findViewById(R.id.register_confirm_orgname);
        comfirmOrgName.setText(orgNameView.getText().toString().trim());

        // 确定
        popup.findViewById(R.id.register_btn2_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha is only checked for being empty here. Any other checking happens on
                // the server in submitRegister.
                captcha = smsCodeEdit.getText().toString().trim();
                if (CommonUtils.isEmpty(captcha)) {
                    CommonUtils.showToast(RegisterPageActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT);
                } else {
                    submitRegister(jobNo, orgCode);
                }
            }
        });

        // 取消
        popup.findViewById(R.id.register_btn1_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the popup triggers the dismiss listener below, which cancels the
                // countdown.
                if (confirmPopup != null) {
                    confirmPopup.dismiss();
                    confirmPopup = null;
                }
            }
        });

        // 发送短信
        smsCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the code input so the user can type the SMS code straight away.
                smsCodeEdit.requestFocus();
                phone = phoneEdit.getText().toString().trim();
                // The number has to be a "1" followed by exactly ten digits, so "1" plus ten
                // digits passes, while 10 digits or a leading "2" is rejected with a toast.
                if (!phone.matches("^[1][0-9]{10}$")) {
                    CommonUtils.showToast(RegisterPageActivity.this, "请填写正确账号信息");
                } else {
                    sendCaptcha(phone);
                    // The button is disabled and the countdown starts as soon as the request is
                    // sent, without waiting for a reply. This stops repeat taps during the 60
                    // seconds.
                    setSmsButtonState(false);
                }
            }
        });

        // 创建PopupWindow实例
        confirmPopup = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Stops the countdown whenever the popup closes. Otherwise the timer would keep updating a
        // button that is no longer on screen.
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                countDownTimer.cancel();
            }
        });
        // The popup must be focusable for the captcha input to get keyboard input.
        confirmPopup.setFocusable(true);
        // 设置允许在外点击消失
        confirmPopup.setTouchable(true);
        confirmPopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        confirmPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The popup window resizes for the keyboard, so the code input and buttons stay visible.
        confirmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置好参数之后再show
        confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // 隐藏键盘
    private void hideKeyboard(EditText editText) {
        // The window token comes from the given view, so the keyboard is hidden for the window
        // that view is in. The popup's code input is passed in here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        // Starts the page-time record and pairs with onPageEnd in onPause.
        super.onResume();
        // 监控程序进入
        StatService.onPageStart(this, FUNC_LABEL);
    }

    @Override
    public void onPause() {
        // Ends the page-time record opened in onResume, using the same label.
        super.onPause();
        // 监控页面结束
        StatService.onPageEnd(this, FUNC_LABEL);
    }

}
