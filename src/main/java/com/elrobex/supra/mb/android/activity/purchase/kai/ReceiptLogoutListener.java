/*
 * On a dialog button press, marks the shared user session as logged out and finishes the receipt
 * screen with RESULT_OK and a "wantLogout" extra of "true" so the caller can end its own flow.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.DialogInterface;
import android.content.Intent;

import com.elrobex.supra.mb.android.session.UserSession;

final class ReceiptLogoutListener
	    implements DialogInterface.OnClickListener
	  {
	    final PurchaseTiketKaiReceiptActivity activity;

	    ReceiptLogoutListener(PurchaseTiketKaiReceiptActivity activity)
	    {
	      this.activity = activity;
	    }

	    public final void onClick(DialogInterface dialog, int which)
	    {
	        UserSession.getInstance().setLoggedIn(false);
	        Intent intent = new Intent();
	        intent.putExtra("wantLogout", "true");
	        // The result must be set before finish so the calling activity receives it.
	        activity.setResult(android.app.Activity.RESULT_OK, intent);
	        activity.finish();
	    }
}
