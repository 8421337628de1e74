/*
 * Base for ticket-style portfolio screens built on a list activity. onCreate inflates
 * account_base_ticket_page and shows the name, type and, when present, the balance from the
 * "portfolio" intent extra. Each header line is kept in a protected field so subclasses can change
 * it. onClick handles only the back button, and onActivityResult relays navigation flags from
 * child screens to this screen's caller.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.PortfolioView;

public class BasePortfolioTicketActivity extends BaseListGlobalVarActivity implements View.OnClickListener {

	protected RelativeLayout layout;

	/**
	 * headerText gets no text here; subclasses fill it in.
	 */
	protected TextView headerText;
	protected TextView topText;
	protected TextView bottomText;
	protected TextView bottomText2;
	protected TextView bottomText3;

	protected PortfolioView portfolio;

	@Override
	public void onClick(View view) {
		// Calls the parent's back handling directly, bypassing any subclass override of
		// onBackPressed.
		if(view.getId() == R.id.backBtn) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        	// Only request code 1 results are relayed. The first of logout, home, account main,
        	// inbox, admin, location and message found is passed up, and the rest are ignored.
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
        
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.account_base_ticket_page, null);
        
        // Requires extras with a "portfolio" parcelable; without one the getName call below
        // throws.
        portfolio = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");
        
        headerText = (TextView) layout.findViewById(R.id.headertext);
        topText = (TextView) layout.findViewById(R.id.toptext);
        topText.setText(portfolio.getName());
        
        bottomText = (TextView) layout.findViewById(R.id.bottomtext);
        bottomText.setText(portfolio.getType());

        bottomText2 = (TextView) layout.findViewById(R.id.bottomtext2);
        // An empty balance string hides the line rather than leaving a blank row; any non-empty
        // text, even a single space, is shown.
        if (portfolio.getBalance().toString().length() > 0) {
            bottomText2.setText(portfolio.getBalance());
        } else {
        	bottomText2.setVisibility(View.GONE);
        }

        bottomText3 = (TextView) layout.findViewById(R.id.bottomtext3);
        // The fourth line always starts hidden; subclasses can show and fill it through
        // bottomText3.
        bottomText3.setVisibility(View.GONE);

        ((Button) layout.findViewById(R.id.backBtn)).setOnClickListener(this);
        setContentView(layout);
    }
}
