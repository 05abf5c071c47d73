/*
 * Wraps the app's form POSTs and multipart uploads. send adds the device id, phone model, phone
 * brand and any saved location to the extra-parameter map. sendRequest then has RequestEncoder
 * turn the command, data and map into an encoded form and posts it through ApiService. upload
 * sends the file, the uuid and the extras as separate parts without adding the device fields. Both
 * observers parse the JSON reply the same way. A CodeEnum.C1033 code goes to ResponseHandler when
 * an Activity is held; otherwise the body is deserialized by its cmd type and passed to onSuccess.
 * The loading dialog and the last raw response are fields shared by every call on one instance.
 */
package com.talnelin.walkermanager.activity.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import android.app.Activity;
import android.text.TextUtils;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CMDFactory;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.utils.GsonUtil;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.log.Logger;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.net.ApiService;
import com.talnelin.walkermanager.data.ValueBean;
import com.talnelin.walkermanager.device.LocationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 功能描述：API客户端封装类，负责处理
 * 1. 构建参数并加密
 * 2. 发送请求
 * 3. 处理响应
 **/
public class ApiClient {

    /**
     * Loading对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 关联的Activity
     */
    private Activity activity;

    /**
     * 上次响应的原始JSON字符串
     */
    private String lastResponse;

    /**
     * Without an Activity, a reply carrying the C1033 code falls through to the cmd or plain
     * branch and reaches onSuccess, and the callbacks never dismiss a loading dialog.
     */
    public ApiClient() {
    }

    public ApiClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 发送POST请求
     *
     * @param loadingType 加载类型：1=带UUID，2=显示loading，3=带UUID并显示loading，其他=均不处理
     * @param url         请求路径
     * @param data        请求数据对象
     * @param extMap      扩展参数Map
     * @param callback    响应回调
     */
    public void send(int loadingType, String url, Object data, Map<String, String> extMap,
                     final ResponseCallback callback) {
        // uuid stays empty unless the type is 1 or 3, and RequestEncoder puts it on the request
        // body only when it is non-empty.
        String uuid = "";
        switch (loadingType) {
            case 1:
                uuid = FApplication.getInstance().dataManager.getUuid();
                break;
            case 2:
                loadingDialog = LoadingDialog.getInstance(activity, false);
                loadingDialog.show();
                break;
            case 3:
                uuid = FApplication.getInstance().dataManager.getUuid();
                loadingDialog = LoadingDialog.getInstance(activity, false);
                loadingDialog.show();
                break;
            default:
                break;
        }

        // A null map is replaced so the device fields can always be added. A caller's non-null map
        // is filled in place, so it comes back holding these keys.
        if (extMap == null) {
            extMap = new HashMap<>();
        }

        String device = FApplication.getInstance().dataManager.getImei();
        String phoneModel = FApplication.getInstance().dataManager.getPhoneModel();
        String phoneBrand = FApplication.getInstance().dataManager.getPhoneManufacture();
        ValueBean location = LocationHelper.getInstance().getSavedLocation();
        extMap.put("device", device);
        extMap.put("phoneModel", phoneModel);
        extMap.put("phoneBrand", phoneBrand);
        // Location keys are added only when a saved location exists: the second value is sent as
        // longitude and the first as latitude.
        if (location != null) {
            extMap.put("longitude", location.getSecondValue());
            extMap.put("latitude", location.getFirstValue());
        }

        sendRequest(uuid, url, data, extMap, callback);
    }

