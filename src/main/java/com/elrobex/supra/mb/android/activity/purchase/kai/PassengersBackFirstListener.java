/*
 * Returns the passengers screen to its previous step through its own back handling when a dialog
 * button is pressed, whichever button it is.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.DialogInterface;

final class PassengersBackFirstListener
		    implements DialogInterface.OnClickListener
		  {
		    final PurchaseTiketKaiPassengersActivity activity;

		    PassengersBackFirstListener(PurchaseTiketKaiPassengersActivity activity)
		    {
		      this.activity = activity;
		    }

		    public final void onClick(DialogInterface dialog, int which)
		    {
		      activity.onBackPressed();
		    }
}
