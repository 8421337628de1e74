/*
 * Takes the birth date picked in a DatePickerDialog and writes it back into
 * PaymentBPJSRegistrationActivity. It sets the separate day, month and year fields and the shared
 * birthCalendar, builds a dd-MM-yyyy string and refreshes the on-screen date text.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import java.util.Calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elrobex.supra.mb.android.util.DateFormatUtil;

final class PaymentBPJSRegistrationDateListener implements DatePickerDialog.OnDateSetListener
{
  final PaymentBPJSRegistrationActivity activity;

  PaymentBPJSRegistrationDateListener(PaymentBPJSRegistrationActivity bpjs)
  {
    activity = bpjs;
  }

  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    activity.dayOfBirth = dayOfMonth;
    // The picker's month is zero-based, as is Calendar.MONTH, so it is stored and set without
    // adjustment.
    activity.monthOfBirth = monthOfYear;
    activity.yearOfBirth = year;
    activity.birthCalendar.set(Calendar.YEAR, year);
    activity.birthCalendar.set(Calendar.MONTH, monthOfYear);
    activity.birthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    activity.birthDate = DateFormatUtil.getDateFormat("dd-MM-yyyy").format(activity.birthCalendar.getTime());
    PaymentBPJSRegistrationActivity.updateDateDisplay(activity.dateOfBirthText, activity.birthCalendar);
    return;
  }
}
