/*
 * Lets a finished task hand its result string to its listener.
 */
package com.elrobex.supra.mb.android.restful;

public interface ResultCallback {
	void onResult(Object... params);
}
