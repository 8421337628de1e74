package com.elrobex.supra.mb.android.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.elrobex.supra.mb.android.activity.StartUpActivity;
import com.elrobex.supra.mb.android.session.UserSession;

/**
 * Base class for list activities that use the session values.
 * Returns to the start-up screen after ten minutes in the background.
 *
 */
public class BaseListGlobalVarActivity extends BaseListActivity {

	public Long customerId;
	public String sessionId;
	protected String accessToken;

	/**
	 * Set at construction, so the first onResume never times out.
	 */
	long lastActiveTime = System.currentTimeMillis();
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A session without a user id restarts at the start-up screen. The session
		// fields stay null when this branch is taken.
		if (UserSession.getInstance().getUserId() == null) {
            Intent intent = new Intent(this, StartUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
		} else {
			customerId = UserSession.getInstance().getUserId();
			sessionId = UserSession.getInstance().getToken();
			accessToken = UserSession.getInstance().getUsername();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lastActiveTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long duration = System.currentTimeMillis() - lastActiveTime;
		
		// 600000 ms is ten minutes, counted from the last onPause.
		if (duration > 600000) {
            Intent intent = new Intent(this, StartUpActivity.class);
			startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
		}
	}	
}
