/*
 * Base class for the app's screens; its one helper wires the four footer image buttons to a
 * listener the screen supplies.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.Activity;
import android.view.View;

import com.elrobex.supra.mb.android.R;

/**
 * Root of the app's screens.
 */
public class BaseActivity extends Activity {

	/**
	 * Hands the footer buttons (home, location, admin, logout) of the current layout to the
	 * screen's onClick.
	 */
	protected final void listenFooter(View.OnClickListener listener) {
		for (int id : new int[] { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4 }) {
			View button = findViewById(id);
			// A layout that lacks one of the footer buttons just leaves that button unwired.
			if (button != null) {
				button.setOnClickListener(listener);
			}
		}
	}
}
