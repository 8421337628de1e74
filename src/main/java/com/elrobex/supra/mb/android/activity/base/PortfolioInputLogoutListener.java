/*
 * Handles a click in a logout dialog of BasePortfolioInputActivity. It returns RESULT_OK with a
 * "wantLogout" extra of "true" to the caller, then finishes that activity.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class PortfolioInputLogoutListener implements DialogInterface.OnClickListener {
	final BasePortfolioInputActivity activity;
	
	PortfolioInputLogoutListener(BasePortfolioInputActivity activity) {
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
