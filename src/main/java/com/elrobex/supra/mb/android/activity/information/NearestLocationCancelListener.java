/*
 * Cancel listener for a NearestLocationActivity dialog; onCancel does nothing, so cancelling only
 * closes the dialog.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;

/**
 * Event handler for Nearest Location Cancel Event.
 */
final class NearestLocationCancelListener 
	implements DialogInterface.OnCancelListener {

	final NearestLocationActivity activity;
	
	NearestLocationCancelListener(NearestLocationActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
	}
}
