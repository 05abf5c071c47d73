/*
 * Counts today's steps from the step counter sensor, whose reading is a running total. When the
 * date changes, the total seen then is stored as the day's baseline, and today's count is the
 * latest total minus that baseline. A separate per-day tally grows by one on each step detector
 * event. All values live in static fields mirrored to PrefsUtil, and readers reload a field from
 * prefs when it is zero or empty, so counts survive a process restart. Callers get the instance,
 * call startListening to register the counter sensor, then read getStepsToday or shift the
 * baseline with adjustStepStart.
 */
package com.talnelin.walkermanager.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.frame.walker.util.PrefsUtil;
import com.frame.walker.log.Logger;

import java.util.Date;

/**
 * 计步器工具类
 * 协处理器、累计步数、识别计步
 */
public class StepCounter implements SensorEventListener
{

    private static volatile StepCounter instance;

    private Context context;
    private SensorManager sensorManager; // 感应器管理者
    private Sensor stepSensor;// 步,计步器
    private Sensor detectorSensor;// 触发
    /**
     * -1 means unset, 0 unsupported and 1 supported; the value is mirrored under
     * "isSupportDetector".
     */
    private int detectorSupported = -1;// 支持识别计步

    private static float stepCount;// 记录当前步数
    private static float startCount;// 记录开始计步
    private static String stepDate;// 步计日期
    private static float detectorCount;// 每天识别计数
    private static String detectorDate;// 识别计步日期


