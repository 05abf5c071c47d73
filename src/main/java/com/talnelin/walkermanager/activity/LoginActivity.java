/*
 * Runs the phone-number and password login screen: it checks input locally, builds a login request
 * plus secret parameters through LoginRequestBuilder, sends it with ApiClient and handles the
 * response by its code. Server replies decide whether an image captcha row (filled by
 * loadImageCaptcha) and an SMS code row (whose button setSmsButtonState locks behind
 * countdownTimer) are shown. A C2026 reply starts an AlipayAuth flow, and its auth code is kept in
 * alipayAuthCode and added to every later doLogin until the account text changes or authorization
 * fails. On success the manager profile goes into the application's dataManager and preferences,
 * and the next screen follows from status and authorization status. initListeners uses the views
 * that initData looks up, so initData has to run first.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.CaptchaReq;
import com.cyrafen.sdk.manage.req.LoginReq;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.cyrafen.sdk.manage.resp.AuthImageResp;
import com.cyrafen.sdk.manage.resp.LoginAuthCodeResp;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.account.LoginRequestBuilder;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.alipay.AlipayAuth;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.TagAliasHelper;
import com.talnelin.walkermanager.util.TickTimer;
import com.talnelin.walkermanager.util.TimerListener;

import java.util.Map;

/**
 * Hooks into the base activity through initViews, initData and initListeners, and keeps the login
 * form, captcha rows and dialog as fields that the network callbacks below read and change after
 * each reply.
 */
public class LoginActivity extends FBaseActivity {

    private View loginMainView;// 登陆界面
    private ScrollView loginScrollView;//软键盘弹出时滑动ScrollView
    private TextView forgotPasswordText;// 忘记密码
    private TextView accountErrorText;
    private TextView passwordErrorText;
    private EditText passwordEdit;
    private EditText accountEdit;
    private CheckBox thirdIconBox;

    private Button loginButton;
    private LinearLayout accountLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout loginMainLayout;
    private TextView titleCenterText;

    /**
     * Read only while authCodeLayout is visible; the login click requires it to be non-empty in
     * that case, and it is cleared whenever the row is hidden or a new image is requested.
     */
    private EditText authCodeEdit;// 图形验证码
    /**
     * Checked only while smsCodeLayout is visible, and cleared when that row is hidden, on a
     * lockout reply, or on a failure code that is not in the list kept after a failed login.
     */
    private EditText smsCodeEdit;//短信验证码

    private RelativeLayout authCodeLayout;// 图形验证码一行
    private RelativeLayout smsCodeLayout;// 短信验证码一行
    private TextView smsCodeGetText;// 获取验证码按钮
    private ImageButton authCodeButton;// 获取图形验证码按钮

    /**
     * Created once in initViews, shown by startAlipayAuth, and dismissed by both callbacks in
     * doLogin and by the failure path of the Alipay flow.
     */
    private PayLoadingDialog waitDialog;

    private AlipayAuth alipayAuthHelper;
    /**
     * Non-null only between a successful Alipay authorization and the next edit of the account
     * field or a failed authorization; doLogin adds it to the request whenever it is non-empty.
     */
    private String alipayAuthCode;

    private boolean loginInProgress = false;

    // 倒计时定时器
    TickTimer countDownTimer = new TickTimer(1000 * 60, 1000, new TimerListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the value TickTimer passes in, followed by the seconds suffix; the button
            // stays unclickable while ticks arrive.
            smsCodeGetText.setText((millisUntilFinished) + "秒");
        }

