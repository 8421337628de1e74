/*
 * Dialog cancel callback holding its FormPostTask; FormPostTask attaches it to its progress
 * dialog, and cancelling runs no code.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.DialogInterface;

final class FormTaskCancelListener implements DialogInterface.OnCancelListener {

	final FormPostTask owner;
	
	FormTaskCancelListener(final FormPostTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		// Nothing to do here
	}

}
