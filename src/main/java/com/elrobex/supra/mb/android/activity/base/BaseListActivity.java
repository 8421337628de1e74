package com.elrobex.supra.mb.android.activity.base;

import android.app.ListActivity;

/**
 * Root of the app's list screens.
 */
public class BaseListActivity extends ListActivity {
}
