package com.frame.walker.log;

import android.util.Log;

/**
 * Short Logcat calls under Logger's tag. Like CalendarLog, it prints only while
 * Logger.consoleEnabled is on.
 */
public class LogUtil {

	public static void i(String msg) {
		if (Logger.consoleEnabled) {
			Log.i(Logger.tag, msg);
		}
	}
}
