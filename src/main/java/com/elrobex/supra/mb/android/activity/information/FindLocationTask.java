/*
 * Finds the device's current position off the UI thread and then opens a map for the activity's
 * destination. doInBackground polls the activity's location helper, asking it to start listening
 * through the activity's handler when it is not already listening. It returns either a Location or
 * the string LOCATION_NOT_FOUND. onPostExecute runs on the UI thread and opens directions from the
 * found position, or, after a toast, a map of the destination alone.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;

import java.util.Locale;

final class FindLocationTask extends AsyncTask {
    final FindLocationActivity activity;

    FindLocationTask(FindLocationActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object... params) {

        Object location = null;
        int retry = 0;
        // Each pass reads the last location, starts listening only if the helper is not already
        // doing so, sleeps 5 seconds and then reads again.
        while (location == null) {

            location = activity.locationHelper.getLastLocation();
            if (location == null) {
                if (!activity.locationHelper.isListening()) {
                    activity.locationHelper
                            .requestLocation(activity.handler);
                }
                retry += 1;
                // waiting GPS 5 seconds
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                location = activity.locationHelper.getLastLocation();

                // repeat for 1 minute
                if (retry == 12) {
                    // On the twelfth pass, after about 60 seconds of sleeping, the sentinel string
                    // replaces the result and the loop ends.
                    location = "LOCATION_NOT_FOUND";
                    break;
                }

            }
        }

        return location;
    }

    protected final void onPostExecute(Object location) {
        String directionsUrl;
        Intent directionsMap;
        // Calling equals on the literal also works when location is a Location, which simply
        // compares unequal. A toast duration of 1 is Toast.LENGTH_LONG.
        if ("LOCATION_NOT_FOUND".equals(location)) {
            Toast.makeText(activity, R.string.label_lokasiBelumTerdeksi,
                    1).show();

            directionsUrl = String.format(Locale.US,
                    "http://maps.google.com/maps?q=%f,%f", activity.destLatitude,
                    activity.destLongitude);
            directionsMap = new Intent("android.intent.action.VIEW",
                    Uri.parse(directionsUrl));
            activity.startActivity(directionsMap);
        } else {
            Location currentLocation = (Location) location;
            if (location != null) {

                // saddr is the current position and daddr is the destination, both formatted with
                // Locale.US so decimals use a dot.
                directionsUrl = String
                        .format(Locale.US,
                                "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                                new Object[]{
                                        Double.valueOf(currentLocation
                                                .getLatitude()),
                                        Double.valueOf(currentLocation
                                                .getLongitude()),
                                        Double.valueOf(activity.destLatitude),
                                        Double.valueOf(activity.destLongitude)});
                directionsMap = new Intent("android.intent.action.VIEW",
                        Uri.parse(directionsUrl));
                activity.startActivity(directionsMap);
            }
        }
    }
}
