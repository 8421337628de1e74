/*
 * Handles a click in the logout dialog of BasePortfolioActivity. It first marks the shared
 * UserSession as not verified, then returns RESULT_OK with "wantLogout" set to "true" and finishes
 * the activity.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elrobex.supra.mb.android.session.UserSession;

final class PortfolioLogoutListener implements DialogInterface.OnClickListener{
	final BasePortfolioActivity activity;

	PortfolioLogoutListener(BasePortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		UserSession.getInstance().setVerified(false);
		
		Intent intent = new Intent();
		intent.putExtra("wantLogout", "true");
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
