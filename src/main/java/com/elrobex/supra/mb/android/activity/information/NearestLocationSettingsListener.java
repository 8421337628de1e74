/*
 * Dialog button listener that opens the system location source settings through
 * startActivityForResult with request code 1, so NearestLocationActivity receives the result in
 * onActivityResult under that code.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 *  Event handler that opens the location source settings
 */
final class NearestLocationSettingsListener implements DialogInterface.OnClickListener {
	
	final NearestLocationActivity activity;
	
	NearestLocationSettingsListener(NearestLocationActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(settings, 1);
	}
}
