/*
 * Dialog cancel callback holding a RestTask reference; cancelling a dialog it is attached to runs
 * no code.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.DialogInterface;

final class ScrambleTaskCancelListener implements DialogInterface.OnCancelListener {

	final RestTask owner;
	
	ScrambleTaskCancelListener(final RestTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		// Nothing to do here
	}

}
