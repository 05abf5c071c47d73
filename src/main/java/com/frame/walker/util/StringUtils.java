package com.frame.walker.util;

/**
 * String checks.
 */
public class StringUtils {

	/** True for null or "". Same rule as CommonUtils.isEmpty. */
	public static boolean isEmpty(String str) {
		return CommonUtils.isEmpty(str);
	}
}
