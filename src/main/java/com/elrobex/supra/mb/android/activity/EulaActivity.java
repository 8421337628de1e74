package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;

/**
 * Class ini digunakan sebagai activity untuk halaman Pernyataan dan Ketentuan
 */
public class EulaActivity extends BaseActivity implements ResultCallback {
	
	String restResult;
	String username;
	private Button agreeButton, disagreeButton;

	/**
	 * onResult:	untuk menampilkan halaman login setelah permintaan selesai diproses
	 * Object[ ]{ 
	 *  listData:	menyimpan data hasil json response rest
	 * }
	 */
	@Override
	public final void onResult(Object... data) {
		
		// The response content is not read. Any completed request moves on to login, in the mode
		// given by the session's logged-in flag.
		Intent intent = new Intent(this, LoginActivity2.class);
		intent.putExtra("isUserActive", UserSession.getInstance().isLoggedIn());
		startActivity(intent);
		// The terms page is finished so Back from login does not return to it.
		finish();
		
	}

	/**
	 * onBackPressed:	digunakan untuk menampilkan dialog konfirmasi logout
	 */
	@Override
	public void onBackPressed() {
		// Back does not leave the page. It asks for confirmation, EulaLogoutListener handles Ya,
		// and Tidak only closes the dialog.
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Logout")
        .setMessage("Apakah anda yakin akan logout?")
        .setPositiveButton("Ya", new EulaLogoutListener(this))
        .setNegativeButton("Tidak", null)
        .show();
	}

	/**
	 * onCreate:	dipanggil ketika aktivitas pertama kali dibuat
	 * Object[ ]{ 
	 *  savedInstanceState:	status data terakhir dari aktivitas
	 * }
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.eula_page);

		// The extras must be present, otherwise getExtras returns null and the next line throws.
		final Bundle extras = getIntent().getExtras();
		this.restResult = extras.getString("rest_result");
		this.username = extras.getString("username");

		final TextView headerTextView = (TextView) findViewById(R.id.headerText);
		headerTextView.setText("Syarat & Ketentuan Aplikasi");

		this.agreeButton = (Button) findViewById(R.id.setujuBtn);
		this.disagreeButton = (Button) findViewById(R.id.tidakSetujuBtn);
		
		// Agree and disagree are handled by separate listener classes that get this activity.
		agreeButton.setOnClickListener(new EulaActivationListener(this));
		disagreeButton.setOnClickListener(new EulaBackListener(this));

		WebView pernyataanText = (WebView) findViewById(R.id.pernyataanText);
		// The terms are loaded from a file packaged in the app assets, so no network is needed.
		pernyataanText.loadUrl("file:///android_asset/eula.html");				
	}

}
