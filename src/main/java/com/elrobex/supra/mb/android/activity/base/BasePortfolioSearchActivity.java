/*
 * Base for list-style portfolio search screens. onCreate inflates account_base_search_page, reads
 * the "portfolio" intent extra, and exposes the layout and header text to subclasses, which fill
 * in the content. onClick reacts only to the back button, which goes straight to the parent's back
 * handling. Results from screens started with request code 1 are passed up to this screen's
 * caller.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.PortfolioView;

public class BasePortfolioSearchActivity extends BaseListGlobalVarActivity implements View.OnClickListener {

	protected LinearLayout layout;

	protected TextView headerText;

	protected PortfolioView portfolio;

	@Override
	public void onClick(View view) {
		// Calls the parent's onBackPressed directly, so subclass overrides of onBackPressed are
		// skipped for this button.
		if(view.getId() == R.id.backBtn) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        	// Relays seven flags, checked in the order logout, home, account main, inbox, admin,
        	// location, message. Only the first one present is passed up, so a result with both
        	// "wantInbox" and "wantMessage" forwards "wantInbox".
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
        		} else if(data.getExtras().getString("wantInbox") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantInbox", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantAdmin") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAdmin", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantLocation") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantLocation", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		} else if(data.getExtras().getString("wantMessage") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantMessage", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		}
        	}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.account_base_search_page, null);
        
        // Requires extras with a "portfolio" parcelable; the object is only stored here, for
        // subclasses to use.
        portfolio = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");
        
        // The header is left empty here; subclasses set its text.
        headerText = (TextView) layout.findViewById(R.id.headertext);

        ((Button) layout.findViewById(R.id.backBtn)).setOnClickListener(this);
        setContentView(layout);
    }
}
