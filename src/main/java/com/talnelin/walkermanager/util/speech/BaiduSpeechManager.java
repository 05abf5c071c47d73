/*
 * Wraps an Android SpeechRecognizer bound to Baidu's VoiceRecognitionService as a single shared
 * instance that is also its own RecognitionListener. init must run first to store the context and
 * callback and create the recognizer. startListening then cancels any running session, builds the
 * request intent from default shared preferences in fillIntentParams and starts recognition, while
 * stopListening ends it and hides the views. Listener events become calls on resultCallback or
 * SpeechCallback: volume changes also resize volumeView, results pass on the recognized list, and
 * error codes become Chinese reason strings.
 */
package com.talnelin.walkermanager.util.speech;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.speech.VoiceRecognitionService;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 语音识别工具类
 */
public class BaiduSpeechManager implements RecognitionListener {
    private Context context;
    /**
     * When set, activity is preferred over context as the source of preferences in
     * fillIntentParams.
     */
    private Activity activity;

    /**
     * Null until init; startListening and stopListening only report "初始化失败" while it is null.
     */
    private SpeechRecognizer recognizer;
    /**
     * resultCallback takes precedence over speechCallback in startListening, stopListening and
     * onResults, while onError notifies both.
     */
    private ResponseCallback resultCallback;
    private SpeechCallback speechCallback;
    /**
     * Both views are made visible when listening starts and gone on stop; volumeView's width also
     * follows the volume.
     */
    private View indicatorView;
    private View volumeView;
    /**
     * Stays -1 until the first start; it is set just before each startListening so onResults can
     * measure the elapsed time.
     */
    private long startTimeMillis = -1;

    private BaiduSpeechManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily under the JVM's thread-safe class initialization.
     */
    private static class SingletonHolder {
        private static BaiduSpeechManager INSTANCE = new BaiduSpeechManager();
    }

    public static BaiduSpeechManager getInstance() {
        return BaiduSpeechManager.SingletonHolder.INSTANCE;
    }

