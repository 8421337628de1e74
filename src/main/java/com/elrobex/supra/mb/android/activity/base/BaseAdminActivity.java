/*
 * Gives admin screens a shared page. onCreate runs the session check in BaseGlobalVarActivity,
 * then inflates the admin base layout, wires its back button and sets the layout as content.
 * Results from a child opened with request code 1 are relayed to this activity's caller by setting
 * the same "want..." extra and finishing.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrobex.supra.mb.android.R;

/**
 * Base class for the admin activities.
 * Provides back button handling.
 *
 */
public class BaseAdminActivity extends BaseGlobalVarActivity implements
		View.OnClickListener {

	/**
	 * Kept in a protected field so subclasses can reach the inflated page.
	 */
	protected LinearLayout adminLayout;
	  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        
        // Same relay as the other base screens, plus "wantTransfer". Keys are tested in order, so
        // only the first one present is forwarded; no matching key leaves the activity open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
        	if (data != null && data.getExtras() != null) {
	        	if (data.getExtras().getString("wantLogout") != null) {
	    			Intent returnIntent = new Intent();
	    			returnIntent.putExtra("wantLogout","true");
	    			setResult(RESULT_OK, returnIntent);
	    			finish();
	        	} else if (data.getExtras().getString("wantHome") != null) {
	    			Intent returnIntent = new Intent();
	    			returnIntent.putExtra("wantHome","true");
	    			setResult(RESULT_OK, returnIntent);
	    			finish();
	        	} else if (data.getExtras().getString("wantAccountMain") != null) {
	    			Intent returnIntent = new Intent();
	    			returnIntent.putExtra("wantAccountMain","true");
	    			setResult(RESULT_OK, returnIntent);
	    			finish();
	        	} else if (data.getExtras().getString("wantAdmin") != null) {
	    			Intent returnIntent = new Intent();
	    			returnIntent.putExtra("wantAdmin","true");
	    			setResult(RESULT_OK, returnIntent);
	    			finish();
	        	} else if (data.getExtras().getString("wantTransfer") != null) {
	    			Intent returnIntent = new Intent();
	    			returnIntent.putExtra("wantTransfer","true");
	    			setResult(RESULT_OK, returnIntent);
	    			finish();
	        	}
	        }
        }
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			// Goes straight to the framework's back handling; no result is set.
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adminLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.admin_base_page, null);
		
        Button but = (Button) adminLayout.findViewById(R.id.backBtn);
        but.setOnClickListener(this);
        
        setContentView(adminLayout);

        // Keeps the soft keyboard hidden when the screen opens, even if the page has a focused
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
