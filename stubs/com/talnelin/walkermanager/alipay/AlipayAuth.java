// Stand-in for the Alipay real-name sign-in service (the Alipay app's account authorization used
// when the server asks an unusual device to verify, code C2026). The Alipay app can't be had here,
// so the app step is skipped: startAuth() asks the back end directly with DEVICEALIAUTHRESULT
// ("0129", extMap commonParam = account) and hands the reply to the callback (on the UI thread, as
// ApiClient does). The auth code is the reply's extMap "commonParam".
package com.talnelin.walkermanager.alipay;

import android.app.Activity;

import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.HashMap;
import java.util.Map;

public class AlipayAuth {

    private final Activity activity;
    /** {账号} */
    private final String[] params;
    private final ResponseCallback callback;
    /** 授权码，认证成功后由服务器返回 */
    private String authCode;

    public AlipayAuth(Activity activity, String[] params, ResponseCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 开始授权认证
     */
    public void startAuth() {
        authCode = null;
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("commonParam", params != null && params.length > 0 ? params[0] : null);
        new ApiClient(activity).send(0, ApiConfig.ApiCommand.DEVICEALIAUTHRESULT.getCode(), null, extMap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        authCode = codeOf((CResponseBody) result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        callback.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 授权码
     */
    public String getAuthCode() {
        return authCode;
    }

    static String codeOf(CResponseBody body) {
        if (body == null || body.getExtMap() == null) {
            return null;
        }
        Object code = body.getExtMap().get("commonParam");
        return code instanceof String ? (String) code : null;
    }
}
