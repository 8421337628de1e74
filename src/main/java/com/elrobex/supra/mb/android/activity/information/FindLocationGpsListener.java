/*
 * Handles a dialog button by checking the GPS provider through the activity's location helper.
 * When GPS is off it opens the system location settings with request code 1; when GPS is on it
 * starts a FindLocationTask to find the current position and open directions.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Opens the location settings when GPS is off, otherwise looks up the
 * current location.
 */
final class FindLocationGpsListener implements
        DialogInterface.OnClickListener {
    final FindLocationActivity activity;

    FindLocationGpsListener(FindLocationActivity activity) {
        this.activity = activity;
    }

    // click event handler
    public final void onClick(DialogInterface dialog, int which) {
        if (!activity.locationHelper.getLocationManager().isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {
            Intent settings = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(settings, 1);
        } else {
            new FindLocationTask(activity).execute(new Object[]{null});
        }
    }
}
