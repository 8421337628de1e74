/*
 * Receives the KTP-el end date chosen in the input activity's DatePickerDialog and writes it back
 * into that activity. It stores the year, month and day fields that seed the next picker, updates
 * the shared calendar, and formats dateEndOfKtp, whose emptiness validateInput checks, before
 * refreshing the on-screen label.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.util.Calendar;

final class PaymentBPJSRegistrationInputDateListener implements DatePickerDialog.OnDateSetListener
{
  final PaymentBPJSRegistrationInputActivity activity;

  PaymentBPJSRegistrationInputDateListener(PaymentBPJSRegistrationInputActivity bpjsInput)
  {
    activity = bpjsInput;
  }

  public final void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay)
  {
    activity.year = selectedYear;
    activity.month = selectedMonth;
    activity.dayOfMonth = selectedDay;
    activity.calendar.set(Calendar.YEAR, selectedYear);
    activity.calendar.set(Calendar.MONTH, selectedMonth);
    activity.calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
    // Both this string and updateDisplay use dd-MM-yyyy, so the stored value and the label always
    // show the same text.
    activity.dateEndOfKtp = DateFormatUtil.getDateFormat("dd-MM-yyyy").format(activity.calendar.getTime());
    PaymentBPJSRegistrationInputActivity.updateDisplay(activity.dateEndOfKtpDisplay, activity.calendar);
  }
}
