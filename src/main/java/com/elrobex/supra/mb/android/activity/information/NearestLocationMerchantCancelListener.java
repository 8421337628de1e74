/*
 * Cancel listener for NearestLocationMerchantActivity dialogs that does nothing, so cancelling
 * just closes the dialog and leaves the activity's state untouched.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;

final class NearestLocationMerchantCancelListener implements
		DialogInterface.OnCancelListener {

	final NearestLocationMerchantActivity activity;

	NearestLocationMerchantCancelListener(
			NearestLocationMerchantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		//NO-OP
	}

}
