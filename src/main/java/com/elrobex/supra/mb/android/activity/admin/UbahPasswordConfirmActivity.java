/*
 * Final step of a password change. onCreate reads the old and new password from the launching
 * intent's extras "passwordLama" and "passwordBaru" and shows a PIN field. On submit it puts the
 * customer id and the new password under "pin" in a JSON object, and builds form fields with the
 * session data, operation 3, the old password and that JSON. It hands all of this, with the access
 * token and the typed PIN, to FormPostTask. The reply reaches onResult, which on a valid response
 * opens AdminReceiptActivity with the reply's description.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UbahPasswordConfirmActivity extends BaseAdminActivity implements
        View.OnClickListener, ResultCallback {

	private EditText pinEdit;
	/**
	 * Both are set only in onCreate from the intent extras, and are null if those keys are
	 * missing.
	 */
	private String oldPassword;
	private String newPassword;

	@Override
	public final void onResult(final Object... output) {
		String jsonString = (String) output[0];

		if (AppUtil.isValidResponse(jsonString, this)) {

			try {
				JSONObject jObject = new JSONObject(jsonString);

				Intent receiptIntent = new Intent(this,
						AdminReceiptActivity.class);
				receiptIntent.putExtra("headerText",
						getString(R.string.header_adminUbahPassword));
				receiptIntent.putExtra("bodyText",
						jObject.getString("description"));
				startActivityForResult(receiptIntent, 1);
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
		if (v.getId() == R.id.submitBtn) {

			// The typed PIN is trimmed and passed to FormPostTask as its own argument; it is not
			// one of the form fields.
			String sPin = pinEdit.getText().toString().trim();
				String deviceId = AppUtil.getDeviceId(this);
				StringBuilder url = new StringBuilder(); 
				url.append("https://bank.example/ib/").append("rest/administration/changeCustomerPost");
				
				try {
					
					// The new password travels only inside this JSON; unlike UbahPasswordActivity,
					// no newValue field is sent.
					JSONObject child = new JSONObject();
			            child.put("id", customerId);
			            child.put("pin", newPassword);
			            
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
					nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
					nameValuePairs.add(new BasicNameValuePair("operation", "3"));
					nameValuePairs.add(new BasicNameValuePair("oldValue", oldPassword));
					nameValuePairs.add(new BasicNameValuePair("json", child.toString()));
					
					FormPostTask Ubahpasswordtask = new FormPostTask(UbahPasswordConfirmActivity.this, UbahPasswordConfirmActivity.this);
		        	// The arguments, in order, are the URL, 2, the inherited accessToken, the PIN,
		        	// the JSON string and the form list; the JSON string is sent both as an
		        	// argument and as the "json" field.
		        	Ubahpasswordtask.execute(url.toString(), 2, accessToken, sPin, child.toString(), nameValuePairs);
					return;
				} catch (JSONException e) {
					// If building the JSON fails, the trace is printed and no request is sent.
					e.printStackTrace();
				}


		} else if (v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollView linearLayout = (ScrollView) findViewById(R.id.linearLayoutBasePage);
		View view = getLayoutInflater().inflate(
				R.layout.ubah_password_confirm_page, null);
		TextView tvHeaderText = (TextView) findViewById(R.id.headertext);
		tvHeaderText.setText(getString(R.string.header_adminUbahPassword));
		linearLayout.addView(view);
		
        pinEdit = (EditText) findViewById(R.id.pinEdit);
        
		

		((Button) findViewById(R.id.submitBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with them, or the next line throws NullPointerException.
		Bundle extras = getIntent().getExtras();
		oldPassword = extras.getString("passwordLama");
		newPassword = extras.getString("passwordBaru");
	}

}
