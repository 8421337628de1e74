/*
 * Receives the date picked in the end-date dialog of HistoryTransaksiActivity, stores it in that
 * activity's to-date fields and calendar, and redraws the end-date text.
 */
package com.elrobex.supra.mb.android.activity.status;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ToDateListener implements DatePickerDialog.OnDateSetListener {
	final HistoryTransaksiActivity activity;

	ToDateListener(HistoryTransaksiActivity activity_) {
		activity = activity_;
	}

	public final void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		activity.toYear = year;
		activity.toMonth = monthOfYear;
		activity.toDay = dayOfMonth;

		// Only the date fields change, so toCalendar keeps the time of day it had when created.
		activity.toCalendar.set(Calendar.YEAR, year);
		activity.toCalendar.set(Calendar.MONTH, monthOfYear);
		activity.toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		HistoryTransaksiActivity.showDate(activity.toDateView,
				activity.toCalendar);
	}
}
