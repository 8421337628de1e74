/*
 * Unlocks the soft token with the six-character mobile PIN. onCreate reads the stored
 * CustomerProfile, and onClick decrypts its code with the entered PIN. A non-empty result is
 * handed to SoftTokenActivity as "decrypt", which uses it as the seed, and this screen finishes.
 * Back leads to LoginActivity2, carrying the current login state.
 */
package com.elrobex.supra.mb.android.activity.softtoken;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.LoginActivity2;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.session.UserSession;

public class LoginSoftTokenActivity extends BaseActivity implements View.OnClickListener {

	private CustomerProfile tokenModel;
	private EditText pinEdit;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, LoginActivity2.class);
		// isUserActive tells the login screen whether a session is already logged in.
		intent.putExtra("isUserActive", UserSession.getInstance().isLoggedIn());
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.loginBtn) {
			// log user
			String pinNewValue = pinEdit.getText().toString().trim();
			// The length is checked after trimming, so the PIN must be exactly 6 characters; its
			// content is not checked here.
			if(pinNewValue.length() != 6 ){// invalid pin
				new AlertDialog.Builder(this).setTitle("Pesan")
				.setMessage(getString(R.string.error_lenMobilePin))
				.setNeutralButton("Tutup", null).show();
				return;
			}
			String decrypted = StringCipher.decrypt(pinNewValue, tokenModel.getCode());
			// A wrong PIN shows up only as decrypt returning null or an empty string. The field is
			// then cleared so the user can try again.
			if(decrypted == null || "".equals(decrypted)) {
				new AlertDialog.Builder(this).setTitle("Pesan")
					.setMessage("Mobile PIN yang Anda Masukkan Tidak Valid.")
					.setNeutralButton("Tutup", null).show();
				pinEdit.setText("");
			}else{
				Intent i = new Intent(this, SoftTokenActivity.class);
				i.putExtra("decrypt", decrypted);
				startActivity(i);
				finish();
			}
		}else if(v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_soft_token_page);
		
		UserDatabase db = new UserDatabase(this);
		tokenModel = db.getAccountRecord();
		pinEdit = (EditText) findViewById(R.id.pinNewEdit);
		
		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		// The profile is read once here, so the database can be closed before any click happens.
		db.close();
	}

}
