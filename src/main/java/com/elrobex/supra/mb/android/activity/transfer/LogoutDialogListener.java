/*
 * Handles the logout confirmation: whichever button it is attached to, a click hands RESULT_OK
 * with wantLogout set to "true" back to the caller of TransferDestinationMenuActivity and closes
 * that screen.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.DialogInterface;
import android.content.Intent;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
	final TransferDestinationMenuActivity activity;

	LogoutDialogListener(TransferDestinationMenuActivity activity1)
	{
		this.activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which)
	{
		Intent intent = new Intent();
		intent.putExtra("wantLogout", "true");
		activity.setResult(android.app.Activity.RESULT_OK, intent);
		activity.finish();
	}
}
