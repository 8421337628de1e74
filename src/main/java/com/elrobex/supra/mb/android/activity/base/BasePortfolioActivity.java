/*
 * Header page for one portfolio on a list screen; the session check and idle timeout come from
 * BaseListGlobalVarActivity. onCreate reads the "portfolio" Parcelable from the launching intent,
 * fills the icon and four text views, and wires the back and footer buttons. It keeps the text
 * views and footer in fields for subclasses. Footer taps, and results from children started with
 * request code 1, end in a "want..." extra returned to the caller. The location button is the
 * exception: it opens a screen on top.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.session.UserSession;

public class BasePortfolioActivity extends BaseListGlobalVarActivity implements
		View.OnClickListener {

	/**
	 * Public field filled from the intent in onCreate; null before that.
	 */
	public PortfolioView portfolio;

	protected RelativeLayout portfolioLayout;
	protected TextView topText;
	protected TextView bottomText;
	protected TextView bottomText2;
	protected TextView bottomText3;
	protected View footerLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keys are checked in the order logout, home, account main, admin. Only the first one
		// present is forwarded, and none present keeps the activity open.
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
	public void onClick(View v) {
		if (v.getId() == R.id.imageButton1) {
            // On the account main screen itself, home means stepping back through the activity's
            // own back handling instead of returning "wantHome".
            if(this instanceof AccountMainActivity) {
                onBackPressed();
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("wantHome", "true");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
		} else if (v.getId() == R.id.imageButton2) {
			startActivity(new Intent(this, LocationMenuActivity.class));
		} else if (v.getId() == R.id.imageButton3) {
				// The verified flag in UserSession is cleared before the admin result is returned.
				UserSession.getInstance().setVerified(false);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("wantAdmin", "true");
				setResult(RESULT_OK, returnIntent);
				finish();
		} else if (v.getId() == R.id.imageButton4) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Logout").setMessage("Apakah anda yakin akan logout?").setPositiveButton("Ya", new PortfolioLogoutListener(this)).setNegativeButton("Tidak", null).show();
		} else if (v.getId() == R.id.backBtn) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		portfolioLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.account_base_page, null);

		portfolio = (PortfolioView) getIntent().getExtras().getParcelable(
				"portfolio");

		ImageView portfolioIcon = (ImageView) portfolioLayout
				.findViewById(R.id.portfolioIcon);
		// Only an id exactly equal to "T" gets the tabungan icon. Any other id, such as "T1" or
		// null, gets tabunganb, since "T".equals(null) is false.
		portfolioIcon.setImageResource("T".equals(portfolio.getPortfolioId()) ? R.drawable.tabungan :  R.drawable.tabunganb );

		topText = (TextView) portfolioLayout.findViewById(R.id.toptext);
		topText.setText(portfolio.getName());

		bottomText = (TextView) portfolioLayout.findViewById(R.id.bottomtext);
		bottomText.setText(portfolio.getType());

		bottomText2 = (TextView) portfolioLayout.findViewById(R.id.bottomtext2);
		bottomText2.setText(portfolio.getBalance());

		bottomText3 = (TextView) portfolioLayout.findViewById(R.id.bottomtext3);
		bottomText3.setText(portfolio.getCurrency());

		// Found inside portfolioLayout before setContentView. The footer buttons below are looked
		// up on the activity, so they depend on the content view being set first.
		Button but = (Button) portfolioLayout.findViewById(R.id.backBtn);
		but.setOnClickListener(this);
		
		setContentView(portfolioLayout);

		ImageView but1 = (ImageView) findViewById(R.id.imageButton1);
		but1.setOnClickListener(this);

		ImageView but2 = (ImageView) findViewById(R.id.imageButton2);
		but2.setOnClickListener(this);

		ImageView but3 = (ImageView) findViewById(R.id.imageButton3);
		but3.setOnClickListener(this);

		ImageView but4 = (ImageView) findViewById(R.id.imageButton4);
		but4.setOnClickListener(this);

		// Looked up after setContentView and kept in a protected field; it is null if the layout
		// has no mainFooterLayout view.
		footerLayout = findViewById(R.id.mainFooterLayout);
	}
}
