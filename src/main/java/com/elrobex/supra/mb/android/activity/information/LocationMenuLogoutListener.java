/*
 * On a dialog click, ends the activity with RESULT_OK and an extra named wantLogout holding the
 * string "true", so the caller receives the logout request in onActivityResult as a string value.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Event handler for listener the option of event for logout
 */
final class LocationMenuLogoutListener implements DialogInterface.OnClickListener {

    final LocationMenuActivity activity;

    LocationMenuLogoutListener(LocationMenuActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent result = new Intent();
        result.putExtra("wantLogout", "true");
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
