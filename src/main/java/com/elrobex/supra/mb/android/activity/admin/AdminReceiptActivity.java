/*
 * Shows a receipt after an admin action and sends the user's next choice back to the screen that
 * opened it. onCreate fills the header and body from the caller's extras, stamps the current
 * device time, shows a fixed success status and reads which result key a back press should return.
 * onBackPressed and the first and third image buttons finish with RESULT_OK and a single "true"
 * extra. The parent reads that extra in onActivityResult to decide where to go next.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AdminReceiptActivity extends BaseGlobalVarActivity implements View.OnClickListener {
	
	/**
	 * Extra key that onBackPressed sets to "true". It comes from the caller's "backDestination"
	 * extra and falls back to "wantAdmin".
	 */
	private String backDestination;

	@Override
	public void onBackPressed() {
		// The caller learns which way to go from the extra's key, not from its value, so
		// backDestination must name a key the caller checks.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		Intent intentData = new Intent();
		intentData.putExtra(backDestination, "true");
		setResult(RESULT_OK,intentData);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageButton1){
			Intent intentData = new Intent();
			intentData.putExtra("wantHome", "true");
			setResult(RESULT_OK,intentData);
			finish();
		} else if (v.getId() == R.id.imageButton2) {
			// Opens the location menu on top of this receipt without finishing, so returning from
			// it lands back here.
			Intent intent = new Intent(this, LocationMenuActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.imageButton3) {
			Intent intentData = new Intent();
			intentData.putExtra("wantAdmin", "true");
			setResult(RESULT_OK,intentData);
			finish();
		} else if(v.getId() == R.id.imageButton4){
			// Logout needs confirmation; "Yes" is handled by AdminReceiptOkListener, and "No"
			// (null listener) only closes the dialog.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage(R.string.message_logout)
			.setPositiveButton(R.string.select_ya, new AdminReceiptOkListener(this))
			.setNegativeButton(R.string.select_tidak, null)
			.show();				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_recipt_page);
		
		// The pattern gives day, short month name, four-digit year and 24-hour time. Formatting
		// System.currentTimeMillis stamps the moment this screen opened, using the device clock.
		DateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

	    ((TextView) findViewById(R.id.headertext)).setText(getIntent().getExtras().getString("headerText"));
	    ((TextView) findViewById(R.id.bodytext)).setText(getIntent().getExtras().getString("bodyText"));
	    ((TextView)findViewById(R.id.transReciptDateDisplayValText)).setText(sdf2.format(System.currentTimeMillis()));
	    ((TextView)findViewById(R.id.transReciptStatusValText)).setText(R.string.message_sukses);
	    
	    ((ImageView) findViewById(R.id.imageButton1)).setOnClickListener(this);
	    ((ImageView) findViewById(R.id.imageButton2)).setOnClickListener(this);
	    ((ImageView) findViewById(R.id.imageButton3)).setOnClickListener(this);
	    ((ImageView) findViewById(R.id.imageButton4)).setOnClickListener(this);
	    
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			backDestination = extras.getString("backDestination");					
		}
		// The default covers both a missing extras bundle and a bundle without the key.
		if (backDestination == null){
			backDestination = "wantAdmin";
		}
	}
	
	
}
