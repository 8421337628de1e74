package com.elrobex.supra.mb.android.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.elrobex.supra.mb.android.session.UserSession;

/**
 * class turunan ListActivity yang memeriksa data sesi global aplikasi sebelum halaman ditampilkan.
 */
public class GlobalVarListActivity extends ListActivity {
	
	/**
	 * Set from the fromLogin extra. When that extra is present, the session check below is
	 * skipped.
	 */
	public boolean fromLogin = false;
	/**
	 * digunakan untuk memastikan user sudah login atau belum
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("fromLogin")) {
			fromLogin = extras.getBoolean("fromLogin");
		}else{
			// A missing selected item sends the user back to startup. finish does not stop
			// execution, so a subclass's onCreate still runs after this returns.
			if (UserSession.getInstance().getSelectedItem() == null) {
				Intent intent = new Intent(this, StartUpActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

	}
}
