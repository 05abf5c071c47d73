/*
 * Sends tagged messages to the Android log and, when writeToFile is set, to a daily file under the
 * log directory. The public methods pass each message through logChunked, which splits it into
 * parts; printLog then picks the log call from the enabled and consoleEnabled flags and the
 * logLevel filter, and appendToFile writes the file entry.
 */
package com.frame.walker.log;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Logger {

	/**
	 * Tag used by error, debug and info; errorWithTag takes its own.
	 */
	public static String tag = "sampleapp";

	public static Boolean enabled = true;

	public static Boolean consoleEnabled = true;

	private static Boolean writeToFile = false;

	/**
	 * 'v' lets every level use its own log call; 'e', 'w' or 'd' admit only the matching level,
	 * with 'd' also admitting 'i'.
	 */
	private static char logLevel = 'v';

	private static String logFileSuffix = "app_Log.txt";

	@SuppressWarnings("unused")
	private static int fileVersion = 1;

	public static void error(Object message) {
		// message must be non-null, because toString on null throws NullPointerException.
		logChunked(tag, message.toString(), 'e');
	}

	public static void debug(Object message) {
		logChunked(tag, message.toString(), 'd');
	}

	public static void info(Object message) {
		logChunked(tag, message.toString(), 'i');
	}

	public static void errorWithTag(String tag, Object message) {
		logChunked(tag, message.toString(), 'e');
	}

	// Splits long messages into 1000-character parts with numbered tags.
	private static void logChunked(String tag, String message, char level) {
		int length = message.length();
		if (length <= 1000) {
			printLog(tag, message.substring(0, length), level);
		} else {
			// For 2500 characters, count is 3, giving parts 0–1000, 1000–2000 and 2000–2500 under
			// tags tag->L0, tag->L1 and tag->L2; the last part always runs to the end.
			int count = length / 1000 + 1;
			int beginIndex = 0;
			int endIndex = 1000;
			for (int i = 0; i < count; i++) {
				if (i == count - 1) {
					endIndex = length;
				}
				printLog(tag + "->L" + i, message.substring(beginIndex, endIndex), level);
				beginIndex = endIndex;
				endIndex += 1000;
			}
		}
	}

	private static void printLog(String tag, String content, char level) {
		// With both flags on, a level not admitted by logLevel falls through to Log.v, so with
		// logLevel 'e' a debug message still prints at verbose level.
		if (enabled && consoleEnabled) {
			if ('e' == level && ('e' == logLevel || 'v' == logLevel)) {
				Log.e(tag, content);
			} else if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
				Log.w(tag, content);
			} else if ('d' == level && ('d' == logLevel || 'v' == logLevel)) {
				Log.d(tag, content);
			} else if ('i' == level && ('d' == logLevel || 'v' == logLevel)) {
				Log.i(tag, content);
			} else {
				Log.v(tag, content);
			}
		} else if (enabled) {
			if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
				Log.w(tag, content);
			}
		} else if (consoleEnabled) {
			if ('e' == level && ('e' == logLevel || 'v' == logLevel)) {
				Log.e(tag, content);
			} else if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
				Log.w(tag, content);
			} else if ('d' == level && ('d' == logLevel || 'v' == logLevel)) {
				Log.d(tag, content);
			} else if ('i' == level && ('d' == logLevel || 'v' == logLevel)) {
				Log.i(tag, content);
			} else {
				Log.v(tag, content);
			}
		}

		// File output is checked separately from both console flags, so it runs even when all
		// console output is off.
		if (writeToFile) {
			String prefix = String.valueOf(level);
			appendToFile(prefix, tag, content);
		}

	}

	/**
	 * Appends one entry to the file named by the current day plus logFileSuffix; the entry is
	 * "<timestamp>" followed by the level, "---" and the tag, then the content on the next line
	 * and a trailing newline.
	 */
	public static void appendToFile(String prefix, String tag, String content) {
		Date date = new Date();
		String logDate = DateFormat.format("yyyy-MM-dd", date).toString();
		StringBuilder sb = new StringBuilder();
		sb.append("<")
		  .append(DateFormat.format("yyyy-MM-dd HH:mm:ss", date))
		  .append(">")
		  .append(prefix)
		  .append("---")
		  .append(tag)
		  .append("\n")
		  .append(content);

		String dataStr = sb.toString();

		File logFile = null;
		// getLogPath creates the log directory if it is missing before the file is opened.
		File file = new File(StoragePaths.getLogPath());
		String fileName = logDate + logFileSuffix;
		logFile = new File(file, fileName);

		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opened in append mode, so entries from the same day accumulate in one file.
			FileWriter fw = new FileWriter(logFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(dataStr);
				bw.newLine();
			} finally {
				// Closing happens in finally so the handle is released even when the write fails;
				// any IOException is printed and the entry is dropped.
				bw.close();
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
