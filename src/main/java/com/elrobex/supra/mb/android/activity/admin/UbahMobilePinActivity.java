/*
 * Changes the customer's mobile PIN. onClick validates the old, new and confirmation PINs, keeps
 * the plain old and new values in fields, and posts hashes of each PIN joined with the device id.
 * When the server accepts, onResult uses those kept values with StringCipher to build a new stored
 * secret, saves it through UserDatabase and UserSession, and then opens the receipt screen.
 * onResult therefore depends on onClick having set oldPin and newPin earlier in the same instance.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UbahMobilePinActivity extends BaseAdminActivity implements View.OnClickListener, ResultCallback{
	
	private EditText oldPinEdit;
	private EditText newPinEdit;
	private EditText confirmPinEdit;
	/**
	 * Hash of the old PIN joined with the device id, kept after the request is built.
	 */
	private String hashedOldPin;
	/**
	 * Plain PIN values saved by onClick just before sending; onResult reads them once the reply
	 * arrives.
	 */
	private String oldPin;
	private String newPin;
	
	/**
	 * Accepts exactly six ASCII digits, because matches() needs the whole string to fit: "012345"
	 * passes, while "12345", "1234567" and "12a456" fail.
	 */
	private static boolean isValidPin(String pin){
        Pattern pattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = pattern.matcher(pin);
        return matcher.matches();
    }

	/**
	 * result[0] is the response text of the change request sent from onClick.
	 */
	@Override
	public final void onResult(Object... result) {
		String s = (String) result[0];

		if (AppUtil.isValidResponse(s, this)) {

			try {
				
				// Repeats the decrypt from onClick with the saved old PIN. A null result shows the
				// invalid-PIN dialog and returns without storing anything or opening the receipt.
				String realOldPin = StringCipher.decrypt(oldPin, accessToken);
				if(realOldPin != null){
					UserDatabase db = new UserDatabase(this);
					// The new PIN is encrypted with the decrypted value as the second argument,
					// and the same string is written both to the database token and to the session
					// username.
					String newEncryptedPin = StringCipher.encrypt(newPin, realOldPin);
					
					db.updateToken(newEncryptedPin);
					
					UserSession.getInstance().setUsername(newEncryptedPin);
				}else{
					new AlertDialog.Builder(this)
					.setTitle(getString(R.string.header_pesan))
					.setMessage(getString(R.string.error_mPinLamaTidakValid))
					.setNeutralButton(getString(R.string.button_tutup), null).show();
					return;
				}
				
				// success
				JSONObject jObject = new JSONObject(s);
				
				Intent i = new Intent(this, AdminReceiptActivity.class);
				i.putExtra("headerText", getString(R.string.header_adminUbahMobilePin));
				i.putExtra("bodyText", jObject.getString("description"));
				startActivityForResult(i, 1);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.submitBtn){
			// All three values are trimmed before any check.
			String newPinVal = newPinEdit.getText().toString().trim();
			String oldPinVal = oldPinEdit.getText().toString().trim();
			String confirmPinVal = confirmPinEdit.getText().toString().trim();
			View falseView = null;
			
			boolean invalid = false;
			// Checks run as empty fields, then format, then old equal to new, then confirmation
			// match, then the local decrypt, stopping at the first failure; for old "123456" and
			// new "123456", the format checks pass and the sameness check fires.
			if(!TextUtils.isNotBlank(oldPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptyUbahMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				
				falseView = oldPinEdit;
			}else if(!TextUtils.isNotBlank(newPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptyUbahNewMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				
				falseView = newPinEdit;
			}else if(!TextUtils.isNotBlank(confirmPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptyUbahConfirmMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				
				falseView = confirmPinEdit;
			}else if(!isValidPin(oldPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_formatUbahMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();

				falseView = oldPinEdit;
			}else if(!isValidPin(newPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_formatUbahNewMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();

				falseView = newPinEdit;
			}else if(!isValidPin(confirmPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_formatUbahConfirmMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();

				falseView = confirmPinEdit;
			}else if(oldPinVal.equals(newPinVal.toString())){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_mPinLamaMPinBaruSama))
				.setNeutralButton(getString(R.string.button_tutup), null).show();

				falseView = newPinEdit;
			}else if(!newPinVal.equals(confirmPinVal)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_confirmUbahMPin))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				
				falseView = confirmPinEdit;
			}else if(StringCipher.decrypt(oldPinVal, accessToken) == null){
				// Checked before the request, so the server never changes a PIN the local secret
				// cannot follow.
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_mPinLamaTidakValid))
				.setNeutralButton(getString(R.string.button_tutup), null).show();

				falseView = oldPinEdit;
			}
			
			if(invalid){
				((EditText)falseView).setFocusable(true);
			}else{
				
				String deviceId = AppUtil.getDeviceId(this);
				
				// The plain values are stored before deviceId is appended below, so onResult gets
				// the six-digit PINs and not the joined strings.
				oldPin = oldPinVal;
				newPin = newPinVal; 
				
				// Each PIN is joined with the device id before hashing: PIN "123456" on device
				// "abc" hashes "123456abc", so the hashed input differs per device.
				oldPinVal += deviceId;
				hashedOldPin = TextUtils.hashString(oldPinVal);
				
				newPinVal += deviceId;
				String hashedNewPin = TextUtils.hashString(newPinVal);
				
				try {
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
		            // Operation "4" carries only the two hashes; the plain PINs never go into the
		            // form.
		            nameValuePairs.add(new BasicNameValuePair("operation", "4"));
		            nameValuePairs.add(new BasicNameValuePair("oldValue", hashedOldPin));
		            nameValuePairs.add(new BasicNameValuePair("newValue", hashedNewPin));
					
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					
					StringBuilder sb = new StringBuilder("https://mobile-bank.example/ib/rest/administration/changeCustomerPost");
					new RestTask(this, this).execute( sb.toString(), 2, formEntity);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}else if(v.getId() == R.id.backBtn){
			onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	ScrollView sv = ((ScrollView) findViewById(R.id.linearLayoutBasePage));
        
        LayoutInflater inflater = getLayoutInflater(); 
        View innerView = inflater.inflate(R.layout.ubah_mobile_pin_page, null);
        
        TextView tv = ((TextView) findViewById(R.id.headertext));
        tv.setText(getString(R.string.header_adminUbahMobilePin));
        
        sv.addView(innerView);
        
        // Looked up after addView so the inflated form is already in the activity's view tree.
        oldPinEdit = (EditText) findViewById(R.id.passwordValEdit);
        newPinEdit = (EditText) findViewById(R.id.passwordBaruEdit);
        confirmPinEdit = (EditText) findViewById(R.id.konfirmasiEdit);
        
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
	}
}
