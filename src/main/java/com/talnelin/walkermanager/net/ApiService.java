package com.talnelin.walkermanager.net;

import android.os.Handler;
import android.os.Looper;

import com.talnelin.walkermanager.api.ApiConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observer;

/**
 * 网络请求：POST到 ApiConfig.baseUrl + "android/" + 接口编号，结果在主线程交给Observer
 */
public class ApiService {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 表单请求（k、s字段）
     */
    public static void postBody(String code, RequestBody body, Observer<ResponseBody> observer) {
        post(code, body, observer);
    }

    /**
     * 多段请求（上传文件）
     */
    public static void postParts(String code, Map<String, RequestBody> parts, Observer<ResponseBody> observer) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> part : parts.entrySet()) {
            builder.addPart(okhttp3.Headers.of("Content-Disposition", "form-data; name=\"" + part.getKey() + "\""), part.getValue());
        }
        post(code, builder.build(), observer);
    }

    private static void post(String code, RequestBody body, final Observer<ResponseBody> observer) {
        Request request = new Request.Builder().url(ApiConfig.baseUrl + "android/" + code).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body;
                try {
                    body = ResponseBody.create(response.body().contentType(), response.body().bytes());
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                final int status = response.code();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status != 200) {
                            observer.onError(new IOException("HTTP " + status));
                            return;
                        }
                        observer.onNext(body);
                        observer.onCompleted();
                    }
                });
            }
        });
    }
}
