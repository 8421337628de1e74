/*
 * Cancel listener for NearestLocationMerchantMapsActivity dialogs with an empty body, so a cancel
 * only closes the dialog and changes nothing else.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;

final class NearestLocationMerchantMapsCancelListener implements
		DialogInterface.OnCancelListener {

	final NearestLocationMerchantMapsActivity activity;

	NearestLocationMerchantMapsCancelListener(
			NearestLocationMerchantMapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