    public StepCounter(Context context) {
        this.context = context;

        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);// 识别
        // The support flag follows the presence of the step counter sensor, not of the detector
        // sensor.
        if (stepSensor != null) {
            setDetectorSupported(1);
        }
    }


    public static StepCounter getInstance(Context context){
        // Double-checked locking on the volatile field; only the first caller's context is kept,
        // and later contexts are ignored.
        if (instance == null){
            synchronized (StepCounter.class){
                if (instance == null)
                    instance = new StepCounter(context);
            }
        }
        return instance;
    }

    public void startListening() {
        registerListener(stepSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 注册传感器
     * @param sensor
     * @param rate 事件传递方式
     */
    private void registerListener(Sensor sensor,int rate) {
        sensorManager.registerListener(this, sensor, rate);//// 步数传感器
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event == null || event.sensor == null) return;

        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            // The step counter reports the total steps since the last reboot, not the steps of
            // this event.
            float step = event.values[0];
            Logger.info("计步count----"+step);
            recordStepCount(step);

        }

        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // The detector sends one event with value 1.0 for each step.
            if (event.values[0] == 1.0f) {// 识别步数
                Logger.info("");
                onStepDetected();
            }
        }

    }

    /**
     * 记录步数
     */
    private void recordStepCount(float step) {
        updateStepCount(step);
    }

    /**
     * 识别计步
     */
    private void onStepDetected() {
        float detector = getDetectorCount();// 当天识别累计
        Logger.info("detector----"+detector );
        // The read-then-save makes the increment. On a new day, getDetectorCount saves today's
        // date and returns 0, so saveDetectorCount(1) finds the dates equal and stores 1 for the
        // first step.
        saveDetectorCount(detector + 1);
    }

    /**
     * 步数日期
     * @param date
     */
    private void saveStepDate(String date) {
        PrefsUtil.putString("spStepDate", date);
        stepDate = date;
    }

    private String getStepDate() {
        if (TextUtils.isEmpty(stepDate))
            stepDate = PrefsUtil.getString("spStepDate");
        return stepDate;
    }

    /**
     * 更新当前步数，日期变化时重置起始步数
     * @param step 传感器累计步数
     */
    private void updateStepCount(float step) {

        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String stepDt = getStepDate();

        // 如果当天日期和存储日期不一样，则更新日期和起始步数
        if (TextUtils.isEmpty(today) || !today.equals(stepDt)) {
            if (!TextUtils.isEmpty(today))
                saveStepDate(today);
            PrefsUtil.putString("spStepStartCount", String.valueOf(step));
            startCount = step;
        }

        // After a restart the static baseline is 0, so it is reloaded from prefs before use.
        if (startCount == 0) {
            String saved = PrefsUtil.getString("spStepStartCount");
            if (!TextUtils.isEmpty(saved))
            startCount = Float.parseFloat(saved);
        }

        // A non-positive baseline is replaced in prefs by the current reading, while the static
        // field keeps its value.
        if (startCount <=0)
            PrefsUtil.putString("spStepStartCount", String.valueOf(step));

        PrefsUtil.putString("spStepCount", String.valueOf(step));
        stepCount = step;
    }

    private float computeTodaySteps() {
        float step = 0;
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String stepDt = getStepDate();
        // 统计当天的步数
        if (!TextUtils.isEmpty(today) && today.equals(stepDt)) {
            if (startCount == 0) {
                String saved = PrefsUtil.getString("spStepStartCount");
                if (!TextUtils.isEmpty(saved))
                startCount = Float.parseFloat(saved);
            }

            if (stepCount == 0) {
                String saved = PrefsUtil.getString("spStepCount");
                if (!TextUtils.isEmpty(saved))
                stepCount = Float.parseFloat(saved);
            }

            // After a reboot the sensor total restarts below the baseline, and this guard then
            // returns 0 instead of a negative count.
            if (stepCount >= startCount) {
                step = stepCount - startCount;
            }
        }

        return  step;
    }


    /**
     * 调整步数起始点
     * @param step
     */
    private void applyStepOffset(float step) {
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String stepDt = getStepDate();
        // 同一天时，按传入步数调整起始步数
        if (!TextUtils.isEmpty(today) && today.equals(stepDt)) {
            if (startCount == 0) {
                String saved = PrefsUtil.getString("spStepStartCount");
                if (!TextUtils.isEmpty(saved))
                    startCount = Float.parseFloat(saved);
            }
            if (stepCount == 0) {
                String saved = PrefsUtil.getString("spStepCount");
                if (!TextUtils.isEmpty(saved))
                    stepCount = Float.parseFloat(saved);
            }
            // Sets the baseline so today's count equals step: a total of 12500 and step 800 give
            // baseline 11700, and computeTodaySteps then returns 800. Nothing changes when no
            // reading has been stored today.
            startCount = stepCount - step;
            PrefsUtil.putString("spStepStartCount", String.valueOf(startCount));
        }
    }

    /**
     * 保存识别日期
     */
    private void saveDetectorDate(String date) {
        PrefsUtil.putString("spDetectorDate", date);
        detectorDate = date;
    }

    private String getDetectorDate() {
        if (TextUtils.isEmpty(detectorDate))
            detectorDate = PrefsUtil.getString("spDetectorDate");
        return detectorDate;
    }

    /**
     * 步数识别累计
     */
    private void saveDetectorCount(float detector) {
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String dateStr = getDetectorDate();
        // On a date change the passed value is dropped, and the tally restarts at 0 with today's
        // date saved.
        if (!TextUtils.isEmpty(today) && today.equals(dateStr)) {
            PrefsUtil.putString("spDetector", String.valueOf(detector));
            detectorCount = detector;
        } else {// 非同值，初始化
            if (!TextUtils.isEmpty(today))
                saveDetectorDate(today);
            PrefsUtil.putString("spDetector", String.valueOf(0));
            detectorCount = 0;
        }
    }

    private float getDetectorCount() {
        float detector = 0;
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        String dateStr = getDetectorDate();
        if (!TextUtils.isEmpty(today) && today.equals(dateStr)) {
            // Zero also marks the unloaded state, so a real count of zero triggers a prefs read on
            // every call.
            if (detectorCount == 0) {
                String saved = PrefsUtil.getString("spDetector");
                if (!TextUtils.isEmpty(saved))
                detectorCount = Float.parseFloat(saved);
            }
            detector = detectorCount;
        } else {// 非同值，初始化
            if (!TextUtils.isEmpty(today))
                saveDetectorDate(today);
            PrefsUtil.putString("spDetector", String.valueOf(0));
        }
        return detector;
    }


    /**
     * 是否支持识别计步
     * -1缺省
     *  0不支持
     *  1支持
     * @return
     */
    public int getDetectorSupport() {
        // Both -1 and 0 trigger a reread of the stored flag; any other value stays in memory
        // without rereading.
        if (detectorSupported == -1 || detectorSupported == 0)
            detectorSupported = PrefsUtil.getInt("isSupportDetector");
        return detectorSupported;
    }

    /**
     * 是否支持识别计步
     * -1缺省
     *  0不支持
     *  1支持
     * @param isSupported
     */
    public void setDetectorSupported(int isSupported) {
        PrefsUtil.putInt("isSupportDetector", isSupported);
        this.detectorSupported = isSupported;
    }


    public void adjustStepStart(float these) {
        this.applyStepOffset(these);
    }

    /**
     * 单日步数的测算
     */
    public float getStepsToday() {
        return computeTodaySteps();
    }
}
