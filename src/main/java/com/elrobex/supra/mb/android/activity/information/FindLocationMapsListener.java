/*
 * On a dialog click, closes the dialog and opens the activity's destination coordinates as a geo
 * URI at zoom level 18.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Closes the dialog and shows the destination on a map.
 */
final class FindLocationMapsListener implements DialogInterface.OnClickListener {
    final FindLocationActivity activity;

    FindLocationMapsListener(FindLocationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Locale.US keeps a dot as the decimal separator, and each %f prints six decimals; for
        // example, -6.2 and 106.8 become geo:-6.200000,106.800000?z=18.
        String uri = String.format(Locale.US, "geo:%f,%f?z=18",
                activity.destLatitude, activity.destLongitude);
        Intent locationMap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(locationMap);
    }
}
