/*
 * Handles the cancel button of the payment edit dialog: a click only cancels the dialog, and the
 * stored activity is not used.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.DialogInterface;

/**
* Listener for edit cancelation.
*/
final class PaymentEditCancelListener implements DialogInterface.OnClickListener {

	final PaymentAdminEditActivity activity;

	PaymentEditCancelListener(final PaymentAdminEditActivity inputPaymentAdminEditActivity) {
		this.activity = inputPaymentAdminEditActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
