/*
 * Click listener holding a MerchantDialog and dismissing it when that dialog's close button is
 * pressed.
 */
package com.elrobex.supra.mb.android.component;

import android.view.View;

final class MerchantDialogCloseListener implements View.OnClickListener {

	final MerchantDialog dialog;

	MerchantDialogCloseListener(MerchantDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
