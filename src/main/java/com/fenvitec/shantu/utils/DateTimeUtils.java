/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative age label that uses the coarsest unit
 * below 30 days, and falls back to a plain date after that.
 */
package com.fenvitec.shantu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * 发布时间距现在多久："刚刚"、"n分钟前"、"n小时前"、"n天前"，30天以上显示日期
	 */
	public static String getOffPostTime(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		// Elapsed whole seconds, truncated at each division; for example 7,300 s gives 7300 / 3600
		// = 2 hours. A time in the future gives a negative count, which falls into the first
		// branch.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		} else if (seconds < 30 * 24 * 60 * 60) {
			return seconds / (24 * 60 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
