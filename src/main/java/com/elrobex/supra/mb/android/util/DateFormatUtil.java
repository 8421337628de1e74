/*
 * Builds date formats in the Indonesian locale and checks that an end date is not after today.
 */
package com.elrobex.supra.mb.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateFormatUtil {

	private static final Locale INDONESIA = new Locale("in", "ID");

	public static SimpleDateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, INDONESIA);
	}

	/**
	 * An end date is valid up to today; a later day is refused.
	 */
	public static boolean isValidEndDate(Calendar endDate) {
		SimpleDateFormat day = getDateFormat("yyyyMMdd");
		// Fixed-width yyyyMMdd strings sort the same way as the dates they stand for, so the
		// comparison ignores the time of day.
		return day.format(endDate.getTime()).compareTo(day.format(Calendar.getInstance().getTime())) <= 0;
	}
}