    /**
     * 构建并发送请求
     */
    private void sendRequest(String uuid, String url, Object data, Map<String, String> extMap,
                             final ResponseCallback callback) {
        // The command number is derived from the path; when it is 0, RequestEncoder leaves cmd
        // unset on the body.
        int cmd = ApiConfig.ApiCommand.categoryOf(url);
        FormBody.Builder builder = RequestEncoder.buildRequest(cmd, data, extMap, url, uuid);
        FormBody requestBody = builder.build();
        Logger.info("URL: " + ApiConfig.baseUrl + "android/" + url);

        ApiService.postBody(url, requestBody, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Transport errors, and exceptions rerouted from onNext, both report code 10000
                // with the CodeEnum.C1069 description.
                callback.onFailure(throwable, 10000, CodeEnum.C1069.getDesc());
                if (loadingDialog != null
                        && loadingDialog.isShowing()
                        && activity != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(ResponseBody responsebody) {
                try {
                    String result = responsebody.string();
                    Logger.info("MainHelper_post_" + url + result);
                    // The raw text is stored before parsing, so getLastResponse returns it even
                    // when parsing below throws.
                    lastResponse = result;
                    JsonObject bean = GsonUtil.getBean(result, JsonObject.class);
                    int code = bean.get("code").getAsInt();
                    // The C1033 code goes to ResponseHandler only when an Activity is held. The
                    // caller then still gets onFailure with that code and a null throwable and
                    // message.
                    if (code == CodeEnum.C1033.getCode() && activity != null) {
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, CResponseBody.class);
                        new ResponseHandler(activity).handleResponse(responseBody);
                        callback.onFailure(null, code, null);
                    } else if (bean.get("cmd") != null) {
                        byte cmd = bean.get("cmd").getAsByte();
                        TypeToken<?> type = CMDFactory.buildRespTypeTokenByCmd(Integer.valueOf(cmd));
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, type.getType());
                        callback.onSuccess(responseBody);
                    } else {
                        // Without a cmd, the reply is read as a plain CResponseBody and still
                        // counts as success, whatever its code.
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, CResponseBody.class);
                        callback.onSuccess(responseBody);
                    }
                } catch (Exception e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        Logger.info(e.getMessage());
                    }
                    // Any exception from parsing, or thrown inside the caller's onSuccess, is
                    // logged and passed to onError, so the caller receives onFailure.
                    onError(e);
                }
                // The dialog is dismissed after either outcome, but only when one is held, still
                // showing, and an Activity is present.
                if (loadingDialog != null
                        && loadingDialog.isShowing()
                        && activity != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 上传文件请求
     *
     * @param loadingType 加载类型
     * @param url         请求路径
     * @param file        要上传的文件
     * @param extMap      扩展参数Map
     * @param callback    响应回调
     */
    public void upload(int loadingType, String url, File file, Map<String, String> extMap,
                       final ResponseCallback callback) {
        // The loading types mean the same as in send, but a dialog is created only when an
        // Activity is held. The extra map is sent as given, without device or location fields.
        String uuid = "";
        switch (loadingType) {
            case 1:
                uuid = FApplication.getInstance().dataManager.getUuid();
                break;
            case 2:
                if (activity != null) {
                    loadingDialog = LoadingDialog.getInstance(activity, false);
                    loadingDialog.show();
                }
                break;
            case 3:
                uuid = FApplication.getInstance().dataManager.getUuid();
                if (activity != null) {
                    loadingDialog = LoadingDialog.getInstance(activity, false);
                    loadingDialog.show();
                }
                break;
            default:
                break;
        }
        uploadFile(uuid, url, file, extMap, callback);
    }

    /**
     * 构建并发送文件上传请求
     */
    private void uploadFile(String uuid, String url, File file, Map<String, String> extMap,
                            final ResponseCallback callback) {
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody imageBody = RequestBody.create(
                MediaType.parse("image/*"), file);
        // The key carries the filename. When the part name is quoted into a Content-Disposition
        // header as name="<key>", it reads name="picture"; filename="a.jpg" for a file named
        // a.jpg.
        partMap.put("picture\"; filename=\"" + file.getName(), imageBody);
        // The uuid part is always sent, even when it is empty for loading types other than 1 and
        // 3.
        partMap.put("uuid", RequestBody.create(
                MediaType.parse("text/plain"), uuid));

        if (extMap != null && extMap.size() > 0) {
            // Each extra entry becomes its own text/plain part alongside the picture and uuid
            // parts.
            for (Map.Entry<String, String> entry : extMap.entrySet()) {
                partMap.put(entry.getKey(), RequestBody.create(
                        MediaType.parse("text/plain"), entry.getValue()));
            }
        }

        Logger.info("URL: " + ApiConfig.baseUrl + "/" + url);
        // The observer below repeats sendRequest's handling: the same C1033, cmd and fallback
        // branches, the same 10000 error code, and the same dismissal rule.
        ApiService.postParts(url, partMap, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure(throwable, 10000, CodeEnum.C1069.getDesc());
                if (loadingDialog != null
                        && loadingDialog.isShowing()
                        && activity != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(ResponseBody responsebody) {
                try {
                    String result = responsebody.string();
                    Logger.info("MainHelper_post_" + url + result);
                    lastResponse = result;
                    JsonObject bean = GsonUtil.getBean(result, JsonObject.class);
                    int code = bean.get("code").getAsInt();
                    if (code == CodeEnum.C1033.getCode() && activity != null) {
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, CResponseBody.class);
                        new ResponseHandler(activity).handleResponse(responseBody);
                        callback.onFailure(null, code, null);
                    } else if (bean.get("cmd") != null) {
                        byte cmd = bean.get("cmd").getAsByte();
                        TypeToken<?> type = CMDFactory.buildRespTypeTokenByCmd(Integer.valueOf(cmd));
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, type.getType());
                        callback.onSuccess(responseBody);
                    } else {
                        CResponseBody responseBody = (CResponseBody) GsonUtil.getBean(bean, CResponseBody.class);
                        callback.onSuccess(responseBody);
                    }
                } catch (Exception e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        Logger.info(e.getMessage());
                    }
                    onError(e);
                }
                if (loadingDialog != null
                        && loadingDialog.isShowing()
                        && activity != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取上次响应的原始JSON字符串
     */
    public String getLastResponse() {
        // Holds the raw body of the most recent reply received by either observer on this
        // instance. It is null until a reply arrives and is overwritten by whichever reply comes
        // last.
        return lastResponse;
    }
}
