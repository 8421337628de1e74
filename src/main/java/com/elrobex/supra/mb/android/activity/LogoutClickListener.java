/*
 * Handles a dialog button on TransactionFailedActivity by returning RESULT_OK with a "wantLogout"
 * extra holding the string "true" to the caller that started it for a result, then finishing it.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LogoutClickListener implements DialogInterface.OnClickListener {

    final TransactionFailedActivity activity;

    LogoutClickListener(TransactionFailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent();
        intent.putExtra("wantLogout", "true");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
