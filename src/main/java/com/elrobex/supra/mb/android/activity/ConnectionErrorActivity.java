/*
 * Shows a connection-error page whose retry button starts StartUpActivity again, so a retry runs
 * the whole start-up flow from the beginning.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;

public class ConnectionErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.connection_error_page);
		
		Button button = (Button)findViewById(R.id.retryBtn);
		button.setOnClickListener(this);
	}	
	
	@Override
	public void onClick(View view) {
		// Finishing after the start drops this page from the back stack, so Back from start-up
		// does not return to it.
		if (view.getId() == R.id.retryBtn) {
			Intent intent = new Intent(this, StartUpActivity.class);
			startActivity(intent);
			finish();
		}		
	}
}
