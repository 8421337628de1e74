/*
 * Receives the date picked in the start-date dialog of HistoryTransaksiActivity, stores it in that
 * activity's from-date fields and calendar, and redraws the start-date text.
 */
package com.elrobex.supra.mb.android.activity.status;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class FromDateListener implements DatePickerDialog.OnDateSetListener {
	final HistoryTransaksiActivity activity;

	FromDateListener(HistoryTransaksiActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		// Kept so that onCreateDialog can seed the dialog; monthOfYear is zero-based, as
		// Calendar's month is.
		activity.fromYear = year;
		activity.fromMonth = monthOfYear;
		activity.fromDay = dayOfMonth;

		activity.fromCalendar.set(Calendar.YEAR, year);
		activity.fromCalendar.set(Calendar.MONTH, monthOfYear);
		activity.fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		HistoryTransaksiActivity.showDate(activity.fromDateView,
				activity.fromCalendar);
	}
}
