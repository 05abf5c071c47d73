/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.ixnevik.industry.services;

import android.util.Log;

/**
 * 管控服务的调试日志（tag "zltd"）。
 */
public class ZltdLog {
    private static final String TAG = "zltd";

    public static void LOGD(String msg) {
        Log.d(TAG, msg);
    }
}