        @Override
        public void onFinish() {
            // Puts back the same text, color, background and clickability as
            // setSmsButtonState(true), but without cancelling, because the timer has already run
            // out.
            smsCodeGetText.setText("获取验证码");
            smsCodeGetText.setTextColor(Color.WHITE);
            smsCodeGetText.setBackgroundResource(R.drawable.selector_resendsms_button);
            smsCodeGetText.setClickable(true);
        }
    });

    @Override
    protected void initViews() {
        // The dialog is not cancelable by the user (second argument false), so only the callbacks
        // that call dismiss close it.
        waitDialog = PayLoadingDialog.getInstance(this, false, "信息校验中...");
    }

    @Override
    protected void initData() {
        // The content view is set here rather than in initViews, so every findViewById below and
        // every view field used in initListeners relies on this method running first.
        setContentView(R.layout.activity_login);
        titleCenterText = (TextView) findViewById(R.id.title_center_tv);
        titleCenterText.setText("登录");
        loginMainView = findViewById(R.id.log_in_main);
        loginScrollView = (ScrollView) findViewById(R.id.log_in_sv);
        forgotPasswordText = (TextView) findViewById(R.id.getback_pw);
        accountEdit = (EditText) findViewById(R.id.log_in_account);
        passwordEdit = (EditText) findViewById(R.id.log_in_pw);
        thirdIconBox = (CheckBox) findViewById(R.id.third_icon);
        loginButton = (Button) findViewById(R.id.login);
        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.pw_layout);
        accountErrorText = (TextView) findViewById(R.id.show_ac_error);
        passwordErrorText = (TextView) findViewById(R.id.show_pw_error);
        loginMainLayout = (RelativeLayout) findViewById(R.id.login_main_rl);

        authCodeEdit = (EditText) findViewById(R.id.login_authcode_et);
        smsCodeEdit = (EditText) findViewById(R.id.login_smscode_et);
        authCodeLayout = (RelativeLayout) findViewById(R.id.login_authcode_rl);
        smsCodeLayout = (RelativeLayout) findViewById(R.id.login_smscode_rl);
        smsCodeGetText = (TextView) findViewById(R.id.login_smscodeget_tv);
        authCodeButton = (ImageButton) findViewById(R.id.login_authcode_ib);

        // Prefills the account with the number saved after the last successful login and puts the
        // cursor after its last character; an empty or missing value leaves the field blank.
        String userName = PrefsUtil.getString("userid");
        if (!CommonUtils.isEmpty(userName)) {
            accountEdit.setText(userName);
            accountEdit.setSelection(userName.length());
        }

        // 判断输入框显示状态
        boolean isNeedPhoneCode = getIntent().getBooleanExtra("needPhoneCode", false);
        // The intent can ask for the captcha rows from the start; both rows stay hidden when the
        // extras are missing, because the default is false.
        boolean isNeedImgCode = getIntent().getBooleanExtra("needImageAuthCode", false);
        if (isNeedPhoneCode) {
            smsCodeLayout.setVisibility(View.VISIBLE);
        }
        if (isNeedImgCode) {
            authCodeLayout.setVisibility(View.VISIBLE);
            // Fetches the first image at once so the row does not appear without a picture; the
            // account may still be empty here, and the request is sent anyway.
            loadImageCaptcha(accountEdit.getText().toString().trim());
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Treats a large gap between the root view height and this layout's height as an open
        // keyboard: for example root 1920 and layout 1100 gives 820, which is over 100, so the
        // scroll view moves to the bottom of its child to keep the fields and button visible; 100
        // or less scrolls back to the top.
        loginMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = loginMainLayout.getRootView().getHeight() - loginMainLayout.getHeight();
                if (heightDiff > 100) { // 当键盘弹出时
                    Logger.info("键盘弹出");
                    loginScrollView.smoothScrollTo(0, loginScrollView.getChildAt(0).getHeight());
                } else {
                    Logger.info("键盘隐藏");
                    loginScrollView.smoothScrollTo(0, 0);
                }
            }
        });
        // A second check on the main login view that only scrolls to the bottom when the gap is
        // over 100 and never scrolls back up; scrolling up is left to the listener above.
        loginMainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = loginMainView.getRootView().getHeight() - loginMainView.getHeight();
                if (heightDiff > 100) { // 当键盘弹出时
                    loginScrollView.smoothScrollTo(0, loginScrollView.getChildAt(0).getHeight());
                }
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or an Enter key (IME_NULL) from the password field only hides the keyboard
                // and consumes the event by returning true; it does not start a login, which needs
                // the button.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // An empty field or text starting with 1 hides any account error; any other first
                // character shows one at once, before the full number check done on the login
                // click.
                if (arg0.length() == 0 || arg0.toString().startsWith("1")) {
                    if (accountErrorText.getVisibility() == View.VISIBLE) {
                        accountErrorText.setVisibility(View.INVISIBLE);
                        accountLayout.setBackgroundResource(R.color.white);
                    }
                } else {
                    showAccountError("请输入正确的手机号");
                }
                // 更新手机号时，必须重新进行认证
                alipayAuthCode = null;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Any typing in the password field clears a shown password error and puts the
                // white background back, so the red state lasts only until the next edit.
                if (passwordErrorText.getVisibility() == View.VISIBLE) {
                    passwordErrorText.setVisibility(View.INVISIBLE);
                    passwordLayout.setBackgroundResource(R.color.white);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // All four fields are trimmed, so spaces around the input neither fail nor pass
                // the checks below.
                final String password = passwordEdit.getText().toString().trim();
                final String userId = accountEdit.getText().toString().trim();
                final String authCode = authCodeEdit.getText().toString().trim();
                final String smsCode = smsCodeEdit.getText().toString().trim();

                // 校验账号
                if (!AppUtils.isPhoneNumber(userId)) {
                    showAccountError("请输入正确的手机号码");
                    return;
                }

                // 输入密码
                if (CommonUtils.isEmpty(password)) {
                    showPasswordError("密码不能为空");
                    return;
                }

                // 校验密码
                if (!AppUtils.isPassword(password)) {
                    showPasswordError("密码是6-20位字符、数字或下划线");
                    return;
                }

                if (authCodeLayout.getVisibility() == View.VISIBLE) {
                    if (authCode.length() <= 0) {
                        CommonUtils.showToast(LoginActivity.this, CodeEnum.C1112.getDesc());
                        return;
                    }
                }
                if (smsCodeLayout.getVisibility() == View.VISIBLE) {
                    if (smsCode.length() <= 0) {
                        CommonUtils.showToast(LoginActivity.this, CodeEnum.C1008.getDesc());
                        return;
                    }
                }
                // A passing form sends a login with loading type 2; the Alipay retry path calls
                // doLogin with 0 instead.
                doLogin((byte) 2, password, userId, authCode, smsCode);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The untrimmed account text is passed on only when it is non-empty, so the
                // retrieve screen gets no account extra for an empty field.
                String userId = accountEdit.getText().toString();
                if (!userId.isEmpty()) {
                    intent.putExtra("account", accountEdit.getText().toString());
                }
                intent.setClass(LoginActivity.this, RetrievePasswordActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
        thirdIconBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again; the
                // selection call then puts the cursor back at the end of the text after the
                // switch.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // authJobNo is the account for which the server last asked for captcha codes; once
                // the typed text differs from it, both rows are hidden and cleared, because those
                // codes belong to the earlier account. Nothing changes if no authJobNo has been
                // saved.
                String jobNo = PrefsUtil.getString("authJobNo");
                if (!CommonUtils.isEmpty(jobNo) && !jobNo.equals(s.toString())) {
                    smsCodeLayout.setVisibility(View.GONE);
                    authCodeLayout.setVisibility(View.GONE);
                    smsCodeEdit.setText("");
                    authCodeEdit.setText("");
                }
            }
        });
        // 获取图形验证码按钮
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped by AppUtils.isFastClick, so quick taps cannot send
                // several captcha requests in a row.
                if (AppUtils.isFastClick()) {
                    return;
                }
                String jobNo = accountEdit.getText().toString().trim();
                // A new image needs a non-empty trimmed account; otherwise a toast with the C1080
                // text is shown and nothing is sent.
                if (jobNo.length() <= 0) {
                    CommonUtils.showToast(LoginActivity.this, CodeEnum.C1080.getDesc());
                    return;
                }
                loadImageCaptcha(jobNo);
            }
        });
        // 获取短信验证码按钮
        smsCodeGetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guards as the image button; a request that goes through only locks the
                // button after the server answers with success, in requestSmsCode.
                if (AppUtils.isFastClick()) {
                    return;
                }
                String jobNo = accountEdit.getText().toString().trim();
                if (jobNo.length() <= 0) {
                    CommonUtils.showToast(LoginActivity.this, CodeEnum.C1080.getDesc());
                    return;
                }
                requestSmsCode(jobNo);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService page tracking uses the same page name in onResume and onPause, so each start
        // is matched by an end.
        StatService.onPageStart(this, "登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登录");
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks or onFinish calls from updating
        // the SMS button of a finished screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The error text and red background stay until the account watcher sees an empty field or a
     * leading 1.
     */
    private void showAccountError(String message) {
        accountErrorText.setText(message);
        accountErrorText.setVisibility(View.VISIBLE);
        accountLayout.setBackgroundResource(R.drawable.red_input_bg);

    }

    /**
     * Cleared by the password watcher on the next keystroke.
     */
    private void showPasswordError(String message) {
        passwordErrorText.setText(message);
        passwordErrorText.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(R.drawable.red_input_bg);
    }

    /**
     * 发送登录请求
     *
     * @param password 密码
     * @param userId 账号
     * @param authCode 图片验证码
     * @param smsCode 短信验证码
     */
    private void doLogin(final byte loadingType, final String password, final String userId, String authCode,
                         String smsCode) {
        // The secret parameters are built from the request's own password and time values, not
        // from the raw arguments, so both parts of the call stay consistent with what
        // LoginRequestBuilder put into loginReq.
        LoginRequestBuilder requestBuilder = new LoginRequestBuilder();
        LoginReq loginReq = requestBuilder.buildLoginRequest(userId, password, authCode, smsCode);
        if (!CommonUtils.isEmpty(alipayAuthCode)) {
            loginReq.setAlipayAuthCode(alipayAuthCode);
        }
        Map<String, String> sParamsMap =
                requestBuilder.buildSecretParams(userId, loginReq.getPassword(), loginReq.getTime());

        ApiClient apiClient = new ApiClient(LoginActivity.this);
        // Every reply is sorted by response code: C1000 logs in, C1102 reports a lock, C2026 asks
        // for Alipay authorization, and any other code updates the captcha rows and shows the
        // error.
        apiClient.send(loadingType, ApiConfig.ApiCommand.LOGIN.getCode(), loginReq, sParamsMap, new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                // 请求登录
                CResponseBody response = (CResponseBody) object;
                // Saves the account and password in preferences and dataManager before looking at
                // the profile, so these values are stored even if the profile turns out to be
                // null.
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    PrefsUtil.putString("userid", userId);
                    PrefsUtil.putString("password", password);
                    FApplication.getInstance().dataManager.setPw(password);
                    ManagerInfo managerInfo = (ManagerInfo) response.getObj();
                    if (managerInfo != null) {
                        FApplication.getInstance().dataManager.setUuid(managerInfo.getUuid());
                        FApplication.getInstance().dataManager.setNickname(managerInfo.getName());
                        FApplication.getInstance().dataManager.setJobNo(managerInfo.getJobNo());
                        FApplication.getInstance().dataManager.setOrgCode(managerInfo.getOrgCode());
                        FApplication.getInstance().dataManager.setOrgName(managerInfo.getOrgName());
                        FApplication.getInstance().dataManager.setBindMobil(managerInfo.getMobile());
                        FApplication.getInstance().dataManager.setProvinceCode(managerInfo.getProvinceCode());
                        FApplication.getInstance().dataManager.setCityCode(managerInfo.getCityCode());
                        FApplication.getInstance().dataManager.setHeadPic(managerInfo.getHeadPic());

                        // Each switch is only ever set to true here, never reset to false, and the
                        // shift end times are copied only for shifts whose switch is true.
                        if (managerInfo.getAuthorizationStatus() != null) {
                            FApplication.getInstance().dataManager.setAuthorizationStatus(managerInfo.getAuthorizationStatus());
                        }
                        // 总开关
                        if (managerInfo.getMainSwitch() != null && managerInfo.getMainSwitch()) {
                            FApplication.getInstance().dataManager.setMainSwitch(true);
                        }
                        // 早班缓存以及结束时间缓存
                        if (managerInfo.getMorShiftSwitch() != null && managerInfo.getMorShiftSwitch()) {
                            FApplication.getInstance().dataManager.setMorShiftSwitch(true);
                            FApplication.getInstance().dataManager.setMorDEndT(managerInfo.getMorDEndT());
                            FApplication.getInstance().dataManager.setMorSEndT(managerInfo.getMorSEndT());
                        }
                        // 中班以及结束时间缓存
                        if (managerInfo.getMidShiftSwitch() != null && managerInfo.getMidShiftSwitch()) {
                            FApplication.getInstance().dataManager.setMidShiftSwitch(true);
                            FApplication.getInstance().dataManager.setMidDEndT(managerInfo.getMidDEndT());
                            FApplication.getInstance().dataManager.setMidSEndT(managerInfo.getMidSEndT());
                        }
                    }
                    // Registers the account as alias and the province and city codes from
                    // dataManager as tags; when managerInfo is null those codes are whatever
                    // dataManager already held.
                    TagAliasHelper.setAliasAndTags(userId, CallUtils.toLinkedSet(new String[] {
                            FApplication.getInstance().dataManager.getProvinceCode(),
                            FApplication.getInstance().dataManager.getCityCode()}));
                    /** 进入主页逻辑 **/
                    // 对跳转界面进行判断
                    if (managerInfo == null) {
                        // A successful code without a profile counts as a failure with code 10000
                        // and the C1069 text; the early return skips the dismiss at the end of
                        // onSuccess, which onFailure does instead.
                        onFailure(null, 10000, CodeEnum.C1069.getDesc());
                        return;
                    }
                    managerInfo.getRole();
                    Byte status = managerInfo.getStatus();
                    Intent intent = new Intent();
                    // Only a VERIFY status with authorization status equal to 1 opens the home
                    // screen picked by MainCompanyActivity.homeOf for the stored role and starts
                    // LocalService; VERIFY with any other or null authorization opens
                    // AuthPageActivity, and any other status is saved as roleStatus and opens
                    // MainNoReviewActivity.
                    if (Enumerate.ManagerStatus.VERIFY.getType().equals(status)) {// 角色已审核通过
                        FApplication.getInstance().dataManager.setRole(managerInfo.getRole().toString());
                        if (FApplication.getInstance().dataManager.getAuthorizationStatus() != null
                                && FApplication.getInstance().dataManager.getAuthorizationStatus().equals((byte) 1)) {
                            intent.setClass(LoginActivity.this, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
                            startService(new Intent(LoginActivity.this, LocalService.class));
                        } else {
                            intent.setClass(LoginActivity.this, AuthPageActivity.class);
                        }
                    } else {
                        PrefsUtil.putString("roleStatus", status.toString());
                        intent.setClass(LoginActivity.this, MainNoReviewActivity.class);
                    }
                    startActivity(intent);
                } else if (response.getCode().equals(CodeEnum.C1102.getCode())) {
                    // 锁住信息
                    String lockMsg = response.getPrompt();
                    // The remaining lock time is divided by 60 and truncated, so 150 gives 2 and
                    // anything under 60 gives 0 in the message; a missing value shows only the
                    // prompt.
                    Double commonParam = (Double) response.getExtMap().get("commonParam");
                    if (commonParam != null) {
                        int minute = (int) (commonParam / 60);
                        lockMsg = lockMsg + "剩余解锁时间" + minute + "分钟";
                    }
                    CommonUtils.showToast(LoginActivity.this, lockMsg);
                    // After a lockout both captcha rows are hidden and emptied, so a later attempt
                    // starts without codes until the server asks for them again.
                    if (smsCodeLayout.getVisibility() == View.VISIBLE) {// 隐藏短信验证码
                        smsCodeLayout.setVisibility(View.GONE);
                        smsCodeEdit.setText("");
                    }
                    if (authCodeLayout.getVisibility() == View.VISIBLE) {// 隐藏图形验证码
                        authCodeLayout.setVisibility(View.GONE);
                        authCodeEdit.setText("");
                    }
                } else if (response.getCode().equals(CodeEnum.C2026.getCode())) {
                    // 弹框提示需要支付宝实名认证
                    DialogUtils.showDialog(LoginActivity.this, "温馨提示",
                            "您不在常用设备登录，为保证账号安全，请进行支付宝实名验证后再使用行者管理", false, null, "确定", "取消", new
                            ConfirmCallback() {
                                @Override
                                public void onConfirm(Object arg0) {
                                    startAlipayAuth();
                                }

                                @Override
                                public void onCancel(Object arg0) {

                                }
                            });
                } else {
                    // 判断失败后是否需要图形验证码
                    LoginAuthCodeResp loginAuthCodeResp = (LoginAuthCodeResp) response.getObj();
                    if (loginAuthCodeResp != null) {
                        boolean needPhoneCode = loginAuthCodeResp.getNeedPhoneCode();
                        boolean needImageAuthCode = loginAuthCodeResp.getNeedImageAuthCode();
                        if (needPhoneCode) {
                            smsCodeLayout.setVisibility(View.VISIBLE);
                        } else {
                            smsCodeLayout.setVisibility(View.GONE);
                            smsCodeEdit.setText("");
                        }
                        if (needImageAuthCode) {
                            authCodeLayout.setVisibility(View.VISIBLE);
                            authCodeEdit.setText("");
                            // Each failure that needs an image code fetches a fresh picture and
                            // empties the input, so a code typed for the old picture is never sent
                            // again.
                            loadImageCaptcha(userId);
                        } else {
                            authCodeLayout.setVisibility(View.GONE);
                            authCodeEdit.setText("");
                        }
                        PrefsUtil.putString("authJobNo", userId);
                    }
                    // While the SMS row is visible, every code other than C2007 and C1109 to C1112
                    // empties the SMS input and unlocks the button with the countdown cancelled,
                    // so a new code has to be requested; those five codes keep both the input and
                    // the timer as they are.
                    if (smsCodeLayout.getVisibility() == View.VISIBLE) {
                        if (!response.getCode().equals(CodeEnum.C2007.getCode())) {
                            if (!response.getCode().equals(CodeEnum.C1109.getCode())
                                    && !response.getCode().equals(CodeEnum.C1110.getCode())
                                    && !response.getCode().equals(CodeEnum.C1111.getCode())
                                    && !response.getCode().equals(CodeEnum.C1112.getCode())) {
                                smsCodeEdit.setText("");
                                setSmsButtonState(true);
                            }
                        }
                    }

                    // Shows the server code and prompt through the presenter; onFailure also
                    // closes the wait dialog, so the dismiss that follows finds it already closed.
                    onFailure(null, response.getCode(), response.getPrompt());
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errCode, String errDesc) {
                // Used both for transport errors from ApiClient and for server failures passed in
                // from onSuccess, so both paths show errors the same way and close the dialog.
                presenter.showError(errCode, errDesc);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 启动支付宝认证
     */
    private void startAlipayAuth() {
        // The dialog opened here stays up through the authorization and the login that follows it,
        // and is closed by the doLogin callbacks or by the failure path below.
        waitDialog.show();
        alipayAuthHelper =
                new AlipayAuth(LoginActivity.this, new String[] {accountEdit.getText().toString().trim()},
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                CResponseBody response = (CResponseBody) object;
                                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                                    AlipayUserResp alipayUserResp = (AlipayUserResp) response.getObj();
                                    // The auth code is read from the helper, not from the reply,
                                    // and stored before doLogin runs, so the repeated login
                                    // request carries it; the form fields are read again at this
                                    // point.
                                    alipayAuthCode = alipayAuthHelper.getAuthCode();
                                    final String password = passwordEdit.getText().toString().trim();
                                    final String userId = accountEdit.getText().toString().trim();
                                    final String authCode = authCodeEdit.getText().toString().trim();
                                    final String smsCode = smsCodeEdit.getText().toString().trim();
                                    doLogin((byte) 0, password, userId, authCode, smsCode);
                                } else {
                                    // A reply that is not C1000 goes through the same failure path
                                    // as a transport error, so the user again gets the retry
                                    // dialog.
                                    onFailure(null, 10000, null);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, int errCode, String errDesc) {
                                // Offers another attempt that calls startAlipayAuth again,
                                // building a fresh helper; the stored code is cleared so the next
                                // login does not send a rejected authorization.
                                DialogUtils.showDialog(LoginActivity.this, "温馨提示", "验证失败，请使用本人实名支付宝进行授权验证",
                                        false, null, "再次验证", "取消", new ConfirmCallback() {
                                            @Override
                                            public void onConfirm(Object arg0) {
                                                startAlipayAuth();
                                            }

                                            @Override
                                            public void onCancel(Object arg0) {

                                            }
                                        });
                                alipayAuthCode = null;
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        });
        alipayAuthHelper.startAuth();
    }

    /**
     * 请求图形验证码
     */
    private void loadImageCaptcha(String mobile) {
        // The mobile value is sent as given, possibly empty when called from initData, together
        // with the login image captcha type.
        CaptchaReq captchaReq = new CaptchaReq();
        captchaReq.setMobile(mobile);
        captchaReq.setType(Enumerate.ImageCaptchaType.LOGIN.getType());
        ApiClient apiClient = new ApiClient(LoginActivity.this);
        // Sent with loading type 0 and no secret parameters; a reply without an image object or
        // with an empty byte array falls back to the default captcha icon.
        apiClient.send(0, ApiConfig.ApiCommand.GETIMAGECAPTCHA.getCode(), captchaReq, null, new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                CResponseBody response = (CResponseBody) object;
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    AuthImageResp authImageResp = (AuthImageResp) response.getObj();
                    if (authImageResp != null) {
                        byte[] imgByte = authImageResp.getImageBytes();
                        if (imgByte.length > 0) {
                            // The image bytes are decoded with BitmapFactory and shown on the
                            // button itself, so tapping the picture is how the user asks for a new
                            // one.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                            authCodeButton.setImageBitmap(bitmap);
                        } else {
                            authCodeButton.setImageResource(R.drawable.icon_login_authcode);
                        }
                    } else {
                        authCodeButton.setImageResource(R.drawable.icon_login_authcode);
                    }
                } else {
                    onFailure(null, response.getCode(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errCode, String errDesc) {
                presenter.showError(errCode, errDesc);
            }
        });
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode(String jobNo) {
        // The account text is used as the mobile number, with the login SMS captcha type.
        CaptchaReq captchaReq = new CaptchaReq();
        captchaReq.setMobile(jobNo);
        captchaReq.setType(Enumerate.ManageCaptchaType.LOGIN.getType());
        ApiClient apiClient = new ApiClient(LoginActivity.this);
        apiClient.send(2, ApiConfig.ApiCommand.GETPHONECAPTCHA.getCode(), captchaReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CResponseBody response = (CResponseBody) object;
                // On success the server's own message under commonParam is shown if present,
                // otherwise a default text, and then the button is locked and the countdown
                // starts; on failure the button stays clickable.
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    String smsMsg = (String) response.getExtMap().get("commonParam");
                    if (!TextUtils.isEmpty(smsMsg)) {
                        CommonUtils.showToast(LoginActivity.this, smsMsg);
                    } else {
                        CommonUtils.showToast(LoginActivity.this, "手机验证码发送成功");
                    }
                    setSmsButtonState(false);
                } else {
                    onFailure(null, response.getCode(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errCode, String errDesc) {
                presenter.showError(errCode, errDesc);
            }
        });
    }

    /**
     * 设置短信按钮状态
     */
    private void setSmsButtonState(boolean available) {
        // true cancels the countdown and restores the clickable button; false greys it out, makes
        // it unclickable and starts countdownTimer, whose onFinish later restores the same look.
        if (available) {
            countDownTimer.cancel();
            smsCodeGetText.setText("获取验证码");
            smsCodeGetText.setTextColor(Color.WHITE);
            smsCodeGetText.setBackgroundResource(R.drawable.selector_resendsms_button);
            smsCodeGetText.setClickable(true);// 可点击
        } else {
            smsCodeGetText.setTextColor(0xff04ba5a);
            smsCodeGetText.setClickable(false);// 不可点击
            smsCodeGetText.setBackgroundResource(R.color.mainbutton_gray);
            countDownTimer.start();// 开启计时器
        }
    }
}
