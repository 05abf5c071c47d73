/*
 * Builds the two parts of a login call: a LoginReq carrying the account, a password encrypted with
 * the request time and account, and any optional codes; and a map holding an MD5 commonSecret
 * derived from device, time, account and password. buildSecretParams takes its time as an
 * argument, so a caller can pass the same Date that was set on the LoginReq.
 */
package com.talnelin.walkermanager.activity.account;

import android.text.TextUtils;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.req.LoginReq;
import com.frame.walker.crypto.Md5Utils;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：登录请求构建器 <br>
 **/
public class LoginRequestBuilder {

    /**
     * 构建登录请求参数
     *
     * @param account       账号
     * @param md5Password   密码
     * @param authCode      验证码
     * @param phoneAuthCode 手机验证码
     * @return 登录请求参数对象
     */
    public LoginReq buildLoginRequest(String account, String md5Password,
                                       String authCode, String phoneAuthCode) {
        // One Date feeds both the password encryption and setTime, so the encrypted password and
        // the time field in the request match.
        Date date = new Date();
        String encryptedPassword = com.talnelin.walkermanager.api.AppUtils.encrypt(date, md5Password, account);
        LoginReq loginReq = new LoginReq();
        loginReq.setAccount(account);
        loginReq.setPassword(encryptedPassword);
        loginReq.setTime(date);
        // Each optional code is set only when non-empty; otherwise that field keeps the value
        // LoginReq starts with.
        if (!CommonUtils.isEmpty(authCode)) {
            loginReq.setAuthCode(authCode);
        }
        if (!CommonUtils.isEmpty(phoneAuthCode)) {
            loginReq.setPhoneAuthCode(phoneAuthCode);
        }
        return loginReq;
    }

    /**
     * 构建登录请求的密文参数
     *
     * @param account     账号
     * @param md5Password 密码
     * @param date        请求时间
     * @return 密文参数Map
     */
    public Map<String, String> buildSecretParams(String account, String md5Password, Date date) {
        String deviceId = FApplication.getInstance().dataManager.getImei();
        String deviceIdSuffix = "00";
        // Uses the last two characters of the device id, falling back to "00" when the id is empty
        // or shorter than two characters; e.g. an id ending in 47 contributes "47".
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 2) {
            deviceIdSuffix = deviceId.substring(deviceId.length() - 2, deviceId.length());
        }
        StringBuffer secret = new StringBuffer();
        String platformType = Enumerate.PlatformType.android.getType().toString();
        // The secret is the platform type, the two-character device suffix, the two-digit seconds
        // of date (e.g. "07"), the account's last four from AppUtils.getLastFour, and then the MD5
        // password, joined in that order. That string is hashed once more with MD5.
        secret.append(platformType).append(deviceIdSuffix)
                .append(DateUtils.formatDate(date, "ss"))
                .append(AppUtils.getLastFour(account))
                .append(md5Password);
        String md5Secret = Md5Utils.md5(secret.toString());
        Map<String, String> map = new HashMap<>();
        map.put("commonSecret", md5Secret);
        return map;
    }
}
