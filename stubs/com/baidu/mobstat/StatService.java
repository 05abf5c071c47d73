// Stand-in for the Baidu mobile statistics (mobstat) SDK's StatService. There is no analytics
// service here: page starts and ends are only written to the log (tag "StatService"), with the
// time spent on a page at its end.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";
    /** 页面名 -> 开始时间 */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start: " + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start == null) {
            Log.d(TAG, "page end without start: " + pageName);
        } else {
            Log.d(TAG, "page end: " + pageName + ", " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onResume(Fragment fragment) {
        onPageStart(fragment.getContext(), fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        onPageEnd(fragment.getContext(), fragment.getClass().getName());
    }
}
