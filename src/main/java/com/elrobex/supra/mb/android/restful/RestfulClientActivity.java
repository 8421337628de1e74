/*
 * Transparent screen that runs one REST call behind a progress dialog and returns the answer to
 * the screen that started it. onCreate reads the intent extras and picks a branch by the first
 * boolean flag that is true. It turns the "nvp" JSON string into form pairs and starts the
 * matching task with the shared Handler. The task calls onResult on the UI thread, which puts the
 * raw answer under "rest_result", sets the activity result, dismisses the dialog and finishes.
 * Back is ignored while the call runs.
 */
package com.elrobex.supra.mb.android.restful;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.database.MasterDataSyncHelper;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RestfulClientActivity extends AppCompatActivity implements ResultCallback {
	
	private ProgressDialog progressDialog;
	private int requestMethod;
	private String requestUrl;
	private String result;
	private MasterDataSyncHelper restStore;
	private Bundle extras;
	
	/**
	 * The tasks post their progress text to this handler as Message.obj strings.
	 */
	final Handler handler = new ActivityHandler(this);
	
	public RestfulClientActivity() {
		// Stays null until onResult stores the task's answer.
		this.result = null;
	}
	
	@Override
	public final void onResult(final Object... params) {
		// Every task shown passes a String first; LoginTask adds a second argument that is not
		// read here.
		this.result = (String)params[0];
		
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		// The bundle gets the answer before the "1" rewrite below, so a caller reading
		// "rest_result" sees "1" itself.
		bundle.putString("rest_result", this.result);
		intent.putExtras(bundle);
		// A bare "1" is not a JSON object, so it is wrapped as {"1":"1"} so that it parses and
		// counts as success.
		if(this.result.equals("1")) this.result = "{\"1\":\"1\"}";
		try {
			// Text that is not a JSON object throws JSONException. setResult is then not called,
			// and the caller gets the default RESULT_CANCELED with no data.
			JSONObject res = new JSONObject(this.result);
			if (TextUtils.isNotBlank(this.result) && !res.has("errorCode")) {
				String sessionId = null;
				if (res.has("sessionId")) {
					sessionId = res.getString("sessionId");
					// A reply carrying sessionId, such as a successful login, replaces the session
					// token in UserSession.
					UserSession.getInstance().setToken(sessionId);
				}
				// The caller must check for RESULT_FIRST_USER rather than RESULT_OK to detect
				// success.
				setResult(RESULT_FIRST_USER, intent);
			} else {
				// Any reply with errorCode lands here, and the caller still gets the raw text in
				// "rest_result".
				setResult(RESULT_CANCELED, intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (restStore != null) {
			restStore.close();
		}
		
		// progressDialog must already exist at this point. The catch blocks in onCreate call
		// onResult synchronously, which works because the dialog is shown before any branch runs.
		this.progressDialog.dismiss();
		this.finish();
	}
	
	/**
	 * Ignoring Back keeps the screen, and the listener the running task will call, in place until
	 * onResult finishes it.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops setup when the activity is already finishing, so no dialog is shown and no task is
		// started.
		if (isFinishing()) {
			return;
		}
		
		setContentView(R.layout.transparent_restful_client_page);
		
		// indeterminate and cancelable are both false, so the user cannot dismiss the dialog;
		// ActivityCancelListener runs only if the dialog is cancelled in code.
		this.progressDialog = ProgressDialog.show(RestfulClientActivity.this,
				"Please wait...", "Loading...", false, false, new ActivityCancelListener(this));
		
		// The starting intent must carry extras, because a null bundle throws at the next line. A
		// missing "rest_method" reads as 0.
		this.extras = getIntent().getExtras();
		this.requestMethod = this.extras.getInt("rest_method");
		this.requestUrl = this.extras.getString("url");
		
		String pin = this.extras.getString("pin");
		
		// Flags are tested in this order and the first true one wins. With none set, the final
		// else builds a general transaction request.
		if (this.extras.getBoolean("isLogin", false)) {
			final String sandiLokal = this.extras.getString("sandiLokal");
			final String nvp = this.extras.getString("nvp");
			
			try {
				// Every key read with getString must be present. A missing key throws
				// JSONException; then no task is started and the screen answers IB-0600, as a
				// task does for an unrecognised error.
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("token", data.getString("token")));
				
				// Arguments must stay in the order executeLogin reads them: URL pattern, method,
				// then sandiLokal as the decryption key.
				new LoginTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl, this.requestMethod,
						sandiLokal, pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else if (this.extras.getBoolean("isActivation", false)) {
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("username", data.getString("username")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("activationCode", data.getString("activationCode")));
				
				// The activationCode extra, which is separate from the one inside "nvp", becomes
				// the task's PIN for the MAC, and sandiLokal becomes its encryption key. No method
				// is passed, since ActivationTask sets its own.
				final String activationCode = this.extras.getString("activationCode");
				final String sandiLokal = this.extras.getString("sandiLokal");
				new ActivationTask(this, RestfulClientActivity.this, handler, activationCode, sandiLokal).execute(
						this.requestUrl, nvps);
				
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else if (this.extras.getBoolean("isPendaftaranTransfer", false)) {
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("sessionId")));
				// The token must stay fourth, because TransferTask overwrites index 3 with the
				// one-time password it computes.
				nvps.add(new BasicNameValuePair("token", data.getString("token")));
				nvps.add(new BasicNameValuePair("json", data.getString("json")));
				
				// The order matches executeTransfer: URL, pin, method, form pairs.
				new TransferTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl, pin,
						this.requestMethod, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else if (this.extras.getBoolean("isSMSRegistrasi", false)) {
			
			// Takes the selected item id and the username from UserSession at launch and sends no
			// form pairs; tinUssd goes as the last argument.
			new AuthenticationTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
					this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
					UserSession.getInstance().getUsername(), pin, this.extras.getString("tinUssd"));
		} else if (this.extras.getBoolean("isHoteBooking", false)) {
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("sessionId")));
				nvps.add(new BasicNameValuePair("token", data.getString("token")));
				nvps.add(new BasicNameValuePair("margin", data.getString("margin")));
				nvps.add(new BasicNameValuePair("amount", data.getString("amount")));
				nvps.add(new BasicNameValuePair("guestEmail", data.getString("guestEmail")));
				nvps.add(new BasicNameValuePair("guestMobile", data.getString("guestMobile")));
				nvps.add(new BasicNameValuePair("customers", data.getString("customers")));
				// TransactionTask receives the same argument order in every branch: URL, method,
				// selected item id, username, pin, form pairs.
				new TransactionTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
						this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
						UserSession.getInstance().getUsername(), pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else if (this.extras.getBoolean("isAutodebet", false)) {
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("sessionId")));
				nvps.add(new BasicNameValuePair("token", data.getString("token")));
				// Optional keys are added only when present and in the order of these checks,
				// which differs from the final else branch, where "json" comes third.
				if (data.has("operation")) {
					nvps.add(new BasicNameValuePair("operation", data.getString("operation")));
				}
				if (data.has("oldValue")) {
					nvps.add(new BasicNameValuePair("oldValue", data.getString("oldValue")));
				}
				if (data.has("jenis")) {
					nvps.add(new BasicNameValuePair("jenis", data.getString("jenis")));
				}
				if (data.has("cif")) {
					nvps.add(new BasicNameValuePair("cif", data.getString("cif")));
				}
				if (data.has("email")) {
					nvps.add(new BasicNameValuePair("email", data.getString("email")));
				}
				if (data.has("account")) {
					nvps.add(new BasicNameValuePair("account", data.getString("account")));
				}
				if (data.has("cardNumber")) {
					nvps.add(new BasicNameValuePair("cardNumber", data.getString("cardNumber")));
				}
				if (data.has("type")) {
					nvps.add(new BasicNameValuePair("type", data.getString("type")));
				}
				if (data.has("json")) {
					nvps.add(new BasicNameValuePair("json", data.getString("json")));
				}
				new TransactionTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
						this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
						UserSession.getInstance().getUsername(), pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		}else if(this.extras.getBoolean("isKvision", false)){
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("token")));
				nvps.add(new BasicNameValuePair("token", data.getString("sessionId")));
				nvps.add(new BasicNameValuePair("kvision", data.getString("sessionId")));
				new TransactionTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
						this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
						UserSession.getInstance().getUsername(), pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else if (this.extras.getBoolean("isCCMega", false)) {
			final String nvp = this.extras.getString("nvp");

			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Builds the same five pairs, from the same keys, as the isKvision branch above.
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("token")));
				nvps.add(new BasicNameValuePair("token", data.getString("sessionId")));
				nvps.add(new BasicNameValuePair("kvision", data.getString("sessionId")));
				new TransactionTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
						this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
						UserSession.getInstance().getUsername(), pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		} else {
			final String nvp = this.extras.getString("nvp");
			
			try {
				JSONObject data = new JSONObject(nvp);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("customerId", data.getString("customerId")));
				nvps.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
				nvps.add(new BasicNameValuePair("sessionId", data.getString("sessionId")));
				nvps.add(new BasicNameValuePair("token", data.getString("token")));
				if (data.has("operation")) {
					nvps.add(new BasicNameValuePair("operation", data.getString("operation")));
				}
				if (data.has("oldValue")) {
					nvps.add(new BasicNameValuePair("oldValue", data.getString("oldValue")));
				}
				if (data.has("json")) {
					nvps.add(new BasicNameValuePair("json", data.getString("json")));
				}
				if (data.has("jenis")) {
					nvps.add(new BasicNameValuePair("jenis", data.getString("jenis")));
				}
				if (data.has("cif")) {
					nvps.add(new BasicNameValuePair("cif", data.getString("cif")));
				}
				if (data.has("email")) {
					nvps.add(new BasicNameValuePair("email", data.getString("email")));
				}
				if (data.has("account")) {
					nvps.add(new BasicNameValuePair("account", data.getString("account")));
				}
				if (data.has("cardNumber")) {
					nvps.add(new BasicNameValuePair("cardNumber", data.getString("cardNumber")));
				}
				new TransactionTask(this, RestfulClientActivity.this, handler).execute(this.requestUrl,
						this.requestMethod, UserSession.getInstance().getSelectedItem().getId(),
						UserSession.getInstance().getUsername(), pin, nvps);
			} catch (JSONException e) {
				e.printStackTrace();
				onResult("{\"errorCode\":\"IB-0600\"}");
			}
		}
	}
	
	/**
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
}
