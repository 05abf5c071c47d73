/*
 * Runs an AuthVerifyTask for the stored job number and org code, then sends the resulting auth
 * code to the server and returns the user to the login chooser. initViews reads jobNo and orgCode
 * from the application's data manager, initData inflates and binds the layout, and the next-step
 * button starts submitAuth. On a C1000 result the task supplies a real name and an auth code, and
 * updateAuthStatus sends the auth code in an AlipayReq. The loading dialog shown at the start
 * stays up across both steps and is dismissed in whichever callback ends the chain. Leaving by the
 * back key or the title's finish action clears stored data and opens the login chooser.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.AlipayReq;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.alipay.AuthVerifyTask;

public class AuthPageActivity extends FBaseActivity {
    @BindView(R.id.btn_auth)
    Button mBtnAuth;
    @BindView(R.id.btn_next_step)
    RelativeLayout mBtnNextStep;
    private TextView titleView;
    @BindView(R.id.tv_name)
    TextView mTvName;
    private PayLoadingDialog loadingDialog;
    private AuthVerifyTask authVerifyTask;
    private String authCode;
    /**
     * authCode and realName are filled only after a successful AuthVerifyTask; jobNo and orgCode
     * come from the data manager in initViews and are reused by both the task and
     * updateAuthStatus.
     */
    private String jobNo,orgCode,realName;


    @Override
    protected void initViews() {
        loadingDialog = PayLoadingDialog.getInstance(this, false, "信息校验中...");
        orgCode = FApplication.getInstance().dataManager.getOrgCode();
        jobNo = FApplication.getInstance().dataManager.getJobNo();

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_auth_page);
        ButterKnife.bind(this);
        titleView = (TextView) findViewById(R.id.title_center_tv);
        titleView.setText("信息校验");
    }


    @Override
    protected void initListeners() {
        // Relies on initData having already bound mBtnNextStep; if listeners were attached before
        // binding, this field would still be null.
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "信息校验提示界面");
        // The dialog field is replaced on every resume, so submitAuth shows whichever instance was
        // obtained last.
        loadingDialog = PayLoadingDialog.getInstance(this, false, "信息校验...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "信息校验提示界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Only jobNo and orgCode go to the task, in that order. The dialog is left showing on the
     * success path because the callbacks in updateAuthStatus dismiss it.
     */
    private void submitAuth() {
        loadingDialog.show();
        authVerifyTask = new AuthVerifyTask(this, new String[]{jobNo,orgCode}, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody cResponseBody=(CResponseBody) obj;
                // Any code other than C1000 is passed to this callback's own onFailure, so server
                // rejections and task errors share one handling path.
                if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    AlipayUserResp response = (AlipayUserResp) cResponseBody.getObj();
                    realName=response.getRealName();
                    // Read from the task after it reports success; updateAuthStatus depends on
                    // this value being set first.
                    authCode=authVerifyTask.getAuthCode();
                    updateAuthStatus();
                } else {
                    onFailure(null,cResponseBody.getCode(),cResponseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Codes from C1114 through C1117 inclusive offer a choice. Confirm opens
                // RegisterPersonInfoActivity and keeps this screen open; cancel opens the login
                // chooser, finishes this screen and clears stored data.
                if (code >= CodeEnum.C1114.getCode()  && code <= CodeEnum.C1117.getCode() ) {
                    DialogUtils.showConfirmDialog(AuthPageActivity.this, "温馨提示", message, false, null, "取消", "修改", new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object obj) {
                            startActivity(new Intent(AuthPageActivity.this, RegisterPersonInfoActivity.class));
                        }

                        @Override
                        public void onCancel(Object obj) {
                            startActivity(new Intent(AuthPageActivity.this, ExpressLoginChooseActivity.class));
                            finish();
                            FApplication.getInstance().dataManager.clearAll();
                        }
                    });
                } else {
                    // All other codes, including those rerouted from onSuccess, go to the
                    // presenter's generic error display.
                    presenter.showError(code, message);
                }
                // Clears any name from an earlier success so that a failed attempt leaves no stale
                // value.
                realName = "";
            }
        });
        authVerifyTask.execute();
    }

    private void updateAuthStatus() {
        AlipayReq alipayReq=new AlipayReq();
        alipayReq.setCode(authCode);
        alipayReq.setJobNo(jobNo);
        alipayReq.setOrgCode(orgCode);
        ApiClient apiClient = new ApiClient(this);
        // A C1000 reply shows a toast and opens the login chooser, but this screen is not finished
        // here.
        apiClient.send(1, ApiConfig.ApiCommand.UPDATEAUTHSTATUS.getCode(),alipayReq,null, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody cResponseBody = (CResponseBody) obj;
                if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(AuthPageActivity.this, "信息校验成功,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(AuthPageActivity.this, ExpressLoginChooseActivity.class));
                } else {
                    // The rerouted call dismisses the dialog, so the isShowing check that follows
                    // finds nothing to dismiss.
                    onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                presenter.showError(code, message);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finishOnclick(View target) {
        super.finishOnclick(target);
        startActivity(new Intent(AuthPageActivity.this, ExpressLoginChooseActivity.class));
        FApplication.getInstance().dataManager.clearAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AuthPageActivity.this, ExpressLoginChooseActivity.class));
            finish();
            FApplication.getInstance().dataManager.clearAll();
            // The back key is consumed, so the default finish never runs and this screen is
            // finished explicitly here.
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
