/*
 * Uploads today's step count on a repeating timer that runs on the main thread. startUpload posts
 * uploadTask at once, and each run sends the count and schedules the next run.
 */
package com.talnelin.walkermanager.device;

import android.os.Handler;
import android.os.Looper;

import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.StepCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时上传今日步数（STEPUPLOAD），间隔取 AdConfig.getStepUploadTime()（毫秒）
 */
public class StepUploader {

    private static StepUploader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            // The interval is read again on each run, so a changed setting applies from the next
            // upload on. The reply has no effect on this schedule.
            handler.postDelayed(this, FApplication.getInstance().settings.getStepUploadTime());
        }
    };

    public static synchronized StepUploader getInstance() {
        if (instance == null) {
            instance = new StepUploader();
        }
        return instance;
    }

    public void startUpload() {
        // Removing any pending run first keeps a single chain, so calling startUpload twice does
        // not double the uploads.
        handler.removeCallbacks(uploadTask);
        handler.post(uploadTask);
    }

    public void stopUpload() {
        handler.removeCallbacks(uploadTask);
    }

    private void upload() {
        int steps = (int) StepCounter.getInstance(FApplication.getInstance()).getStepsToday();
        Map<String, String> params = new HashMap<>();
        params.put("commonParam", String.valueOf(steps));
        new ApiClient().send(1, ApiConfig.ApiCommand.STEPUPLOAD.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.info("步数上传成功");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed upload is only logged; the next run sends whatever the count is then.
                Logger.info("步数上传失败");
            }
        });
    }
}
