/*
 * Shows one event-based one-time code. onCreate builds it from the seed passed as "decrypt" and
 * the counter kept in the stored profile's account id, then stores the counter incremented. Each
 * opening of the screen uses up one counter value.
 */
package com.elrobex.supra.mb.android.activity.softtoken;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.CustomerProfile;

public class SoftTokenActivity extends BaseActivity implements View.OnClickListener {
	private String seed;
	private EditText tokenDisplay;
	private CustomerProfile tokenModel;
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginSoftTokenActivity.class);
		intent.putExtra("hideFooter", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_token_page);
		
		Bundle b = getIntent().getExtras();
		seed = b.getString("decrypt");
		tokenDisplay = (EditText) findViewById(R.id.responce_notoken_edit);
		tokenDisplay.setText("------");
		
		UserDatabase db = new UserDatabase(this);
		tokenModel = db.getAccountRecord();
		Long counterOtp = tokenModel.getAccountId();
		
		String otpCode = HotpGenerator.generateOtp(seed, counterOtp);
		// The counter is incremented after generation: a stored 41 yields the code for 41 and
		// leaves 42 for the next visit.
		db.updateAccountId(counterOtp + 1);
		db.close();
		
		int len = otpCode.length();
		int mod = len/2;
		
		// Splits the code at half its length: 123456 shows as 123-456, and with an odd length such
		// as 7 the extra digit goes after the dash.
		tokenDisplay.setText(otpCode.substring(0, mod)
				+ "-" + otpCode.subSequence(mod, len));
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

}
