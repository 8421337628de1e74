/*
 * Shows a receipt header for one account and turns the footer image buttons into navigation
 * results for the caller. onCreate reads the "account" Parcelable from the launching intent, fills
 * the icon and text views of the inflated layout, sets it as content, then wires the four footer
 * buttons. Home, admin and logout requests are not carried out here but passed upward: the
 * activity sets an extra such as "wantHome" and finishes. onActivityResult forwards the same kind
 * of extra when a child started with request code 1 returns one.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.model.Account;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

public class BaseAccountReceiptActivity extends BaseActivity implements
		View.OnClickListener {

	protected RelativeLayout receiptLayout;
	protected AccountList appSession;
	protected Account account;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK is relayed. Any other result, or extras holding none
		// of the four keys, leaves this activity open. The keys are tested in order, so an intent
		// carrying both "wantLogout" and "wantHome" is passed on as logout only.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().getString("wantLogout") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantLogout", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantHome") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantHome", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantAccountMain") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantAccountMain", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				} else if (data.getExtras().getString("wantAdmin") != null) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("wantAdmin", "true");
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		}
	}

    @Override
    public void onBackPressed() {
        // The transition is requested before finish, and the caller always receives "wantHome", so
        // the system back key acts like the home button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("wantHome", "true");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageButton1) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("wantHome", "true");
			setResult(RESULT_OK, returnIntent);
			finish();
		} else if (v.getId() == R.id.imageButton2) {
			// Started without a request code, so nothing that activity returns comes back through
			// onActivityResult.
			startActivity(new Intent(this, LocationMenuActivity.class));
		} else if (v.getId() == R.id.imageButton3) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("wantAdmin", "true");
			setResult(RESULT_OK, returnIntent);
			finish();
		} else if (v.getId() == R.id.imageButton4) {
			// The positive button hands control to AccountReceiptLogoutListener; the negative
			// button has no listener and only closes the dialog.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Logout")
					.setMessage("Apakah anda yakin akan logout?")
					.setPositiveButton("Ya",
							new AccountReceiptLogoutListener(this))
					.setNegativeButton("Tidak", null).show();
		} else if (v.getId() == R.id.backBtn) {
			// Calls the framework's back handling directly, skipping this class's override, so no
			// "wantHome" result is set.
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appSession = UserSession.getInstance().getSelectedItem();    	
		
		receiptLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.account_base_receipt_page, null);
		
		// The launching intent must carry extras with an "account" Parcelable. getExtras() returns
		// null for an intent without extras, and the calls on account below need a non-null value.
		account = getIntent().getExtras().getParcelable("account");

		ImageView portfolioIcon = (ImageView) receiptLayout.findViewById(R.id.portfolioIcon);
		portfolioIcon.setImageResource(R.drawable.tabungan);
		
		TextView topText = (TextView) receiptLayout.findViewById(R.id.toptext);
		topText.setText(account.getCurrencyCode());	
				
		TextView bottomText = (TextView) receiptLayout.findViewById(R.id.bottomtext);
		bottomText.setText(account.getAccountNumber());
		
		TextView bottomText2 = (TextView) receiptLayout.findViewById(R.id.bottomtext2);
		bottomText2.setText(account.getAccountType());
		
		TextView bottomText3 = (TextView) receiptLayout.findViewById(R.id.bottomtext3);
		// The amount goes through CurrencyFormatter and gets a fixed "Rp. " prefix, independent of
		// the currency code shown in topText.
		bottomText3.setText("Rp. " + CurrencyFormatter.formatDecimal(account.getBalance()));

		setContentView(receiptLayout);
		
		// These lookups go through the activity, so they must come after setContentView has made
		// receiptLayout the content view.
		ImageView but1 = (ImageView) findViewById(R.id.imageButton1);
		but1.setOnClickListener(this);

		ImageView but2 = (ImageView) findViewById(R.id.imageButton2);
		but2.setOnClickListener(this);

		ImageView but3 = (ImageView) findViewById(R.id.imageButton3);
		but3.setOnClickListener(this);

		ImageView but4 = (ImageView) findViewById(R.id.imageButton4);
		but4.setOnClickListener(this);
	}
}
