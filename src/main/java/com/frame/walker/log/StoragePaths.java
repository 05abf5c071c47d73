/*
 * Works out the app's storage directories lazily. initPaths picks an app folder on external
 * storage when it is mounted, otherwise under the app's cache directory, and then derives the
 * image and log subfolders with trailing separators. getLogPath runs initPaths on first use, makes
 * sure the log directory exists and returns it.
 */
package com.frame.walker.log;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	private static String appFolderName = "SampleApp";
	private static String logFolderName = "log";
	private static String imageFolderName = "Image";
	private static String databaseFolderName = "Database";
	private static String fileFolderName = "File";
	private static String logPath = null;
	private static String rootPath = null;
	private static String imagePath = null;
	private static String cachePath = null;
	private static String filePath = null;
	private static String databasePath = null;

	/**
	 * Set when the class loads; initPaths replaces it with rootPath only when external storage is
	 * mounted.
	 */
	private static String downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Download";

	public static void initPaths() {
		if (isExternalStorageAvailable()) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			rootPath = sdcardPath + File.separator + appFolderName + File.separator;
			setDownloadPath(rootPath);
		} else {
			rootPath = getCacheRoot();
		}

		imagePath = rootPath + imageFolderName + File.separator;
		logPath = rootPath + logFolderName + File.separator;
	}

	public static String getCacheRoot() {
		// Needs AppContext.init to have run, because a null context makes this throw
		// NullPointerException.
		return AppContext.context.getCacheDir().getPath() + File.separator + appFolderName + File.separator;
	}

	public static boolean isExternalStorageAvailable() {
		return StorageUtil.isMounted();
	}
	
	public static String getLogPath() {
		if (logPath == null) {
			initPaths();
		}
		// Runs on every call, so the directory is recreated if it was removed after the first
		// call.
		StorageUtil.ensureDirectory(logPath);
		System.out.println("logpath=" + logPath);
		return logPath;
	}
	
	public static void setDownloadPath(String downloadPath) {
		StoragePaths.downloadPath = downloadPath;
	}

}
