/*
 * Date-set callback for the start date of MutasiRekeningActivity: stores the picked year, month
 * and day on the activity, mirrors them into fromCalendar and redraws the start-date label.
 */
package com.elrobex.supra.mb.android.activity.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    final MutasiRekeningActivity activity;

    FromDateSetListener(MutasiRekeningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.fromYear = year;
        activity.fromMonth = monthOfYear;
        activity.fromDay = dayOfMonth;

        // Only the date fields change, so fromCalendar keeps the time of day it got when the
        // activity was built.
        activity.fromCalendar.set(Calendar.YEAR, year);
        activity.fromCalendar.set(Calendar.MONTH, monthOfYear);
        activity.fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        MutasiRekeningActivity.updateDateView(activity.fromDateView, activity.fromCalendar);
    }
}
