/*
 * Base activity that stores the session's selected account when created and closes itself whenever
 * it resumes and the session has no selected item. Back press also removes this activity from the
 * session's cart item collection.
 */
package com.elrobex.supra.mb.android.activity;

import android.os.Bundle;

import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.session.UserSession;

public class MyActivity extends BaseActivity {
	private AccountList session;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Snapshot taken once at creation; later changes to the selection are not copied here.
		session = UserSession.getInstance().getSelectedItem();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UserSession.getInstance().getCartItems().remove(this);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so clearing the selection in UserSession closes this screen the
		// next time it returns to the foreground.
		if (UserSession.getInstance().getSelectedItem() == null) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
