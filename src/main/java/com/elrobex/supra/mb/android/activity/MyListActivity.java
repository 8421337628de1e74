/*
 * List-based counterpart of MyActivity. It adds itself to the session's cart item collection when
 * created and removes itself on back press. It finishes on resume when the session has no selected
 * item. getSession returns the account that was selected at creation time.
 */
package com.elrobex.supra.mb.android.activity;

import android.os.Bundle;

import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.session.UserSession;

public class MyListActivity extends BaseListActivity {
	private AccountList session;
	public final AccountList getSession() {
		return session;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UserSession.getInstance().getCartItems().remove(this);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed only in onBackPressed, so a screen closed another way stays in
		// the collection.
		UserSession.getInstance().getCartItems().add(this);
		this.session = UserSession.getInstance().getSelectedItem();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the session's selection closes this list the next time it resumes.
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
