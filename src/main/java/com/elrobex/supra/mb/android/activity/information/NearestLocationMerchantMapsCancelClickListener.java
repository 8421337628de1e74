/*
 * Dialog button handler for NearestLocationMerchantMapsActivity that cancels its dialog;
 * cancelling also runs the dialog's OnCancelListener if one has been set.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;

final class NearestLocationMerchantMapsCancelClickListener implements
		DialogInterface.OnClickListener {

	final NearestLocationMerchantMapsActivity activity;

	NearestLocationMerchantMapsCancelClickListener(
			NearestLocationMerchantMapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
