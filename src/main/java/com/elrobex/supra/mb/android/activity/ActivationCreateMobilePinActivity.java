/*
 * Has the user choose a six-character mobile PIN. It sends TextUtils.hashString of the PIN joined
 * with the device id to the server, together with the activation JSON from ActivationActivity.
 * onClick checks the PIN length and confirmation, keeps the plain PIN in the mobilePin field, and
 * starts RestTask. onResult uses that field to write an encrypted record to UserDatabase, so
 * onClick must run before any reply arrives. The reply also decides the next screen:
 * ActivationCreateEmailActivity when its email is empty, ActivationSuccessActivity otherwise.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.mac.CryptoException;
import com.elrobex.crypto.mac.MacHelper;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCreateMobilePinActivity extends BaseActivity 
		implements OnClickListener, ResultCallback{

	private String username;
	private String restResult;
	/**
	 * The raw activation reply, received as the jsonActivation extra and sent again as the json
	 * parameter.
	 */
	private String activationJson;
	/**
	 * The plain PIN, set in onClick just before the request. onResult encrypts it with the
	 * server-derived key.
	 */
	private String mobilePin;
	private EditText pinNewEdit;
	private EditText pinConfirmEdit;
	
	@Override
	public final void onResult(Object... resultData) {
		String result = (String) resultData [0];

		if(AppUtil.isValidResponse(result,this))
		{
			try {
				JSONObject response = new JSONObject(result);
				// getString and getLong throw JSONException when a key is absent. The exception is
				// printed, and the user stays here with nothing saved.
				String activationCode = response.getString("activationCode");
				Long userId = response.getLong("userId");
				String email = response.getString("email");
				
				String deviceId = AppUtil.getDeviceId(this);
				
				// the mobile PIN is stored encrypted with a key derived from device id and activation code
				UserDatabase userDatabase = new UserDatabase(this);
				// The cipher key depends on both the device id and the activation code, so the
				// saved PIN can only be decrypted with the same pair.
				String key = MacHelper.computeMac(deviceId,activationCode);
				
				// The server's userId is stored alongside the encrypted PIN and the username. A
				// CryptoException, caught below, stops the flow before any navigation.
				userDatabase.saveAccount(userId, StringCipher.encrypt(mobilePin, key), username);
				
				Intent intent = new Intent(this, ActivationSuccessActivity.class);

               // A null or empty email sends the user to the email step instead of straight to the
               // success screen.
               if (email == null || "".equals(email)){
            	   intent = new Intent(this, ActivationCreateEmailActivity.class);
               }
				
				intent.putExtra("username", username);
				// The PIN passed to the next screen is read again from the field, trimmed the same
				// way as in onClick.
				intent.putExtra("mobilePin", pinNewEdit.getText().toString().trim());
				intent.putExtra("rest_result", restResult);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (CryptoException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back cannot leave this screen. The dialog offers only Ok, handled by
		// ActivationCreateMobilePinCancelListener, and super is never called.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActivationCreateMobilePinActivity.this);
		dialog.setTitle("Perhatian");
		dialog.setMessage("Anda belum membuat Mobile PIN, silakan untuk membuat Mobile PIN terlebih dahulu!");
		dialog.setPositiveButton("Ok", new ActivationCreateMobilePinCancelListener(ActivationCreateMobilePinActivity.this));
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.activationBtn){
			
			String pinNew = pinNewEdit.getText().toString().trim();
			String pinConfirm = pinConfirmEdit.getText().toString().trim();

			// Only length and equality are checked, both on trimmed text. Each entry must be
			// exactly six characters, then the two must match. For example, 12345 fails the first
			// check, and 123456 with 123465 fails the match.
			if(pinNew.length() != 6){
				new AlertDialog.Builder(ActivationCreateMobilePinActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_lenMobilePin)).setNeutralButton("Tutup",null).show();
			}else if(pinConfirm.length() != 6){
				new AlertDialog.Builder(ActivationCreateMobilePinActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_lenConfirmMobilePin)).setNeutralButton("Tutup",null).show();
			}else{
				if(pinNew.equals(pinConfirm)){
					String deviceId = AppUtil.getDeviceId(ActivationCreateMobilePinActivity.this);
					// The device id is appended to the PIN before hashing. For example, PIN 123456
					// on device D hashes the string 123456D, so the value sent depends on both.
					String data = pinNew + deviceId;
					String hashMobilePin = TextUtils.hashString(data);
					
					mobilePin = pinNew;
					
					try {
						// The activation JSON is parsed and serialised again. Text that is not a
						// JSON object throws JSONException, and no request is sent.
						JSONObject entity = new JSONObject(activationJson);
						
						String endpoint = "https://bank.example/ib/rest/administration/setHashMobilePinPost";
						
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						
						parameters.add(new BasicNameValuePair("deviceId", deviceId));
						parameters.add(new BasicNameValuePair("customerId", String.valueOf(UserSession.getInstance().getUserId())));
						parameters.add(new BasicNameValuePair("sessionId", UserSession.getInstance().getToken()));
						parameters.add(new BasicNameValuePair("hashMobilePin", hashMobilePin));
						parameters.add(new BasicNameValuePair("json", entity.toString()));
						
						UrlEncodedFormEntity parameterEntity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
						
						RestTask restTask = new RestTask(this, this);
						restTask.execute(endpoint,Integer.valueOf(2),parameterEntity);
	
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					new AlertDialog.Builder(ActivationCreateMobilePinActivity.this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_confirmMobilePin)).setNeutralButton("Tutup",null).show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read only when present. Without them the screen still opens, but username,
		// restResult and activationJson stay null.
		if(getIntent().getExtras()!=null){
			Intent intent = getIntent();
			Bundle extra = intent.getExtras();
			
			restResult = extra.getString("rest_result");
			username = extra.getString("username");
			activationJson = extra.getString("jsonActivation");
		}
		setContentView(R.layout.activation_create_mobile_pin_page);
		pinNewEdit = (EditText) findViewById(R.id.pinNewEdit);
		pinConfirmEdit = (EditText) findViewById(R.id.pinConfirmEdit);
		
		Button activationBtn=(Button) findViewById(R.id.activationBtn);
		activationBtn.setOnClickListener(this);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}
}
