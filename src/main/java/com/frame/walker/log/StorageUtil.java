/*
 * Checks whether external storage is mounted and creates directory chains, rebuilding each missing
 * parent first.
 */
package com.frame.walker.log;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean ensureDirectory(String dir) {
		try {
			File file = new File(dir);
			if (file.exists()) {
				if (file.isDirectory()) {
					return true;
				} else {
					// A plain file where a directory is expected is deleted, and the call then
					// retries the same path.
					file.delete();
					return ensureDirectory(dir);
				}
			} else {
				// Recursion climbs to the nearest existing ancestor before mkdirs, and any
				// exception, including a failed delete or create, yields false.
				boolean create = ensureDirectory(file.getParent());
				if (create) {
					return file.mkdirs();
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
