/*
 * Handles a click in a logout dialog of BasePortfolioNoListActivity. It gives RESULT_OK and a
 * "wantLogout" extra of "true" back to the caller, then finishes the activity.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class PortfolioNoListLogoutListener implements DialogInterface.OnClickListener {
    final BasePortfolioNoListActivity    activity;

    PortfolioNoListLogoutListener(BasePortfolioNoListActivity activity) {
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
