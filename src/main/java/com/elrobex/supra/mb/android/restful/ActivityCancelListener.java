/*
 * Dialog cancel callback holding a RestfulClientActivity reference; cancelling a dialog it is
 * attached to runs no code.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.DialogInterface;

final class ActivityCancelListener implements DialogInterface.OnCancelListener {

	final RestfulClientActivity owner;
	
	ActivityCancelListener(RestfulClientActivity activity) {
		owner = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Nothing to do here
	}
}
