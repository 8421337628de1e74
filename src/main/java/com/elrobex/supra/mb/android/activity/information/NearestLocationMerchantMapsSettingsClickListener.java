/*
 * Dialog button handler that sends the user from NearestLocationMerchantMapsActivity to the system
 * location-source settings screen.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;

final class NearestLocationMerchantMapsSettingsClickListener implements
		DialogInterface.OnClickListener {

	final NearestLocationMerchantMapsActivity activity;

	NearestLocationMerchantMapsSettingsClickListener(
			NearestLocationMerchantMapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started for a result with request code 1, which the activity receives in
        // onActivityResult when the settings screen closes.
        activity.startActivityForResult(i,1);

	}

}
