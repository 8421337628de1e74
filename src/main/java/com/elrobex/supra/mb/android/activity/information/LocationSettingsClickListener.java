/*
 * Dialog button handler that opens the system location-source settings screen over
 * NearestLocationMerchantActivity, started for a result with request code 1.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener implements
		DialogInterface.OnClickListener {

	final NearestLocationMerchantActivity activity;

	LocationSettingsClickListener(NearestLocationMerchantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(i, 1);

	}

}
