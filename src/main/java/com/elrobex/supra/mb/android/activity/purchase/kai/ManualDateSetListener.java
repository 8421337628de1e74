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

	    /**
	     * The month comes zero-based from DatePicker and is stored that way, so 0 means January.
	     */
	    public final void onDateSet(DatePicker view, int paramInt1, int paramInt2, int paramInt3)
	    {
	      Calendar selectedCal = Calendar.getInstance();
	      selectedCal.set(paramInt1, paramInt2, paramInt3);

	      activity.selectedYear = paramInt1;
	      activity.selectedMonth = paramInt2;
	      activity.selectedDay = paramInt3;
	      // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. Only these change on the
	      // static departureCalendar, which the search screen reads later.
	      PurchaseTiketKaiManualActivity.departureCalendar.set(1, paramInt1);
	      PurchaseTiketKaiManualActivity.departureCalendar.set(2, paramInt2);
	      PurchaseTiketKaiManualActivity.departureCalendar.set(5, paramInt3);
	      PurchaseTiketKaiManualActivity.showDate(activity.departureText, PurchaseTiketKaiManualActivity.departureCalendar);  
	       
	    }
}
