/*
 * Holds app-wide constants, a lazily cached version code as text, and an encryption helper.
 * encrypt derives its key from a date and a suffix, encrypts the data, and returns null if
 * encryption throws.
 */
package com.talnelin.walkermanager.api;

import com.cyrafen.sdk.utils.KeyUtil;
import com.frame.walker.crypto.CryptoUtil;
import com.talnelin.walkermanager.FApplication;

import java.util.Date;

public class AppUtils {
    public static boolean debugMode = true; // 调试模式
    public static String appName = "YTOWalkerManager"; // 应用
    public static String apkName = appName + "APK"; // apk文件名

    // 版本号（文本）
    private static String versionCodeText = null;
    public static String getVersionCodeText() {

        // Computed once, lazily: the value is the app version code as text, e.g. 12 gives "12".
        if (null == versionCodeText || versionCodeText.length() <= 0) {
            // Reads the version through the application instance, so this must not run before
            // FApplication.onCreate.
            int version = com.talnelin.walkermanager.util.AppUtils.getVersionCode(FApplication.getInstance().getApplicationContext());
            versionCodeText = version + "";
        }
        return versionCodeText;
    }

    /**
     * 安全加密
     */
    public static String encrypt(Date date, String data, String keySuffix) {
        // The key depends on both the date and the suffix, so the same data with a different date
        // gives a different key.
        String key = KeyUtil.buildKey(date, keySuffix);
        String result;
        try {
            result = CryptoUtil.encrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure becomes null, so callers check the result for null instead of catching
            // an exception.
            result = null;
        }
        return result;
    }
}
