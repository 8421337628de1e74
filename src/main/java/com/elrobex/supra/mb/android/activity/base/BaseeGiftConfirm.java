/*
 * Base for the gift confirmation screens, built on the no-list portfolio page. It repeats the
 * parent's footer routing but uses GiftConfirmLogoutListener for logout, and it relays child
 * navigation flags the same way the parent does. onCreate checks the session: with no user id it
 * returns to the start-up screen. Otherwise it copies the session's id, token and username into
 * inherited fields.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.StartUpActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.session.UserSession;

public class BaseeGiftConfirm extends BasePortfolioNoListActivity implements View.OnClickListener {

	/**
	 * A second reference taken from the same "portfolio" extra that the parent stores in
	 * portfolio. It is set only when the session has a user.
	 */
	public PortfolioView portfolio2;

	@Override
	public void onClick(View view) {
		// Same routing as the parent, except that confirming logout runs
		// GiftConfirmLogoutListener.
		if (view.getId() == R.id.imageButton1) {
			Intent intent = new Intent();

			intent.putExtra("wantHome", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton2) {
			Intent intent = new Intent(BaseeGiftConfirm.this, LocationMenuActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.imageButton3) {
			Intent intent = new Intent();

			intent.putExtra("wantAdmin", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton4) {
			new AlertDialog.Builder(BaseeGiftConfirm.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage("Apakah anda yakin akan logout?")
			.setPositiveButton("Ya", new GiftConfirmLogoutListener(BaseeGiftConfirm.this))
			.setNegativeButton("Tidak", null)
			.show();
		} else if(view.getId() == R.id.backBtn) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        	// Relays the first of logout, home, account main and admin found in a request code 1
        	// result, then finishes.
        	if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() !=  null) {
        		if(data.getExtras().getString("wantLogout") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantLogout", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantHome") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantHome", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantAccountMain") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAccountMain", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantAdmin") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAdmin", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		}
        	}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The parent's onCreate runs first and already builds the page from the "portfolio" extra,
    	// so that extra is needed even when the session check below leaves the screen.
    	super.onCreate(savedInstanceState);  

		/* if the session has lost its user, this activity must be finished, 
		 * and go back to the start-up activity.
		 */
		if (UserSession.getInstance().getUserId() == null) {
			Intent intent = new Intent(BaseeGiftConfirm.this,
					StartUpActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing StartUpActivity in
			// the task and brings it forward; this activity also finishes itself explicitly.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else {

	        portfolio2 = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");

			// These are inherited fields: customerId takes the user id, sessionId the token, and
			// accessToken the username.
			customerId = UserSession.getInstance().getUserId();
			sessionId = UserSession.getInstance().getToken();
			accessToken = UserSession.getInstance().getUsername();
		}

    }
}
