/*
 * Offers a new app version. The launching intent supplies the update address and whether the user
 * is active. Download opens that address in an external viewer; ignore continues to LoginActivity2
 * and passes the same active flag on.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;

public class DownloadNewVersionActivity extends BaseActivity implements View.OnClickListener {

	private boolean userActive;
	private String updateUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Both extras are read without a null check, so the launching intent must carry a bundle;
		// a missing isUserActive reads as false.
		userActive = extras.getBoolean("isUserActive");
		updateUrl = extras.getString("updateUrl");

		setContentView(R.layout.download_new_version_page);
		
		Button button = (Button)findViewById(R.id.downloadBtn);
		button.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.ignoreBtn);
		button.setOnClickListener(this);
	}	
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.downloadBtn) {
			finish();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
			startActivity(intent);
		} else if (view.getId() == R.id.ignoreBtn) {
			finish();
			Intent intent = new Intent(this, LoginActivity2.class);
			intent.putExtra("isUserActive", userActive);
			startActivity(intent);
		}
	}
}
