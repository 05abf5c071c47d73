/*
 * Parses a colon-separated hour and minute into two ints, so "08:05" gives [8, 5]; a string
 * without a colon throws ArrayIndexOutOfBoundsException.
 */
package com.talnelin.walkermanager.util;

public class TimeParser {
	
	public static int[] parseHourMinute(String s){
		String[] sp = s.split(":");
		// 去掉小时和分钟的前导0
		return new int[]{sp[0].length()>1 && sp[0].charAt(0)=='0' ? Integer.parseInt(sp[0].substring(1)) : Integer.parseInt(sp[0]),
				sp[1].length()>1 && sp[1].charAt(0)=='0' ? Integer.parseInt(sp[1].substring(1)) : Integer.parseInt(sp[1])};
	}
}
