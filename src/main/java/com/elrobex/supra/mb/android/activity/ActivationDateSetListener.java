/*
 * Receives the date picked in a date picker and stores it in the activation screen's year, month
 * and day fields and in its calendar, then has the screen redraw its date fields.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ActivationDateSetListener implements DatePickerDialog.OnDateSetListener {

  final ActivationActivity activity;

  ActivationDateSetListener(ActivationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        activity.month = monthOfYear;
        activity.day = dayOfMonth;
        // monthOfYear is zero-based like Calendar.MONTH, so picking March passes 2 straight
        // through unchanged.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        activity.setDateFields(activity.calendar);
  }
}
