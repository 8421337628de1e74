/*
 * Applies a date chosen in the picker to the manual purchase screen. The year, month and day are
 * stored in the activity's fields, then copied into the static departureCalendar and shown in
 * departureText through showDate.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class ManualDateSetListener
	    implements DatePickerDialog.OnDateSetListener
	  {
	    final PurchaseTiketKaiManualActivity activity;

	    ManualDateSetListener(PurchaseTiketKaiManualActivity activity)
	    {
	      this.activity = activity;
	    }

	    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	    {
	      Calendar selectedCal = Calendar.getInstance();
	      selectedCal.set(year, monthOfYear, dayOfMonth);

	      // monthOfYear is zero-based, as in Calendar, so January arrives as 0 and is stored
	      // unchanged.
	      activity.selectedYear = year;
	      activity.selectedMonth = monthOfYear;
	      activity.selectedDay = dayOfMonth;
	      // departureCalendar is static, and the search screen and TrainSearchAdapter read it
	      // later, so the chosen date carries over to them.
	      PurchaseTiketKaiManualActivity.departureCalendar.set(Calendar.YEAR, year);
	      PurchaseTiketKaiManualActivity.departureCalendar.set(Calendar.MONTH, monthOfYear);
	      PurchaseTiketKaiManualActivity.departureCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	      PurchaseTiketKaiManualActivity.showDate(activity.departureText, PurchaseTiketKaiManualActivity.departureCalendar);  
	       
	    }
}
