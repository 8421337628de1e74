/*
 * On a dialog click, closes the dialog and shows the activity's destination coordinates on a map
 * through a geo URI at zoom level 18.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Closes the dialog and shows the destination on a map.
 */
final class FindMerchantLocationMapsListener implements
        DialogInterface.OnClickListener {
    final FindMerchantLocationActivity activity;

    FindMerchantLocationMapsListener(FindMerchantLocationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Locale.US keeps a dot as the decimal separator whatever the device locale is, and each
        // %f prints six decimals; for example, 1.5 becomes 1.500000.
        String uri = String.format(Locale.US, "geo:%f,%f?z=18",
                new Object[]{Double.valueOf(activity.destLatitude),
                        Double.valueOf(activity.destLongitude)});
        Intent locationMap = new Intent("android.intent.action.VIEW",
                Uri.parse(uri));
        activity.startActivity(locationMap);
    }
}
