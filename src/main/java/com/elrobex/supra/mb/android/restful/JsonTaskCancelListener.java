/*
 * Dialog cancel callback holding its JsonFetchTask; JsonFetchTask attaches it to its progress
 * dialog, and cancelling runs no code.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.DialogInterface;

final class JsonTaskCancelListener implements DialogInterface.OnCancelListener {

	final JsonFetchTask owner;
	
	JsonTaskCancelListener(final JsonFetchTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		// Nothing to do here
	}

}
