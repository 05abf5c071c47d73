/*
 * Splash screen that fills in device details in the shared data manager and wipes stored data when
 * the app's version code changes. Once the window first gains focus, it asks the server for
 * version information. Depending on the reply, it either shows an update popup (forced or
 * optional) or routes to the login, review, authorization or home page, using the returned login
 * status and the stored credentials and role. Every route goes through startNextPage, which keeps
 * the splash up for at least three seconds from startTime. The isStopped flag stops delayed work
 * from opening a page or dialog while the activity is stopped.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.common.resp.AppConfigResp;
import com.cyrafen.sdk.common.resp.CheckVersionResp;
import com.cyrafen.sdk.common.resp.LoginStatusResp;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.util.SoundPlayer;
import com.talnelin.walkermanager.util.TagAliasHelper;
import com.talnelin.walkermanager.util.UpdateDownloader;
import com.talnelin.walkermanager.device.LocationHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WelComeActivity extends FBaseActivity {
    /**
     * Millisecond timestamp taken in initViews. startNextPage measures its three-second minimum
     * from this value.
     */
    private long startTime;
    /**
     * Built lazily, only once, by showUpdateDialog. It is dismissed before every timed navigation
     * and again in onDestroy so the popup window does not outlive the activity.
     */
    private PopupWindow popupWindow;
    /**
     * Set in onStop and cleared in onResume. The delayed runnables read it so that no page or
     * dialog is started while the activity is stopped.
     */
    private boolean isStopped;
    /**
     * Ensures checkUpdate runs once per visible period, even when focus comes and goes because of
     * dialogs or the popup.
     */
    private boolean updateChecked;

    @Override
    protected void initViews() {
        startTime = new Date().getTime();
        LocationHelper.getInstance().startLocation();
        SoundPlayer.getInstance();
        String deviceId = FApplication.getInstance().dataManager.getImei();
        // The stored device id is kept when present. Only a null or empty value is replaced by a
        // freshly read id, which is then persisted.
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = CommonUtils.getDeviceId(this);
            FApplication.getInstance().dataManager.setImei(deviceId);
        }
        // Model and manufacturer are written only when empty, so values already stored are never
        // overwritten here.
        if (TextUtils.isEmpty(FApplication.getInstance().dataManager.getPhoneModel())) {
            FApplication.getInstance().dataManager.setPhoneModel(android.os.Build.MODEL);
        }
        if (TextUtils.isEmpty(FApplication.getInstance().dataManager.getPhoneManufacture())) {
            FApplication.getInstance().dataManager.setPhoneManufacture(android.os.Build.MANUFACTURER);
        }
        //清除旧版本配置
        String oldVersion = PrefsUtil.getString("OldVersion");
        // The current version code is compared as a string with the one saved under "OldVersion".
        // When they differ, clearAll runs after the device fields above were filled, and the new
        // code is saved so the wipe happens once per version change.
        String newVersion = "" + AppUtils.getVersionCode(WelComeActivity.this);
        if (!newVersion.equals(oldVersion)) {
            FApplication.getInstance().dataManager.clearAll();
            PrefsUtil.putString("OldVersion", newVersion);
        }

    }

    @Override
    protected void initData() {
        // The popup in showUpdateDialog is anchored to welcome_main_ll, so that view must stay in
        // this layout.
        setContentView(R.layout.activity_welcome);
        setStatusBarColor(R.color.white);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The check waits for window focus rather than starting in initViews. The flag keeps a
        // later focus change from sending a second request.
        if (hasFocus && !updateChecked) {
            updateChecked = true;
            checkUpdate();//检测更新
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "初始化页面-启动页");
        isStopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "初始化页面-启动页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        // A check or start skipped while stopped runs again at the next focus.
        updateChecked = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity's window goes away.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    //检测更新
    private void checkUpdate() {
        String curVerCode = "" + AppUtils.getVersionCode(WelComeActivity.this);
        Map<String, String> params = new HashMap<>();
        // The current version code is sent as "commonParam"; the server decides from it whether an
        // update exists.
        params.put("commonParam", curVerCode);
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(1, ApiConfig.ApiCommand.CHECKUPDATE.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody cResponseBody = (CResponseBody) obj;
                // Only C1000 counts as success. Any other code is passed to onFailure with the
                // server's code and prompt, so both failure paths show the error and then
                // navigate.
                if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    Logger.info("返回成功");
                    CheckVersionResp checkVersionResp = (CheckVersionResp) cResponseBody.getObj();
                    if (checkVersionResp != null) {
                        handleVersionResult(checkVersionResp);
                    } else {
                        finish();
                    }
                } else {
                    onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable e, int code, final String prompt) {
                presenter.showError(code, prompt);
                //检查登录状态
                navigateByLoginStatus(null);
            }
        });
    }

    //判断是否跳转引导页
    private boolean shouldShowGuide() {
        // Returns false, so navigateByLoginStatus always takes its non-guide branch.
        return false;
    }

    //处理更新返回结果
    private void handleVersionResult(final CheckVersionResp checkVersionResp) {
        //更新配置信息
        AppConfigResp appConfigResp = checkVersionResp.getAppConfigResp();
        if (appConfigResp != null && appConfigResp.getUploadInterval() != null) {
            // The server interval is multiplied by 1000 before it is compared and stored, so 30
            // becomes 30000. LocalService is started only when the stored value actually changes.
            if (FApplication.getInstance().settings.getStepUploadTime() != appConfigResp.getUploadInterval().intValue() * 1000) {
                FApplication.getInstance().settings.setStepUploadTime(appConfigResp.getUploadInterval().intValue() * 1000);
                Intent intent = new Intent(WelComeActivity.this, LocalService.class);
                startService(intent);
            }
        }
        FApplication.getInstance().startTime = checkVersionResp.getAdId();
        String downloadUrl = checkVersionResp.getDownloadUrl();
        final LoginStatusResp loginStatusResp = checkVersionResp.getLoginStatusResp();
        // An empty download URL means no update, and navigation happens at once. Otherwise
        // checkForceUpdate chooses between the forced dialog, the optional dialog and direct
        // navigation.
        if (CommonUtils.isEmpty(downloadUrl)) {
            //不需要更新
            Logger.info("不需要更新");
            navigateByLoginStatus(loginStatusResp);
            return;
        } else {
            Logger.info("需要更新");
            //检查强制更新
            checkForceUpdate(checkVersionResp);
        }
    }

    //根据登录状态页面跳转
    private void navigateByLoginStatus(LoginStatusResp loginStatusResp) {
        if (!shouldShowGuide()) {
            Logger.info("不需要跳转引导页");
            String mobile = FApplication.getInstance().dataManager.getBindMobil();
            String pwd = FApplication.getInstance().dataManager.getPw();
            Intent intent = new Intent();
            if (loginStatusResp != null) {
                Byte loginStatusCode = loginStatusResp.getStatusCode();
                //正常登录
                if (loginStatusCode.equals(Enumerate.LoginStatus.normal.getCode())) {
                    if (CommonUtils.isEmpty(mobile) || CommonUtils.isEmpty(pwd)) {
                        intent.setClass(this, ExpressLoginChooseActivity.class);
                        // Passing the current time lets startNextPage wait out whatever remains of
                        // the three seconds.
                        startNextPage((new Date()).getTime(), intent);
                        return;
                    }
                    //检查是否提交审核
                    if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getRole())) {
                        if (FApplication.getInstance().dataManager.getAuthorizationStatus() != null && FApplication.getInstance().dataManager.getAuthorizationStatus().equals((byte) 1)) {
                            intent.setClass(this, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
                            Intent it1 = new Intent(this, LocalService.class);
                            startService(it1);
                        } else {
                            intent.setClass(this, AuthPageActivity.class);
                        }
                    } else {
                        intent.setClass(this, MainNoReviewActivity.class);
                    }
                    startNextPage((new Date()).getTime(), intent);

                } else if (loginStatusCode.equals(Enumerate.LoginStatus.kicked.getCode())) {
                    //被踢下线
                    DialogUtils.showAlertDialog(WelComeActivity.this, "下线通知", "您的账号于" + DateUtils.formatDate(loginStatusResp.getTickedTime(), "HH:mm") + "在另一台设备上登录。如非本人操作，则密码可能已泄露，建议及时修改密码。", "确定", new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object data) {
                            // The service is stopped, stored data cleared and push alias and tags
                            // reset before the login chooser opens, so the old session leaves
                            // nothing behind.
                            stopService(new Intent(WelComeActivity.this, LocalService.class));
                            FApplication.getInstance().dataManager.clearAll();
                            TagAliasHelper.setAliasAndTags("", null);
                            Intent intent = new Intent(WelComeActivity.this, ExpressLoginChooseActivity.class);
                            startNextPage((new Date()).getTime(), intent);
                        }
                    }, false, -1, null);
                } else {
                    // Any status other than normal or kicked gets the same reset as a confirmed
                    // kick, without an alert.
                    stopService(new Intent(WelComeActivity.this, LocalService.class));
                    FApplication.getInstance().dataManager.clearAll();
                    TagAliasHelper.setAliasAndTags("", null);
                    intent.setClass(this, ExpressLoginChooseActivity.class);
                    startNextPage((new Date()).getTime(), intent);
                }
            } else {
                // No login status arrives here both after a failed request and when the reply
                // carries none. The routing matches the normal-status branch, except that missing
                // credentials also reset the push alias and tags.
                if (CommonUtils.isEmpty(mobile) || CommonUtils.isEmpty(pwd)) {
                    intent.setClass(this, ExpressLoginChooseActivity.class);
                    startNextPage((new Date()).getTime(), intent);
                    TagAliasHelper.setAliasAndTags("", null);
                    return;
                }
                //检查是否提交审核
                if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getRole())) {
                    if (FApplication.getInstance().dataManager.getAuthorizationStatus() != null && FApplication.getInstance().dataManager.getAuthorizationStatus().equals((byte) 1)) {
                        intent.setClass(this, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
                        Intent it1 = new Intent(this, LocalService.class);
                        startService(it1);
                    } else {
                        intent.setClass(this, AuthPageActivity.class);
                    }
                } else {
                    intent.setClass(this, MainNoReviewActivity.class);
                }
                startNextPage((new Date()).getTime(), intent);
            }
        } else {
            Logger.info("需要跳转引导页");
            Intent intent = new Intent();
            intent.setClass(this, GuidePagesActivity.class);
            startNextPage((new Date()).getTime(), intent);
        }
    }

    //检查强制更新
    private void checkForceUpdate(final CheckVersionResp checkVersionResp) {
        // A forced update always shows the dialog. An optional one is skipped when its version
        // equals the one the user cancelled before.
        final boolean forceUpdate = checkVersionResp.getIsForceUpdate();
        final LoginStatusResp loginStatusResp = checkVersionResp.getLoginStatusResp();
        if (forceUpdate) {
            //强制更新
            showUpdateDialogDelayed(checkVersionResp, forceUpdate);
        } else {
            //检查是否已忽略过该版本
            String shownUpdateDialogVersion = PrefsUtil.getString("NoForceVersion");
            // "NoForceVersion" is written only by the cancel button, so choosing "next" lets the
            // optional dialog return on the next launch.
            if (checkVersionResp.getVersion().equals(shownUpdateDialogVersion)) {
                navigateByLoginStatus(loginStatusResp);
            } else {
                showUpdateDialogDelayed(checkVersionResp, forceUpdate);
            }
        }
    }

    public void startNextPage(long nowTime, final Intent intent) {
        Logger.info("startTime--" + startTime + "nowTime--" + nowTime);
        // Example: with 1200 ms elapsed, the else branch waits 3000 - 1200 = 1800 ms. With 3500 ms
        // elapsed, navigation happens at once.
        if (nowTime - startTime >= 3000) {
            Logger.info("大于等于3秒");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // While stopped, neither path starts the next page. onStop also cleared updateChecked,
            // so the next focus repeats the whole check.
            if (!isStopped) {
                startActivity(intent);
                finish();
            }
        } else {
            Logger.info("小于3秒");
            // new Handler() binds to the calling thread's looper, so the runnable runs on the
            // thread that called startNextPage.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (!isStopped) {
                        startActivity(intent);
                        finish();
                    }
                }
            }, 3000 - (nowTime - startTime));
        }
    }

    public void showUpdateDialogDelayed(final CheckVersionResp checkVersionResp, final boolean forceUpdate) {
        // The dialog appears 500 ms later and is skipped if the activity stopped in the meantime.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isStopped) {
                    showUpdateDialog(checkVersionResp, forceUpdate);
                }
            }
        }, 500);
    }

    public void showUpdateDialog(final CheckVersionResp checkVersionResp, final boolean forceUpdate) {
        // The view and listeners are built only on the first call. Later calls reshow the same
        // popup, whose listeners keep the checkVersionResp and forceUpdate captured at that first
        // build.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) WelComeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inputView = inflater.inflate(R.layout.pop_update, null);
            TextView messageTv = (TextView) inputView.findViewById(R.id.updatepop_content_tv);
            Button confirmBt = (Button) inputView.findViewById(R.id.updatepop_confirm_bt);
            Button nextBt = (Button) inputView.findViewById(R.id.updatepop_next_bt);
            Button cancelBt = (Button) inputView.findViewById(R.id.updatepop_cancel_bt);
            messageTv.setText(checkVersionResp.getDescription());
            // A forced update hides "next", leaving only download or cancel.
            if (forceUpdate) {
                nextBt.setVisibility(View.GONE);
            } else {
                nextBt.setVisibility(View.VISIBLE);
            }
            confirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Download starts under apkName plus ".apk", and the popup closes. This path
                    // does not navigate.
                    UpdateDownloader updateDownloader = new UpdateDownloader();
                    updateDownloader.download(checkVersionResp.getDownloadUrl(), com.talnelin.walkermanager.api.AppUtils.apkName + ".apk");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            nextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateByLoginStatus(checkVersionResp.getLoginStatusResp());
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling a forced update closes the splash without navigating. Cancelling
                    // an optional one records the version so its dialog is skipped next time, then
                    // continues to the next page.
                    if (forceUpdate) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        finish();
                    } else {
                        PrefsUtil.putString("NoForceVersion", checkVersionResp.getVersion());
                        navigateByLoginStatus(checkVersionResp.getLoginStatusResp());
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });
            // Full-screen popup that covers the splash layout.
            popupWindow = new PopupWindow(inputView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The popup is centred over welcome_main_ll, found in the current content view.
        popupWindow.showAtLocation((View) findViewById(R.id.welcome_main_ll), Gravity.CENTER, 0, 0);
    }

}
