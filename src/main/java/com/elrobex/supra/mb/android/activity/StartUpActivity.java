/*
 * Splash screen that shows the app version and a progress bar. It starts StartUpTimer only when
 * all four permissions in requiredPermissions are held. If any is missing, it requests them with
 * code 0. onRequestPermissionsResult then starts the timer, or finishes the activity if any
 * permission is still missing.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.util.AppUtil;

public class StartUpActivity extends Activity {
	
	ProgressBar progressBar;
	
	String statusText;
	
	/**
	 * Checked as one set; a single missing permission stops startup.
	 */
	String[] requiredPermissions = new String[] {
			android.Manifest.permission.READ_PHONE_STATE, 
			android.Manifest.permission.ACCESS_NETWORK_STATE, 
			android.Manifest.permission.INTERNET,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
    int permissionRequestCode = 0;
    
    boolean started = false;
	
    private void startBackgroundTask() {
    	// Receives this activity as context; what follows startup is up to StartUpTimer.
    	new StartUpTimer(this).start();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_page_noback);
		LinearLayout baseLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
		View welcomeView = getLayoutInflater().inflate(R.layout.welcome, null);
		TextView welcomeVersionTextView = (TextView) welcomeView.findViewById(R.id.welcome_version);
		String versionText = "";
		try {
			// If the package lookup fails, the label keeps its layout text and startup still
			// continues.
			versionText += "V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			welcomeVersionTextView.setText(versionText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baseLayout.addView(welcomeView);
		
		progressBar = (ProgressBar) StartUpActivity.this
				.findViewById(R.id.welcome_progressbar_default);
		// The bar is looked up on the activity after the welcome view is added; the null check
		// covers a layout without that id.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if(AppUtil.hasPermissions(this, requiredPermissions)) {
			startBackgroundTask();
		} else {
			// The literal 0 matches the request code checked in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, requiredPermissions, 0);
			return;
		}
	}
	
	@Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
    { 
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
        	// Reads the permissions again from the system instead of using grantResults, so the
        	// decision covers the whole list.
        	if(AppUtil.hasPermissions(this, requiredPermissions)) {
    			startBackgroundTask();
    		} else {
    			// Any missing permission closes the splash without a message.
    			finish();
            }
        }
    }

}
