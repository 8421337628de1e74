/*
 * Recovers a user's ID from a card number and a mobile PIN. onClick checks the lengths and hashes
 * the PIN with the device ID. It then posts deviceId, cardNumber and hashMobilePin as a UTF-8 form
 * through RestTask, handing over this activity as the ResultCallback. onResult reads the username
 * from the JSON reply and shows it on ActivationSuccessActivity in place of this screen.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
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

public class GetUserIdActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	
	private EditText cardNumberField;
	private EditText mobilePinField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.get_user_id_page);
		
		cardNumberField = (EditText)findViewById(R.id.txt_username);
		mobilePinField = (EditText)findViewById(R.id.txt_password);
		
		Button button = (Button)findViewById(R.id.activationBtn);
		button.setOnClickListener(this);
	}
	
	@Override
	public final void onResult(Object... data) {
		
		// The reply is a JSON string in the first argument; if AppUtil.isValidResponse rejects it,
		// the form stays as it is.
		String restResultData = (String) data[0];
		
		if (AppUtil.isValidResponse(restResultData, this)) {
			
			try {
				JSONObject resultJSON = new JSONObject(restResultData);
				String username = resultJSON.getString("username");
				
				Intent intent = new Intent(this, ActivationSuccessActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("headerText", getString(R.string.header_userIdInformation));
				// finish() removes this form, so Back does not lead to it once the ID is shown.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				// A reply without a username field is only logged, and no screen change happens.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.activationBtn) {			
			
			String cardNumber = cardNumberField.getText().toString().trim();

			String mobilePin = mobilePinField.getText().toString().trim();
						
			// Checks run on trimmed text, one at a time, and test only the length. A 15-character
			// card number shows just the card error, even when the PIN is also wrong.
			if (cardNumber.length() != 16) { 
				new AlertDialog.Builder(this)
				.setTitle("Pesan")
				.setMessage(getString(R.string.error_panjangNomerKartu))
				.setNeutralButton("Tutup", null)
				.show();	
			} else if (mobilePin.length() != 6) { 
				new AlertDialog.Builder(this)
				.setTitle("Pesan")
				.setMessage(getString(R.string.error_formatUbahMPin))
				.setNeutralButton("Tutup", null)
				.show();	
			}else{

				String deviceId = AppUtil.getDeviceId(this);
				
				// The PIN is not sent as typed. It is appended to the device ID before hashing, so
				// the same PIN gives a different hash on another device.
				String hashedPin = TextUtils.hashString(mobilePin + deviceId);

				try {	
					final StringBuilder url = new StringBuilder("https://mbanking.example/ib/rest/")
					.append("administration/getUserIdPost");	
	
					List <NameValuePair> params = new ArrayList <NameValuePair>();

					params.add(new BasicNameValuePair("deviceId", deviceId));
					params.add(new BasicNameValuePair("cardNumber", cardNumber));
					params.add(new BasicNameValuePair("hashMobilePin", hashedPin));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,  HTTP.UTF_8);

					// 2 = POST
					new RestTask(this, this).execute(url.toString(), Integer.valueOf(2), entity);

				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
		}
	}
}
