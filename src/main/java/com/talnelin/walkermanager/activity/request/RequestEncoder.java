/*
 * Encodes a command, payload, extras and uuid into a form with two fields. k holds the
 * CRequestBody serialised to JSON, encrypted with CryptoUtil and Base64-encoded. s holds the MD5
 * of that Base64 text, URL-encoded. toJson provides the serialisation step and returns null on
 * failure.
 */
package com.talnelin.walkermanager.activity.request;

import okhttp3.FormBody;

import com.cyrafen.sdk.common.IdEntity;
import com.cyrafen.sdk.manage.CRequestBody;
import com.cyrafen.sdk.utils.GsonUtil;
import com.frame.walker.crypto.Md5Utils;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.api.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 功能描述：请求体构建器，负责将请求数据构建成FormBody <br>
 **/
public class RequestEncoder {

    private static String signEntry = null;
    private static String kbodyEntry = null;

    public static FormBody.Builder buildRequest(Integer cmd, Object data,
                                                 Map<String, String> extMap,
                                                 String path, String uuid) {
        String signEntry = null;
        String kbodyEntry = null;
        CRequestBody requestBody = new CRequestBody();
        if (cmd != 0) {
            // 接口指令
            requestBody.setCmd(cmd);
        }
        if (!CommonUtils.isEmpty(uuid)) {
            requestBody.setUuid(uuid);
        }
        String releaseNumber = AppUtils.getVersionCodeText();
        requestBody.setVersion(releaseNumber);

        if (extMap != null) {
            requestBody.setExtMap(extMap);
        }

        if (data != null) {
            // A List payload goes to lst. Any other non-null payload is cast to IdEntity and set
            // as obj, so non-list data must be an IdEntity or the cast throws ClassCastException.
            if (data instanceof List) {
                requestBody.setLst((List) data);
            } else {
                requestBody.setObj((IdEntity) data);
            }
        }

        // 将 data 序列化，并加密，赋值给 k。
        try {
            // If serialisation or encryption throws, the error is only printed and kbodyEntry
            // stays null.
            kbodyEntry = CryptoUtil.encrypt(toJson(requestBody), "9048");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FormBody.Builder builder = new FormBody.Builder();
        try {
            Base64 base64 = new Base64();
            // The signature is computed over the Base64 text itself, so s matches exactly the k
            // value placed in the form.
            byte[] encodeBase64 = base64.encodeBase64(kbodyEntry.getBytes("utf-8"));
            kbodyEntry = new String(encodeBase64);
            String md5Value = Md5Utils.md5(kbodyEntry);
            signEntry = URLEncoder.encode(md5Value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // s is added only together with a non-empty k.
        if (!CommonUtils.isEmpty(kbodyEntry)) {
            builder.add("k", kbodyEntry);
            if (!CommonUtils.isEmpty(signEntry)) {
                builder.add("s", signEntry);
            }
        }
        Logger.info("builder:k=" + kbodyEntry + "s=" + signEntry);
        return builder;
    }

    /**
     * 将对象转化为字符串
     */
    public static String toJson(Object obj) {
        // Returns null when Gson serialisation throws; on success the JSON is also logged.
        String json = null;
        try {
            json = GsonUtil.toJson(obj);
            Logger.info(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
