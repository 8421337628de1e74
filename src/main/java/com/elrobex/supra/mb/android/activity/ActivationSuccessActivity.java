/*
 * The final activation screen. It shows the first three characters of the new mobile PIN and
 * offers four actions. The activation button fills UserSession from the account record that
 * onCreate loaded from UserDatabase, then opens PortfolioActivity. The three image buttons open
 * the location menu, ask before leaving for an exchange-rate website, or show the same logout
 * prompt as Back. onResult, when a RestTask reports to it, opens LoginActivity2 with the session's
 * current login state.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;

public class ActivationSuccessActivity extends BaseActivity implements OnClickListener, ResultCallback {
	
	private String username;
	private String restResult;
	private int loginCount;
	private String mobilePin;
	/**
	 * Loaded once in onCreate. onClick dereferences it, so the database must already hold the
	 * account record written by the PIN step.
	 */
	private CustomerProfile customerInfo;
	
	@Override
	public final void onResult(Object... resultData) {
		// The result data is ignored. Every delivery leads to the login screen, with isUserActive
		// taken from the session.
		Intent intent = new Intent(this, LoginActivity2.class);
		intent.putExtra("isUserActive", UserSession.getInstance().isLoggedIn());
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// This only asks for confirmation. The Ya button's ActivationSuccessLogoutListener does
		// the leaving, and Tidak just dismisses the dialog.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Logout")
		.setMessage("Apakah anda yakin akan logout?")
		.setPositiveButton("Ya", new ActivationSuccessLogoutListener(ActivationSuccessActivity.this))
		.setNegativeButton("Tidak", null)
		.show();

	}

	@Override
	public void onClick(final View view) {
		if(view.getId()==R.id.activationBtn){
			Intent intent=new Intent(this,PortfolioActivity.class);
			// The session is marked logged in, and its user id and username are set from the
			// stored record before PortfolioActivity starts.
			UserSession.getInstance().setLoggedIn(true);
			Long userId = customerInfo.getCustomerId();
			UserSession.getInstance().setUserId(userId);
			UserSession.getInstance().setUsername(customerInfo.getCode());
			
			intent.putExtra("rest_result", restResult);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(view.getId()==R.id.imageButton1){
			Intent intent = new Intent(ActivationSuccessActivity.this, LocationMenuActivity.class);
			// The location menu gets hideFooter set to true. finish() is not called, so this
			// screen stays beneath it.
			intent.putExtra("hideFooter", true);
			startActivity(intent);
		}
		else if(view.getId()==R.id.imageButton2){
			AlertDialog.Builder dialog = new AlertDialog.Builder(ActivationSuccessActivity.this);
			dialog.setTitle("Pesan");
			dialog.setMessage("Apakah anda akan keluar dari aplikasi Mobile Banking dan akan menuju website informasi kurs mata uang?");
			dialog.setPositiveButton("Ya", new ActivationSuccessYahooListener(ActivationSuccessActivity.this));
			dialog.setNegativeButton("Tidak", new ActivationSuccessCancelListener(ActivationSuccessActivity.this));
			dialog.show();
		}
		else if(view.getId()==R.id.imageButton3){
			// The exit button shows the same logout prompt as Back.
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_success_page);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		restResult = extra.getString("rest_result");
		username = extra.getString("username");
		mobilePin = extra.getString("mobilePin");
		
		UserDatabase userDatabase = new UserDatabase(this);
		customerInfo= userDatabase.getAccountRecord();
		
		// An optional headerText extra replaces the header title. The extras bundle itself is
		// required by the reads above.
		if(getIntent().getExtras().getString("headerText")!=null){
			TextView headerText = (TextView) this.findViewById(R.id.headerText);
			headerText.setText(getIntent().getExtras().getString("headerText"));
		}
		
		TextView statusText = (TextView)this.findViewById(R.id.statusText);
		
		// mobilePin must have at least three characters, or substring throws; the PIN step
		// requires six. For PIN 123456 the text reads 123xxx.
		statusText.setText(Html.fromHtml("3 digit awal mobile PIN anda adalah : "
                +mobilePin.substring(0,3)+"xxx<br /><br /><b>Penting!</b><br>Mobile PIN Anda harus diingat karena diperlukan untuk melakukan Transaksi."));
		
		Button activationBtn=(Button)findViewById(R.id.activationBtn);
		activationBtn.setOnClickListener(this);
		
		ImageView imageBtn1=(ImageView)findViewById(R.id.imageButton1);
		imageBtn1.setBackgroundResource(R.drawable.btnlokasiauth);
		imageBtn1.setOnClickListener(this);
		
		ImageView imageBtn2=(ImageView)findViewById(R.id.imageButton2);
		imageBtn2.setBackgroundResource(R.drawable.btnkurs);
		imageBtn2.setOnClickListener(this);
		
		ImageView imageBtn3=(ImageView)findViewById(R.id.imageButton3);
		imageBtn3.setBackgroundResource(R.drawable.btnkeluar2);
		imageBtn3.setOnClickListener(this);
		
		loginCount=0;
	}
}
