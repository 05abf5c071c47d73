// Stand-in for the Alipay real-name sign-in service as used to check a job number and org code
// against the Alipay real name (registration, edit registration info, the auth page). The Alipay
// app can't be had here, so the app step is skipped: execute() asks the back end directly with
// ALIAUTH ("0122", extMap jobNo, orgCode and, when given, flag) and hands the reply to the callback
// (on the UI thread, as ApiClient does). The auth code is the reply's extMap "commonParam".
package com.talnelin.walkermanager.alipay;

import android.app.Activity;

import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.HashMap;
import java.util.Map;

public class AuthVerifyTask {

    private final Activity activity;
    /** {工号, 网点编码[, 注册校验标记]} */
    private final String[] params;
    private final ResponseCallback callback;
    /** 校验码，校验通过后由服务器返回 */
    private String authCode;

    public AuthVerifyTask(Activity activity, String[] params, ResponseCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 开始实名校验
     */
    public void execute() {
        authCode = null;
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("jobNo", param(0));
        extMap.put("orgCode", param(1));
        if (param(2) != null) {
            extMap.put("flag", param(2));
        }
        new ApiClient(activity).send(0, ApiConfig.ApiCommand.ALIAUTH.getCode(), null, extMap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        authCode = AlipayAuth.codeOf((CResponseBody) result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        callback.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 校验码
     */
    public String getAuthCode() {
        return authCode;
    }

    private String param(int index) {
        return params != null && params.length > index ? params[index] : null;
    }
}
