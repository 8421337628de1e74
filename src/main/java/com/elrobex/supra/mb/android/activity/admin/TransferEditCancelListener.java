/*
 * Handles the cancel button of the transfer edit dialog: a click only cancels the dialog, and the
 * activity reference goes unused.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.DialogInterface;

final class TransferEditCancelListener implements DialogInterface.OnClickListener {

	final TransferAdminEditActivity activity;

	TransferEditCancelListener(final TransferAdminEditActivity transferAdminEditActivity) {
		this.activity = transferAdminEditActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}
