/*
 * Turns scan-key presses into trigger-line pulses according to the current scan mode, and passes
 * cleaned serial-port data to the service as scan results. handleScanKeyEvent picks single,
 * toggled-continuous or key-hold behaviour from mScanMode, and setScanMode keeps
 * mContinuousScanning in step when leaving mode 2. Most configuration calls here return the fixed
 * code 262; engine-specific behaviour is left to subclasses that override them.
 */
package com.ixnevik.scanner.scan;

import android.view.KeyEvent;

import com.ixnevik.industry.services.ScannerService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanEngine implements SerialPortDataListener {
    public static final String TAG = "scanner";

    public static final int POWER_UP_TIMEOUT = 200;
    public static final int RETRY_TIMEOUT = 300;
    public static final int WAKE_UP_TIMEOUT = 20;
    public static final byte[] WAKE_UP = { 0, 0, 0 };

    protected ScannerService mService;
    private int mScanEngineType = 1000;

    protected String mScanEngineInfo;

    protected int mLaserTimeout;
    protected int mScanMode;
    protected int mPrevScanMode;

    private boolean mContinuousScanning;

    private static final String regEx = "[^  -~]";// 制不可见字符串ACSCII值从32
                                               // (空格 )-126(~)
    private static final Pattern nonPrintablePattern = Pattern.compile(regEx);

    public ScanEngine(ScannerService service) {
        mService = service;
    }

    /**
     * Resets the type to 1000 and starts with the previous mode equal to the default, so the first
     * real mode change records a meaningful previous mode.
     */
    public int initializeEngine(String boardVersion, int defaultScanMode) {
        mScanEngineType = 1000;
        mScanEngineInfo = boardVersion;
        mScanMode = defaultScanMode;
        mPrevScanMode = mScanMode;
        return 257;
    }

    public int getScanEngineType() {
        return mScanEngineType;
    }

    public int setScanEngineType(int type) {
        mScanEngineType = type;
        return 257;
    }

    public String getScanEngineInfo() {
        return mScanEngineInfo;
    }

    public int getLaserTimeout() {
        return 262;
    }

    public int setLaserTimeout(int timeout) {
        return 262;
    }

    public int getScanMode() {
        return mScanMode;
    }

    /**
     * Setting the mode it already has returns that mode value rather than 257. Leaving mode 2
     * while continuous scanning is on clears the flag; the engine is told to stop except when
     * moving to mode 3.
     */
    public int setScanMode(int mode) {
        int result = 257;

        if (mScanMode == mode) {
            result = mScanMode;
        } else {
            // stop continuous scan first
            switch (mScanMode) {
            case 2:
                if (mContinuousScanning) {
                    if (mode != 3)
                        stopContinuousScan();
                    mContinuousScanning = false;
                }
                break;
            default:
                break;
            }
            mPrevScanMode = mScanMode;
            mScanMode = mode;
        }
        return result;
    }

    public int resetFactory() {
        return 262;
    }

    /**
     * Driving level 0 then level 1 gives one press-and-release pulse on the trigger.
     */
    public int singleScan() {
        triggerLevel(0);
        triggerLevel(1);
        return 257;
    }

    public int startContinuousScan() {
        return 262;
    }

    public int stopContinuousScan() {
        return 262;
    }

    /**
     * Level 0 is held until stopKeyHoldScan releases it with level 1 on key up.
     */
    public int startKeyHoldScan() {
        return triggerLevel(0); // generic
    }

    public int stopKeyHoldScan() {
        return triggerLevel(1); // generic
    }

    public int triggerLevel(int level) {
        ScanEngineTrigger trigger = ScanEngineTrigger.getInstance();
        return trigger.triggerLevel(level);
    }

    /**
     * A positive count from sendCommand maps to 257; zero or a negative count maps to 260.
     */
    public int sendCommandToEngine(byte[] command) {
        return (SerialPortManager.getInstance().sendCommand(command) > 0) ? 257
                : 260;
    }

    public void handleScanKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            // Auto-repeat events are ignored, so holding the key acts only once per press.
            if (event.getRepeatCount() > 0)
                break;
            switch (mScanMode) {
            // In mode 2 each fresh press toggles continuous scanning on or off.
            case 2:
                if (!mContinuousScanning) {
                    startContinuousScan();
                    mContinuousScanning = true;
                } else {
                    stopContinuousScan();
                    mContinuousScanning = false;
                }
                break;
            case 3:
                startKeyHoldScan();
                break;
            default:
                singleScan();
                break;
            }
            break;
        case KeyEvent.ACTION_UP:
            if (event.getRepeatCount() > 0)
                break;
            switch (mScanMode) {
            case 3:
                stopKeyHoldScan();
                break;
            default:
                // no need do anything
                break;
            }
            break;
        }
    }

    @Override
    public void onSerialPortData(String data) {
        mService.sendScanResult(StringFilter(data));
    }

    public static String StringFilter(String str) {
        if (str != null) {
            Matcher m = nonPrintablePattern.matcher(str);
            return m.replaceAll("").trim();
        } else {
            return null;
        }
    }
}
