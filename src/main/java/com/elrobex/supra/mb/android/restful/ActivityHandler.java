package com.elrobex.supra.mb.android.restful;

import android.os.Handler;
import android.os.Message;

/**
 * Receives progress messages posted by the tasks on the thread that owns this handler.
 */
final class ActivityHandler extends Handler {

	final RestfulClientActivity owner;
	
	ActivityHandler(RestfulClientActivity activity) {
		owner = activity;
	}
	
	/** Gets called on every message that is received */
	@Override
	public void handleMessage(Message msg) {
		Object tObj = msg.obj;
	};
}
