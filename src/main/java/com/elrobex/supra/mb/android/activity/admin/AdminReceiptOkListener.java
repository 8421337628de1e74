/*
 * Closes the receipt screen when its dialog button is clicked, returning RESULT_OK with the extra
 * "wantLogout" set to the string "true" so the activity that started it can read the flag.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class AdminReceiptOkListener implements DialogInterface.OnClickListener {

	final AdminReceiptActivity receiptActivity;

	AdminReceiptOkListener(final AdminReceiptActivity inputActivity) {
		this.receiptActivity = inputActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent intentData = new Intent();
		intentData.putExtra("wantLogout", "true");
		receiptActivity.setResult(Activity.RESULT_OK, intentData);
		receiptActivity.finish();
	}

}
