package com.elrobex.supra.mb.android.activity.purchase.kai;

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

	    /**
	     * The month arrives zero-based from DatePicker and is stored as given.
	     */
	    public final void onDateSet(DatePicker view, int paramInt1, int paramInt2, int paramInt3)
	    {
	      activity.currentYear = paramInt1;
	      activity.currentMonth = paramInt2;
	      activity.currentDay = paramInt3;
	      // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH on the shared static calendar. The
	      // time of day is left unchanged.
	      PurchaseTiketKaiPassengersActivity.calendar.set(1, paramInt1);
	      PurchaseTiketKaiPassengersActivity.calendar.set(2, paramInt2);
	      PurchaseTiketKaiPassengersActivity.calendar.set(5, paramInt3);
	      PurchaseTiketKaiPassengersActivity.updateDateText(activity.birthDateText, PurchaseTiketKaiPassengersActivity.calendar);  
	       
	    }
}
