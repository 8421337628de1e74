/*
 * Handles a dialog button by opening the system location settings with request code 1. It does
 * this only when the activity's location helper reports the GPS provider as off; when GPS is on,
 * the click does nothing.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Opens the location settings when GPS is off.
 */
final class FindMerchantLocationGpsListener implements
        DialogInterface.OnClickListener {
    final FindMerchantLocationActivity activity;

    FindMerchantLocationGpsListener(FindMerchantLocationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!activity.locationHelper.getLocationManager().isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {
            Intent settings = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(settings, 1);
        }
    }
}
