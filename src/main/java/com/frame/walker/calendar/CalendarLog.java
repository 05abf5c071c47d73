/*
 * Writes messages to the Android debug log under the tag "TimesSquare", only while
 * Logger.consoleEnabled is true, so logFormatted skips String.format entirely when output is off.
 */
package com.frame.walker.calendar;

import android.util.Log;

import com.frame.walker.log.Logger;

final class CalendarLog {
    public static void log(String message) {
        if (Logger.consoleEnabled) {
            Log.d("TimesSquare", message);
        }
    }

    public static void logFormatted(String message, Object... args) {
        if (Logger.consoleEnabled) {
            log(String.format(message, args));
        }
    }
}
