/*
 * Shows the screen reached after a successful login and lets the user go on to the portfolio or
 * activation flow. The server result and username come in as intent extras and are passed on to
 * whichever screen is chosen. All button clicks go to onClick, which dispatches on the view id.
 * Back press and the exit footer button both ask for logout confirmation, and
 * LoginSuccessLogoutListener handles the positive answer. onResult ignores its parameters and
 * always returns to LoginActivity2, then closes this screen.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;

public class LoginSuccessActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	/**
	 * Raw server response from the "rest_result" extra, kept as received so it can be handed to
	 * the portfolio or EULA screen.
	 */
	private String savedRestResult;
	/**
	 * Username from the launching intent, forwarded only to EulaActivity.
	 */
	private String username;
	@Override
	public final void onResult(Object... params) {
		// Whatever the parameters, the user returns to the login screen; "isUserActive" carries
		// the session's current logged-in flag.
		Intent i = new Intent(LoginSuccessActivity.this, LoginActivity2.class);
		i.putExtra("isUserActive",UserSession.getInstance().isLoggedIn());
		startActivity(i);
		// Finishing removes this screen, so back from the login screen cannot return here.
		finish();
		
	}
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; only the "Ya" listener acts, and "Tidak" just
		// dismisses the dialog.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Logout")
		.setMessage("Apakah anda yakin akan logout?")
		.setPositiveButton("Ya", new LoginSuccessLogoutListener(this))
		.setNegativeButton("Tidak", null)
		.show();
	}
	@Override
	public void onClick(View v) {
		// Views whose id matches no branch are ignored.
		if(v.getId() == R.id.portfolioBtn) {
			Intent i = new Intent(LoginSuccessActivity.this, PortfolioActivity.class);
			i.putExtra("rest_result", this.savedRestResult);
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing PortfolioActivity in
			// the task, and finish() removes this screen as well.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if(v.getId() == R.id.activationBtn) {
			// Activation goes through EulaActivity, which receives the username as well as the
			// saved result.
			Intent i = new Intent(LoginSuccessActivity.this, EulaActivity.class);
			i.putExtra("username",username);
			i.putExtra("rest_result", this.savedRestResult);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if(v.getId() == R.id.imageButton1) {
			Intent i = new Intent(LoginSuccessActivity.this, LocationMenuActivity.class);
			// The location screen opens on top without finishing this one, so back comes here
			// again; "hideFooter" is set to true.
			i.putExtra("hideFooter",true);
			startActivity(i);
		} else if(v.getId() == R.id.imageButton2) {
			// The user must confirm before leaving the app for the exchange-rate site; the two
			// listeners handle the answer.
			AlertDialog.Builder alertKurs = new AlertDialog.Builder(this);
			alertKurs.setTitle("Pesan");
			alertKurs.setMessage("Apakah anda akan keluar dari aplikasi Mobile Banking dan akan menuju website informasi kurs mata uang?");
			alertKurs.setPositiveButton("Ya", new LoginSuccessYahooListener(this));
			alertKurs.setNegativeButton("Tidak", new LoginSuccessCancelListener(this));
			alertKurs.show();
		} else if(v.getId() == R.id.imageButton3) {
			// The exit footer button reuses the logout confirmation from onBackPressed.
			onBackPressed();
		} 
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_success_page); 
		// Precondition: the launching intent carries extras, since getExtras() is used here and
		// below without a null check.
		if(getIntent().getExtras().getString("headerText")!=null)
			((TextView)findViewById(R.id.headerText)).setText(getIntent().getExtras().getString("headerText"));
		Bundle bundleCustomer = getIntent().getExtras();
		savedRestResult = bundleCustomer.getString("rest_result");
		username = bundleCustomer.getString("username");
		TextView statusText = (TextView) findViewById(R.id.statusText);
		String text = "Anda Berhasil Login sukses, apakah Anda akan melanjutkan ke halaman aktivasi atau portofolio";
		statusText.setText(Html.fromHtml(text));
		
		((Button)findViewById(R.id.portfolioBtn)).setOnClickListener(this);
		((Button)findViewById(R.id.activationBtn)).setOnClickListener(this);
		
		// All three footer images get their icon here and send their clicks to onClick.
		ImageView imageButton1 = (ImageView) findViewById(R.id.imageButton1);
		imageButton1.setBackgroundResource(R.drawable.btnlokasiauth);
		imageButton1.setOnClickListener(this);
		ImageView imageButton2 = (ImageView) findViewById(R.id.imageButton2);
		imageButton2.setBackgroundResource(R.drawable.btnkurs);
		imageButton2.setOnClickListener(this);
		ImageView imageButton3 = (ImageView) findViewById(R.id.imageButton3);
		imageButton3.setBackgroundResource(R.drawable.btnkeluar2);
		imageButton3.setOnClickListener(this);
		
	} 
	
	
}
