/*
 * Builds a portfolio summary screen that has no save-to-list section. onCreate inflates
 * account_base_nolist_page, fills the icon, name, type, balance and currency from the "portfolio"
 * intent extra, and sets up the back button. onClick and onActivityResult mirror the input
 * screen's navigation: footer choices and child results become "want..." flags returned to the
 * caller before this activity finishes. Subclasses build on the page through the protected layout,
 * portfolio and bottomText3 fields.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;

public class BasePortfolioNoListActivity extends BaseGlobalVarActivity  implements View.OnClickListener {

	protected RelativeLayout layout;

	protected PortfolioView portfolio;

	/**
	 * Holds the currency line; because the field is protected, subclasses can change that line
	 * after onCreate.
	 */
	protected TextView bottomText3;
	@Override
	public void onClick(View view) {
		// imageButton1 returns "wantHome" and imageButton3 returns "wantAdmin", each with
		// RESULT_OK, and both finish. imageButton2 opens the location menu without finishing.
		// imageButton4 shows a dialog whose positive button runs PortfolioNoListLogoutListener.
		if (view.getId() == R.id.imageButton1) {
			Intent intent = new Intent();

			intent.putExtra("wantHome", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton2) {
			Intent intent = new Intent(BasePortfolioNoListActivity.this, LocationMenuActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.imageButton3) {
			Intent intent = new Intent();

			intent.putExtra("wantAdmin", "true");
			setResult(RESULT_OK, intent);
			finish();
		} else if (view.getId() == R.id.imageButton4) {
			new AlertDialog.Builder(BasePortfolioNoListActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage("Apakah anda yakin akan logout?")
			.setPositiveButton("Ya", new PortfolioNoListLogoutListener(BasePortfolioNoListActivity.this))
			.setNegativeButton("Tidak", null)
			.show();
		} else if(view.getId() == R.id.backBtn) {
			// Invokes the parent's onBackPressed directly, bypassing any subclass override.
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        	// Relays only results from request code 1. The first flag found, in the order logout,
        	// home, account main, admin, is passed up and any others are dropped.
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
        		} else if(data.getExtras().getString("wantAdmin") != null) {
        			Intent intent = new Intent();
        			intent.putExtra("wantAdmin", "true");
        			setResult(RESULT_OK, intent);
        			finish();
        		}
        	}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.account_base_nolist_page, null);
        
        // Requires a "portfolio" parcelable in the intent extras; without one the calls below
        // throw.
        portfolio = (PortfolioView) getIntent().getExtras().getParcelable("portfolio");
        
        ImageView icon = (ImageView) layout.findViewById(R.id.portfolioIcon);
        icon.setImageResource(R.drawable.tabungan);
        TextView tv = (TextView) layout.findViewById(R.id.toptext);
        tv.setText(portfolio.getName());
        
        tv = (TextView) layout.findViewById(R.id.bottomtext);
        tv.setText(portfolio.getType());

        tv = (TextView) layout.findViewById(R.id.bottomtext2);
        tv.setText(portfolio.getBalance());

        bottomText3 = (TextView) layout.findViewById(R.id.bottomtext3);
        bottomText3.setText(portfolio.getCurrency());

        ((Button) layout.findViewById(R.id.backBtn)).setOnClickListener(this);
        setContentView(layout);
        listenFooter(this);
        
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

}
