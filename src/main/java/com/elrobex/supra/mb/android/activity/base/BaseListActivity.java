package com.elrobex.supra.mb.android.activity.base;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * Root of the app's list screens.
 */
public class BaseListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
