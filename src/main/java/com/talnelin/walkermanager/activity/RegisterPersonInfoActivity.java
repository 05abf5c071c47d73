/*
 * Lets a user change the job number and organisation code tied to their account. As a code of six
 * or more characters is typed, a GETSHOPINFO request looks up the matching name and shows it under
 * the field. Tapping the auth layout runs AuthVerifyTask on the two values. On a C1000 reply, the
 * real name and auth code are stored in fields, and a confirmation dialog then calls
 * modifyRegisterInfo, which reads those fields to send MODIFYREGISTERINFO. A successful modify
 * saves the new values locally, marks the role as waiting for verification and opens
 * MainNoReviewActivity.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.AlipayReq;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.alipay.AuthVerifyTask;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.CallUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterPersonInfoActivity extends FBaseActivity {

    private RelativeLayout authLayout;
    private TextView titleCenterTv;
    private TextView reOrgCodeTv;

    private String tel;//由上一页传进来
    private String code;
    private String password;
    /**
     * Read from the RegisterCode extra, defaulting to -1. Only the value 0, as sent by
     * RegisterSetPWActivity, makes initData read the tel, code and pw extras.
     */
    private int registerCode;

    private EditText jobNoEt, orgCodeEt;
    private Button registerBtn;

    /**
     * jobNo and orgCode are first taken from intent extras, but verifyAccount overwrites them from
     * the edit fields before any request uses them. realName and checkCode are set only by a
     * successful verification and are read later by modifyRegisterInfo.
     */
    private String jobNo,orgCode,realName,checkCode;

    private LoadingDialog loadingDialog;

    /**
     * Kept as a field so the success callback can read getAuthCode from the same task instance
     * that produced the reply.
     */
    private AuthVerifyTask verifyTask;

    private PayLoadingDialog waitDialog;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
        // Shown by verifyAccount and dismissed in both verification callbacks, each guarded by
        // isShowing.
        waitDialog = PayLoadingDialog.getInstance(this, false, "信息校验中...");
        if (getIntent() != null) {
            registerCode = getIntent().getIntExtra("RegisterCode", -1);
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_register_personinfo);

        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        titleCenterTv.setText("信息修改");
        jobNoEt = (EditText) findViewById(R.id.jobNo_et);
        orgCodeEt = (EditText) findViewById(R.id.orgCode_et);
        registerBtn = (Button) findViewById(R.id.btn_register);

        reOrgCodeTv = (TextView) findViewById(R.id.reOrgCode_tv);
        authLayout = (RelativeLayout) findViewById(R.id.btn_auth);

        // registerCode is assigned in initViews, so this check only sees the extra if initViews
        // has already run.
        if (registerCode == 0) {
            if (getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                tel = extras.getString("tel");
                code = extras.getString("code");
                password = extras.getString("pw");
            }
        }
        orgCode = getIntent().getStringExtra("orgcode");
        jobNo = getIntent().getStringExtra("jobno");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        orgCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // This length test uses the raw text, while the inner one uses the trimmed text.
                // For " 12345" (six characters with a leading space) the label is made visible,
                // but the trimmed "12345" has five characters, so no lookup is sent.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 6) {
                    reOrgCodeTv.setVisibility(View.VISIBLE);
                    final String orgCode = s.toString().trim();
                    if (!TextUtils.isEmpty(orgCode) && orgCode.length() >= 6) {
                        //请求网络，查询网点名称
                        ApiClient apiClient = new ApiClient(RegisterPersonInfoActivity.this);
                        Map<String, String> extmap = new HashMap<>();
                        extmap.put("commonParam", orgCode);
                        apiClient.send(2, ApiConfig.ApiCommand.GETSHOPINFO.getCode(), null, extmap, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Each keystroke can start its own request, so a reply is applied
                                // only if its code still matches the field. After typing "123456"
                                // then "1234567", the reply for "123456" is dropped.
                                if (!orgCode.equals(orgCodeEt.getText().toString().trim())) {
                                    return;
                                }
                                CResponseBody responseBody = (CResponseBody) obj;
                                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                                    String orgName = (String) responseBody.getExtMap().get("commonParam");
                                    if (!TextUtils.isEmpty(orgName)) {
                                        reOrgCodeTv.setVisibility(View.VISIBLE);
                                        reOrgCodeTv.setText(orgName);
                                    } else {
                                        reOrgCodeTv.setVisibility(View.INVISIBLE);
                                        reOrgCodeTv.setText("");
                                    }
                                } else {
                                    // A non-C1000 reply goes through onFailure, which clears the
                                    // label and shows the prompt, subject to the same staleness
                                    // check.
                                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, int errorCode, String description) {
                                if (!orgCode.equals(orgCodeEt.getText().toString().trim())) {
                                    return;
                                }
                                reOrgCodeTv.setVisibility(View.INVISIBLE);
                                reOrgCodeTv.setText("");
                                presenter.showError(errorCode, description);
                            }
                        });
                    }
                } else {
                    reOrgCodeTv.setVisibility(View.INVISIBLE);
                    reOrgCodeTv.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.hideKeyboard(FApplication.getInstance().getApplicationInstance(),jobNoEt);
                verifyAccount();
            }
        });

        // setText fires the TextWatcher registered above, so a stored org code of six or more
        // characters starts a name lookup as soon as the screen opens. The watcher must be added
        // first for that to happen.
        jobNoEt.setText(FApplication.getInstance().dataManager.getJobNo());
        orgCodeEt.setText(FApplication.getInstance().dataManager.getOrgCode());
    }

    private void verifyAccount() {
        jobNo = jobNoEt.getText().toString().trim();
        orgCode = orgCodeEt.getText().toString().trim();
        waitDialog.show();
        verifyTask = new AuthVerifyTask(this, new String[]{jobNo,orgCode}, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody responseBody = (CResponseBody) obj;
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    AlipayUserResp userInfo = (AlipayUserResp) responseBody.getObj();
                    realName = userInfo.getRealName();
                    // checkCode holds the task's auth code and is later sent as the request code
                    // by modifyRegisterInfo. If the user cancels the dialog, it and realName stay
                    // set from this verification.
                    checkCode = verifyTask.getAuthCode();

                    DialogUtils.showConfirmDialog(RegisterPersonInfoActivity.this, "温馨提示","您的账户信息校验通过，提交此次更改后，将由上级管理部门重新审核",
                            false, null, "取消", "确定", new ConfirmCallback(){
                                @Override
                                public void onConfirm(Object obj) {
                                    // Passes the values read at verification time, not the current
                                    // field text, so edits made while the dialog is open are not
                                    // submitted.
                                    modifyRegisterInfo(jobNo,orgCode);
                                }

                                @Override
                                public void onCancel(Object obj) {
                                    super.onCancel(obj);
                                }
                            });
                } else {
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
                // When the else branch above has already run onFailure, the dialog is dismissed
                // there, and this isShowing check prevents a second dismiss.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String description) {
                // Codes from C1114 through C1117 inclusive get a modal alert with the server's
                // description; any other code goes to presenter.showError.
                if (errorCode >= CodeEnum.C1114.getCode() && errorCode <= CodeEnum.C1117.getCode()) {
                    DialogUtils.showAlertDialog(RegisterPersonInfoActivity.this, "温馨提示",
                            description, "确定",
                            new ConfirmCallback(){
                                @Override
                                public void onConfirm(Object obj) {
                                }
                            }, false,-1,null);
                } else {
                    presenter.showError(errorCode, description);
                }
                // Clears the name from any earlier successful verification; checkCode is left
                // unchanged.
                realName = "";
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
        verifyTask.execute();
    }

    /**
     * Builds the request from checkCode plus the two parameters, which shadow the fields of the
     * same names. It must follow a successful verifyAccount, since checkCode and realName are only
     * filled there.
     */
    protected void modifyRegisterInfo(final String jobNo, final String orgCode){
        AlipayReq alipayReq = new AlipayReq();
        alipayReq.setCode(checkCode);
        alipayReq.setJobNo(jobNo);
        alipayReq.setOrgCode(orgCode);

        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.MODIFYREGISTERINFO.getCode(), alipayReq, null,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        CResponseBody responseBody = (CResponseBody) obj;
                        if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                            CommonUtils.showToast(RegisterPersonInfoActivity.this, "修改成功");
                            FApplication.getInstance().dataManager.setJobNo(jobNo);
                            FApplication.getInstance().dataManager.setOrgCode(orgCode);
                            // The nickname comes from the verified real name rather than from any
                            // input on this screen.
                            FApplication.getInstance().dataManager.setNickname(realName);
                            // Stores the WAIT_VERIFY status type as a string under the roleStatus
                            // preference key.
                            PrefsUtil.putString("roleStatus", Enumerate.ManagerStatus.WAIT_VERIFY.getType().toString());
                            startActivity(new Intent(RegisterPersonInfoActivity.this,MainNoReviewActivity.class));
                        } else {
                            onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(Throwable e, int errorCode, String description) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        presenter.showError(errorCode, description);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page label, so StatService can time each
        // visit to this screen.
        StatService.onPageStart(this, "注册4");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注册4");
    }
}
