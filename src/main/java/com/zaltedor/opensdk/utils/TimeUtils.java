/*
 * Date helpers built on SimpleDateFormat and Calendar, using the device's default time zone and
 * locale. Each method makes its own formatter, so no formatter is shared between calls or threads.
 * The constants are pattern strings callers can pass to getNextDate.
 */
package com.zaltedor.opensdk.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_LONG_FORMAT = "yyyyMMdd HH:mm:ss";
	public static final String SHORT_FORMAT = "yyyy-MM-dd";
	public static final String MM_CPS_FORMAT = "yyyy/MM/dd HH:mm:ss";
	public static final String TIME_SHORT_FORMAT = "HH:mm";
	public static final String TIME_DATA_TIME_FORMAT = "MM月dd日  HH:mm";
	public static final String TIME_MONTH_DATE_FORMAT = "MM月dd日";
	public static final String TIME_FORMAT = "HH:mm:ss";

	/**
	 * 将时间戳转成 yyyy/MM/dd HH:mm:ss 格式
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String getMMCPSTime(long timeStamp){  
		SimpleDateFormat formatter = new SimpleDateFormat(MM_CPS_FORMAT);
		return formatter.format(new Date(timeStamp));
	}

	/**
	 * Midnight today in the default time zone, in epoch milliseconds; a call at 15:30 returns the
	 * time of 00:00:00.000 that same day.
	 */
	public static long getZeroTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/**
	 * 给定日期的下一天，解析失败时返回空字符串
	 * @param dateStr
	 * @param format
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getNextDate(String dateStr, String format) {

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			// dateStr must match format, or the ParseException leads to the empty-string return.
			// setDate rolls past month ends, so the last day of a month becomes the first day of
			// the next.
			Date date = formatter.parse(dateStr);
			Date otherDate = new Date(date.getTime());
			otherDate.setDate(date.getDate() + 1);
			return formatter.format(otherDate);
		} catch (ParseException e) {
		}
		return "";
	}

	public static void main(String[] args) {
		getZeroTime();
	}

}
