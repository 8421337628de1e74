/*
 * Applies a date picked in the dialog to the passengers screen. It stores year, month and day on
 * the activity, copies them into the static calendar and renders it into birthDateText through
 * updateDateText.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import java.util.Calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PassengersDateSetListener
	    implements DatePickerDialog.OnDateSetListener
	  {
	    final PurchaseTiketKaiPassengersActivity activity;

	    PassengersDateSetListener(PurchaseTiketKaiPassengersActivity activity)
	    {
	      this.activity = activity;
	    }

	    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	    {
	      activity.currentYear = year;
	      // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored and set without
	      // adjustment.
	      activity.currentMonth = monthOfYear;
	      activity.currentDay = dayOfMonth;
	      // The calendar is static, so its value is shared by every instance of the passengers
	      // screen.
	      PurchaseTiketKaiPassengersActivity.calendar.set(Calendar.YEAR, year);
	      PurchaseTiketKaiPassengersActivity.calendar.set(Calendar.MONTH, monthOfYear);
	      PurchaseTiketKaiPassengersActivity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	      PurchaseTiketKaiPassengersActivity.updateDateText(activity.birthDateText, PurchaseTiketKaiPassengersActivity.calendar);  
	       
	    }
}
