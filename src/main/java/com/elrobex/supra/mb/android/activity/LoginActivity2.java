/*
 * Logs a user in with a 6-character PIN, in one of two modes chosen by the isUserActive extra. For
 * a returning user, onCreate loads the stored profile from UserDatabase and locks the username
 * field to its phone; a new user types a username. onClick checks the input and posts it to
 * loginPost or authenticatePost via RestTask. onResult stores the session token, account data and
 * portfolio list, then opens the next screen. onPause and onResume share lastActiveTime to send an
 * idle user back to start-up.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.activity.softtoken.LoginSoftTokenActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.model.Remark;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ini digunakan sebagai activity untuk menampilkan halaman Login Baru
 */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class LoginActivity2 extends BaseActivity implements View.OnClickListener, ResultCallback {

	// Records which button sent the current request, so onResult acts only on replies to the login
	// button.
	private int pendingClickId;
	private EditText usernameField;
	private EditText pinField;
	// Set once in onCreate from the isUserActive extra. It picks the endpoint, the fields that are
	// checked and the screen opened after login.
	private boolean isActiveUser;
	// The stored profile is loaded only when isActiveUser is true and stays null otherwise, so any
	// code that reads it must stay behind that flag.
	private CustomerProfile portfolio;
	// Starts at construction time and is refreshed in onPause; onResume measures the idle gap
	// against it.
	long lastActiveTime = System.currentTimeMillis();

	// Finishes every Activity in the list and ignores a null list. Each element must be an
	// Activity, or the cast throws.
	public static void finishActivities(List contextList) {
		if (contextList != null) {
			Iterator contextIterator = contextList.iterator();
			while (contextIterator.hasNext()) {
				Activity contextActivity = (Activity)contextIterator.next();
				contextActivity.finish();
			}
		}
	}
	
	/**
	 * onResult:	untuk permintaan Proses menampilkan halaman berikutnya setelah user berhasil login
	 * Object[ ]{ 
	 *  listData:	menyimpan data hasil json response rest 
	 * }
	 */
	@Override
	public final void onResult(Object... data) {
		
		String restResultData = (String) data [0];
		
		if (AppUtil.isValidResponse(restResultData, this)) {
			
			// Only replies to a login request are handled here.
			if (pendingClickId == R.id.login_button) {
				Intent intent = new Intent(this, LoginSuccessActivity.class);
				// New users go on to LoginSuccessActivity; returning users go straight to
				// PortfolioActivity.
				if (isActiveUser) {
					intent = new Intent(this, PortfolioActivity.class);
				}
				
				try {
					JSONObject resultJSON = new JSONObject(restResultData);
					
					String sessionId = resultJSON.getString("sessionId");
					String portfolioList = resultJSON.getString("portfolioList");
					
					// A new user's customer ID comes from the reply. A returning user's ID was
					// already set in onClick from the stored profile.
					if (!isActiveUser) {
						UserSession.getInstance().setUserId(resultJSON.getLong("customerId"));
						intent.putExtra("username", usernameField.getText().toString().trim());						
					}

					UserSession.getInstance().setToken(sessionId);	
					// The customer's card, terminal and debit accounts, read by the screens that
					// take UserSession.getSelectedItem().
					List<Remark> accounts = new ArrayList<Remark>();
					JSONArray accountNumbers = resultJSON.getJSONArray("accounts");
					// Each string in the accounts array becomes one Remark, so an empty array
					// gives an empty list.
					for (int i = 0; i < accountNumbers.length(); i++) {
						Remark account = new Remark();
						account.setText(accountNumbers.getString(i));
						accounts.add(account);
					}
					// customerId is read from the reply twice: as a long for the user ID above and
					// as a string here.
					UserSession.getInstance().setSelectedItem(new AccountList(resultJSON.getLong("id"),
							resultJSON.getString("customerId"), resultJSON.getString("cardNumber"),
							resultJSON.getString("terminalId"), resultJSON.getString("accountType"),
							resultJSON.getString("email"), accounts));
					
					// The portfolio list is kept in private preferences under portfolioList as
					// well as passed on as rest_result; onBackPressed clears this store.
					SharedPreferences sharedPreferences = getSharedPreferences("portfolioData", Context.MODE_PRIVATE);
					SharedPreferences.Editor mySharedPreferencesEditor = sharedPreferences.edit();
					mySharedPreferencesEditor.putString("portfolioList", portfolioList);
					mySharedPreferencesEditor.commit();
					
					intent.putExtra("rest_result", portfolioList);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					// If an expected field is missing, the exception is only logged. Session
					// values set before the failing read stay set, and this activity stays open.
					e.printStackTrace();
				}
								
				// The fields are cleared whether or not parsing succeeded. A returning user's
				// username field is left alone because it holds the locked phone.
				if (!isActiveUser) {
					EditText username = (EditText)findViewById(R.id.txt_username);
					username.setText("");
					username.requestFocus();
				}
				
				EditText pin = (EditText)findViewById(R.id.txt_pinEbanking);
				pin.setText("");
			}

		}
	}

	/**
	 * onBackPressed:	digunakan untuk memanggil process SharedPreferences dan SharedPreferencesEditor
	 */
	@Override
	public void onBackPressed() {
		  // Back finishes the activities held in the session's cart list, wipes the stored
		  // portfolio data and closes this screen, instead of the default back behaviour.
		  finishActivities(UserSession.getInstance().getCartItems());
	      SharedPreferences sharedPreferences = getSharedPreferences("portfolioData", Context.MODE_PRIVATE);
		  SharedPreferences.Editor mySharedPreferencesEditor = sharedPreferences.edit();
		  mySharedPreferencesEditor.clear();
	      mySharedPreferencesEditor.commit();
	      finish();
	}

	/**
	 * onClick:	digunakan untuk membuat objek Intent yang digunakan sebagai event handler pada saat tombol ditekan
	 * Object[ ]{ 
	 *  view:	memberikan isi data dan parameter-parameter dari tampilan lain
	 * }
	 */
	@Override
	public void onClick(View view) {
		
		if (view.getId() == R.id.login_button) {

			pendingClickId = R.id.login_button;

			if (!isActiveUser) {
				usernameField = (EditText)findViewById(R.id.txt_username);
			}

			pinField = (EditText)findViewById(R.id.txt_pinEbanking);

			// In returning-user mode usernameField is never looked up, so username is null and
			// only the PIN is checked.
			String username = (usernameField != null) ? usernameField.getText().toString() : null;
			String password = pinField.getText().toString(); 

			boolean validData = false;
			// Checking stops at the first failure. The PIN must be exactly 6 characters after
			// trimming, so " 12345 " trims to 5 and gets the invalid-login message.
			if (isActiveUser) {
				if (TextUtils.isBlank(password)) {
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_empty_Pin_EBanking_Login))
					.setNeutralButton("Tutup", null)
					.show();	
					validData = false;
				} else if (password.trim().length() != 6) {
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_invalidLogin))
					.setNeutralButton("Tutup", null)
					.show();						 
				} else {
					validData = true;
				}
			} else {
				if (TextUtils.isBlank(username)) {
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_empty_UserName_Login))
					.setNeutralButton("Tutup", null)
					.show();	
				} else if (TextUtils.isBlank(password)) {
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_empty_Pin_EBanking_Login))
					.setNeutralButton("Tutup", null)
					.show();	
				} else if (password.trim().length() != 6) {
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_invalidLogin))
					.setNeutralButton("Tutup", null)
					.show();						 
				} else {
					validData = true;
				}
			}
			
			if (validData) {
				String deviceId = AppUtil.getDeviceId(this);

				if (!isActiveUser) {
					// A new user's name is trimmed and upper-cased, so "abc " is sent as "ABC".
					username = usernameField.getText().toString().trim().toUpperCase();
				} else {
					// A returning user logs in with the stored phone. The session's user ID and
					// username are set from the profile here, before any reply arrives.
					username = portfolio.getPhone();
					Long customerId = portfolio.getCustomerId();
					UserSession.getInstance().setUserId(customerId);
					UserSession.getInstance().setUsername(portfolio.getCode());
				}
				
				password = pinField.getText().toString().trim();
				
				final StringBuilder url = new StringBuilder("https://mbanking.example/ib/rest/")
				.append(!isActiveUser ? "authentication/loginPost" : "authentication/authenticatePost");
				
				try {
					List <NameValuePair> params = new ArrayList <NameValuePair>();

	                params.add(new BasicNameValuePair("deviceId", deviceId));
	                params.add(new BasicNameValuePair("username", username));
	                params.add(new BasicNameValuePair("password", password));
	                
	                if (isActiveUser) {
	                	params.add(new BasicNameValuePair("customerId", portfolio.getCustomerId().toString()));
	                }
	                
	                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,  HTTP.UTF_8);
					
					// 2 = POST
					new RestTask(this, this). execute(url.toString(), Integer.valueOf(2), entity);
					
				} catch (final UnsupportedEncodingException e) {
		            e.printStackTrace();
		        } 
			}
		} else if (view.getId() == R.id.imageButton2) {
			// The rate button asks first; the Ya and Tidak choices go to LoginYahooListener and
			// LoginCancelListener.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Pesan");
			dialog.setMessage("Apakah anda akan keluar dari aplikasi Mobile Banking dan akan menuju website informasi kurs mata uang?");
			dialog.setPositiveButton("Ya", new LoginYahooListener(this));
			dialog.setNegativeButton("Tidak", new LoginCancelListener(this));
			dialog.show();			
		} else if (view.getId() == R.id.imageButton1) {
			// The location screen opens on top without finishing this one, so Back returns to the
			// login page.
			Intent i = new Intent(this, LocationMenuActivity.class);
			i.putExtra("hideFooter", true);
			startActivity(i);
		} else if (view.getId() == R.id.imageButton3) {
			Intent intent = new Intent(this, LoginSoftTokenActivity.class);
			intent.putExtra("hideFooter", true);
			startActivity(intent);
			// The soft-token screen takes the place of the login page, because this activity
			// finishes after starting it.
			finish();
		}
	}
	
	/**
	 * onCreate:	dipanggil ketika aktivitas pertama kali dibuat
	 * Object[ ]{ 
	 *  savedInstanceState:	status data terakhir dari aktivitas
	 * }
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_page_2);
		// FLAG_SECURE blocks screenshots and keeps the window out of recent-apps thumbnails while
		// credentials are on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		EditText usernameEditText = (EditText)findViewById(R.id.txt_username);		
		EditText pinEditText = (EditText)findViewById(R.id.txt_pinEbanking);		
		
		// The extras must exist or this line throws. The mode is also copied into UserSession as
		// the logged-in flag.
		isActiveUser = getIntent().getExtras().getBoolean("isUserActive");
		UserSession.getInstance().setLoggedIn(isActiveUser);
		
		if (isActiveUser) {
			UserDatabase userDatabase = new UserDatabase(this);
			portfolio = userDatabase.getAccountRecord();
			
			// The phone is shown masked by PasswordMaskTransformationMethod and cannot be edited
			// or focused, so focus starts on the PIN.
			usernameEditText.setText(portfolio.getPhone());
			usernameEditText.setEnabled(false);
			usernameEditText.setFocusable(false);
			usernameEditText.setTransformationMethod(new PasswordMaskTransformationMethod());

			ImageView imageView = (ImageView)findViewById(R.id.imageButton1);
			imageView.setBackgroundResource(R.drawable.btnlokasiauth);
			imageView.setOnClickListener(this);
			
			imageView = (ImageView)findViewById(R.id.imageButton2);
			imageView.setBackgroundResource(R.drawable.btnkurs);
			imageView.setOnClickListener(this);
			
			imageView = (ImageView)findViewById(R.id.imageButton3);
			imageView.setBackgroundResource(R.drawable.btnsofttoken);
			imageView.setOnClickListener(this);
			
			pinEditText.requestFocus();
		} else {
			
			ImageView imageView = (ImageView)findViewById(R.id.imageButton1);
			imageView.setBackgroundResource(R.drawable.btnlokasiauth2);
			imageView.setOnClickListener(this);
			
			imageView = (ImageView)findViewById(R.id.imageButton2);
			imageView.setBackgroundResource(R.drawable.btnkursauth2);
			imageView.setOnClickListener(this);
			
			imageView = (ImageView)findViewById(R.id.imageButton3);
			// Soft token is offered only to returning users; for new users its button is hidden
			// and gets no listener.
			imageView.setVisibility(View.GONE);
			
			usernameEditText.requestFocus();
		}				
		
		Button loginButton = (Button)findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

		TextView titleValTextView = (TextView)findViewById(R.id.titleValText);
		titleValTextView.setText("User Login");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lastActiveTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// kembali ke halaman awal jika tidak aktif lebih dari 30 menit
		if (System.currentTimeMillis() - lastActiveTime > 1800000) {
			// A resume 31 minutes after onPause gives a gap of 1,860,000 ms, over the limit. The
			// app then restarts at StartUpActivity with no transition animation and closes this
			// screen.
			Intent intent = new Intent(this, StartUpActivity.class);
			startActivity(intent);
			
			overridePendingTransition(0, 0);
			finish();
		}
	}
}
