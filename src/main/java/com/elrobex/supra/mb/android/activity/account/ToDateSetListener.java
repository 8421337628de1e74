/*
 * Date-set callback for the end date of MutasiRekeningActivity: stores the picked year, month and
 * day on the activity, mirrors them into toCalendar and redraws the end-date label.
 */
package com.elrobex.supra.mb.android.activity.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    final MutasiRekeningActivity activity;

    ToDateSetListener(MutasiRekeningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.toYear = year;
        activity.toMonth = monthOfYear;
        activity.toDay = dayOfMonth;

        // Month is zero-based in both DatePicker and Calendar, so it passes through unchanged.
        activity.toCalendar.set(Calendar.YEAR, year);
        activity.toCalendar.set(Calendar.MONTH, monthOfYear);
        activity.toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        MutasiRekeningActivity.updateDateView(activity.toDateView, activity.toCalendar);
    }
}
