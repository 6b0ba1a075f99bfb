/*
 * Formats the current time and parses strings back to epoch milliseconds, both in the device's
 * default time zone.
 */
package com.cn.telnoza.szdt_v2.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 * Both methods use "yyyy-MM-dd HH:mm:ss"; times are epoch milliseconds.
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDate() {
		// A new SimpleDateFormat per call, because one shared instance is not safe across threads.
		return new SimpleDateFormat(PATTERN).format(new Date());
	}

	/**
	 * @return the time in milliseconds, or 0 when the string does not parse
	 */
	public static long getStringToDate(String date) {
		try {
			// Any failure, including a null string or text in another pattern, lands in the catch
			// block and gives 0.
			return new SimpleDateFormat(PATTERN).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