    /**
     * Calling init again destroys the previous recognizer first, so only one exists and this
     * listener is attached to the new one.
     */
    public void init(Context context, final SpeechCallback speechCallback) {
        this.context = context;
        this.speechCallback = speechCallback;
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context,
                new ComponentName(context, VoiceRecognitionService.class));
        recognizer.setRecognitionListener(this);
    }

    public void startListening() {//语言识别 在onResults  onError 做结果处理
        if (recognizer == null) {
            if (resultCallback != null) {
                resultCallback.onFailure(null, -1, "初始化失败");
            } else if (speechCallback != null) {
                speechCallback.onFailure("初始化失败");
            }
            return;
        }

        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
        }
        if (volumeView != null) {
            volumeView.setVisibility(View.VISIBLE);
        }

        // Cancelling first keeps a new request from overlapping a session that is still running.
        recognizer.cancel();

        Intent intent = new Intent();
        fillIntentParams(intent);

        // Set after fillIntentParams, so touch mode overrides any "vad" preference.
        intent.putExtra("vad", "touch");//识别输入模式
        startTimeMillis = System.currentTimeMillis();
        recognizer.startListening(intent);
    }

    public void stopListening() {
        if (recognizer == null) {
            if (resultCallback != null) {
                resultCallback.onFailure(null, -1, "初始化失败");
            } else if (speechCallback != null) {
                speechCallback.onFailure("初始化失败");
            }
            return;
        }

        recognizer.stopListening();
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }
        if (volumeView != null) {
            volumeView.setVisibility(View.GONE);
        }
    }

    /**
     * List preferences are cut at the first comma and trimmed, e.g. "8000,low" becomes "8000";
     * empty results add no extra.
     */
    public void fillIntentParams(Intent intent) {
        SharedPreferences spf = null;
        if (activity != null) {
            spf = PreferenceManager.getDefaultSharedPreferences(activity);
        } else if (context != null) {
            spf = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Sounds are on unless "tips_sound" is stored as false.
        if (spf.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (spf.contains("infile")) { // 输入文件
            String tmpStr = spf.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmpStr);
        }
        if (spf.getBoolean("outfile", false)) { // 输出文件
            intent.putExtra("outfile", getBaseDirectory() + "outfile.pcm");
        }
        if (spf.contains("sample")) { // 采样率
            String tmpStr = spf.getString("sample", "").replaceAll(",.*", "").trim();
            if (tmpStr != null && !"".equals(tmpStr)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value.
                intent.putExtra("sample", Integer.parseInt(tmpStr));
            }
        }
        if (spf.contains("language")) { // 语种
            String tmpStr = spf.getString("language", "").replaceAll(",.*", "").trim();
            if (tmpStr != null && !"".equals(tmpStr)) {
                intent.putExtra("language", tmpStr);
            }
        }
        if (spf.contains("nlu")) { // nlu
            String tmpStr = spf.getString("nlu", "").replaceAll(",.*", "").trim();
            if (tmpStr != null && !"".equals(tmpStr)) {
                intent.putExtra("nlu", tmpStr);
            }
        }
        if (spf.contains("vad")) { // vad 模式
            String tmpStr = spf.getString("vad", "").replaceAll(",.*", "").trim();
            if (tmpStr != null && !"".equals(tmpStr)) {
                intent.putExtra("vad", tmpStr);
            }
        }
        // The prop value is kept as text so the language-model resource can be chosen after the
        // fixed paths are added.
        String prop = null;
        if (spf.contains("prop")) { // 识别属性
            String tmpStr = spf.getString("prop", "").replaceAll(",.*", "").trim();
            if (tmpStr != null && !"".equals(tmpStr)) {
                intent.putExtra("prop", Integer.parseInt(tmpStr));
                prop = tmpStr;
            }
        }
        // Resource and license paths are always put under the base directory.
        intent.putExtra("asr-base-file-path", getBaseDirectory() + "s_1");
        intent.putExtra("license-file-path", getBaseDirectory() + "temp_license_2016-04-05.txt");
        // Only prop 10060 and 20000 add an lm-res-file-path; any other value leaves it unset.
        if (prop != null) {
            int propInt = Integer.parseInt(prop);
            if (propInt == 10060) {// 导航
                intent.putExtra("lm-res-file-path", getBaseDirectory() + "s_2_Navi");
            } else if (propInt == 20000) { // 输入法
                intent.putExtra("lm-res-file-path",
                        getBaseDirectory() + "s_2_InputMethod");
            }
        }
        // Slot data is currently the empty JSON object "{}".
        intent.putExtra("slot-data", buildSlotData());
    }

    /**
     * 构建热词，当前为空
     *
     * @return String 返回Json 字符串
     */
    private String buildSlotData() {
        JSONObject slotData = new JSONObject();
        return slotData.toString();
    }

    /**
     * Uses external storage when it is mounted, otherwise the system root directory, with an
     * AppUtils.appName folder and a trailing slash, e.g. "/sdcard/<appName>/".
     */
    private String getBaseDirectory() {
        String basePath = null;
        if (0 == 0) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                basePath = Environment.getExternalStorageDirectory().toString() + "/" + AppUtils.appName + "/";
            } else {
                basePath = Environment.getRootDirectory().toString() + "/" + AppUtils.appName + "/";
            }
        }
        return basePath;
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float v) { // 音量
        Logger.info(this.getClass().getName() + v);

        if (speechCallback != null) {
            speechCallback.onVolume(v);
        }
        if (volumeView != null) {
            // The view's original width is cached in a tag on the first call, so each later scale
            // starts from that base instead of the last scaled width.
            Integer lastWidth = (Integer) volumeView.getTag(-16733695);
            if (lastWidth == null) {
                lastWidth = volumeView.getLayoutParams().width;
                volumeView.setTag(-16733695, lastWidth);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeView.getLayoutParams();
            // Example: a base of 400 and v = 5 give 400*5*0.002 = 4, which the next line raises to
            // a quarter of the measured height, e.g. 40/4 = 10.
            layoutParams.width = (int) (lastWidth * v * 0.002);
            layoutParams.width = Math.max(volumeView.getMeasuredHeight() / 4, layoutParams.width);
            volumeView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int internalError) {

        StringBuilder reason = new StringBuilder();

        // Codes not listed here leave only ":" plus the number, e.g. ":99".
        switch (internalError) {
            case SpeechRecognizer.ERROR_AUDIO: {
                reason.append("音频问题");
                break;
            }
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: {
                reason.append("连接超时");
                break;
            }
            case SpeechRecognizer.ERROR_NO_MATCH: {
                reason.append("没有匹配的识别结果");
                break;
            }
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: {
                reason.append("引擎忙");
                break;
            }
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: {
                reason.append("权限不足");
                break;
            }
            case SpeechRecognizer.ERROR_NETWORK: {
                reason.append("网络问题");
                break;
            }
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: {
                reason.append("没有语音输入");
                break;
            }
            case SpeechRecognizer.ERROR_SERVER: {
                reason.append("服务端错误");
                break;
            }
            case SpeechRecognizer.ERROR_CLIENT: {
                reason.append("其它客户端错误");
                break;
            }
        }
        reason.append(":" + internalError);

        if (resultCallback != null) {
            resultCallback.onFailure(null, internalError, "识别失败：" + reason.toString());
        }
        if (speechCallback != null) {
            speechCallback.onFailure("识别失败：" + reason.toString());
        }

    }



    @Override
    public void onResults(Bundle results) {
        long end2finish = 0;

        end2finish = System.currentTimeMillis() - startTimeMillis;

        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        String rltStr = "";
        // Elapsed time is shown only under one minute, e.g. "(waited 1200ms)"; if no start was
        // recorded, the huge difference suppresses it.
        if (end2finish < 60 * 1000) {
            rltStr = "(waited " + end2finish + "ms)";
        }
        Logger.info("BaiduSR_results" + nbest.get(0) + rltStr);

        // resultCallback gets only the top result with the timing text, while speechCallback gets
        // the whole list.
        if (resultCallback != null) {
            resultCallback.onSuccess(nbest.get(0) + rltStr);
        } else if (speechCallback != null) {
            speechCallback.onResult(nbest);
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Empty partial lists are skipped.
        if (0 < nbest.size()) {
            Logger.info("BaiduSR_partialResults" + nbest.get(0));
            if (speechCallback != null) {
                speechCallback.onPartialResult(nbest);
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        switch (eventType) {
            case 11: { // 事件 11 带有失败原因，按识别失败回调
                String reason = "" + params.get("reason");
                // resultCallback gets code -1, and the break means speechCallback is not also
                // notified.
                if (resultCallback != null) {
                    resultCallback.onFailure(null, -1, "识别失败");
                    break;
                }
                if (speechCallback != null) {
                    speechCallback.onFailure("识别失败");
                }
                break;
            }
            default:
                break;
        }
    }
}
