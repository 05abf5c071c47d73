/*
 * Converts between date strings and Date values with SimpleDateFormat, shifts a date by a Calendar
 * field and counts calendar days between two instants; a conversion that fails inside a try prints
 * its stack trace and yields null.
 */
package com.talnelin.walkermanager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

	// 字符串转换为时间
	public static Date parseDate(String time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			// "格式转化出错"
			e.printStackTrace();
		}
		return date;
	}

	// 加上一个时间值
	public static String addAndFormat(Date d1, String format, int timetype,int num) {
		String date = null;
		try {
			Calendar cal1 = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			cal1.setTime(d1);
			cal1.add(timetype, num);
			date = sdf.format(cal1.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// 从Date型转换为String型
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String time = null;
		try {
			time = sdf.format(date);
		} catch (Exception e) {
			// "格式转化出错"
			e.printStackTrace();
		}
		return time;

	}

	public static String convertFormat(String date, String format) {
		String time = null;
		try {
			Calendar cal1 = new GregorianCalendar();
			// The input must match yyyy-MM-dd HH:mm:ss; anything else returns null.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			cal1.setTime(d);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			time = sdf.format(cal1.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;

	}

	/**
	 * 根据两个时间 计算 相差的日天数
	 */
	public static int daysBetween(long time1,long time2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);
		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		int i2=cal1.get(Calendar.DAY_OF_YEAR);
		int i1=cal2.get(Calendar.DAY_OF_YEAR);
		// Returns the day of time1 minus the day of time2 in the default time zone; day 2 of a
		// year against day 365 of the non-leap year before gives 2 - 365 + 365 = 2.
		if (year1 - year2 > 0) {
			i2 = (i2 - i1) + daysInYears(cal2, year1);
		} else if (year1 - year2 < 0) {
			i2 = (i2 - i1) - daysInYears(cal1, year2);
		} else {
			i2 = (i2 - i1);
		}
		return i2;
	}

	private static int daysInYears(Calendar from, int toYear) {
		// Works on a copy so the caller's calendar keeps its date, and starts from day 1 so each
		// year adds its full 365 or 366 days.
		Calendar c = (Calendar) from.clone();
		c.set(Calendar.DAY_OF_YEAR, 1);
		int days = 0;
		while (c.get(Calendar.YEAR) < toYear) {
			days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.add(Calendar.YEAR, 1);
		}
		return days;
	}

	public static String toChineseMonthDay(String date){
		// Takes the two characters after the first dash and after the second dash, so xxxx-07-09
		// gives 07月09日 with the leading zeros kept.
		int f = date.indexOf("-");
		String month = date.substring(f+1, f+3);
		String day = date.substring(date.indexOf("-",f+1)+1, date.indexOf("-",f+1)+3);
		return  month+ "月" + day + "日";
	}

}
