/*
 * Sends a credential change built from two values handed over by the previous screen plus a PIN
 * typed here. onCreate reads the passwordLama and passwordBaru extras. onClick packs them with the
 * customer id into form pairs and a JSON string and hands everything to FormPostTask. onResult
 * shows the server's description on a receipt screen, and both screens use the password-change
 * header strings.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class UbahMobilePinConfirmActivity extends BaseAdminActivity implements View.OnClickListener, ResultCallback{
	
	private EditText pinEdit;
	private String oldPassword;
	private String newPassword;

	@Override
	public final void onResult(Object... result) {
		String s = (String) result[0];

		if (AppUtil.isValidResponse(s, this)) {
			// success
			try {
				
				JSONObject jObject = new JSONObject(s);
				
				Intent i = new Intent(this, AdminReceiptActivity.class);
				i.putExtra("headerText", getString(R.string.header_adminUbahPassword));
				i.putExtra("bodyText", jObject.getString("description"));
				startActivityForResult(i, 1);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.submitBtn){
			// The typed PIN is not added to the form pairs; it goes to FormPostTask as a separate
			// argument beside accessToken.
			String pinVal = pinEdit.getText().toString().trim();
			
			String deviceId = AppUtil.getDeviceId(this);

			String url = new StringBuilder("https://mobile-bank.example/ib/rest/administration/changeCustomerPost").toString();
			
			JSONObject json = null;
			try {
				// json carries the customer id and the new value under pin; its text is both added
				// as the json form field and passed to FormPostTask directly.
				json = new JSONObject();
				json.put("id", customerId);
				json.put("pin", newPassword);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
	            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
	            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	            // Operation "3" on the shared change endpoint, with the old value sent exactly as
	            // received from the previous screen.
	            nameValuePairs.add(new BasicNameValuePair("operation", "3"));
	            nameValuePairs.add(new BasicNameValuePair("oldValue", oldPassword));
	            nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
				
				new FormPostTask(this, this).execute( url, 2, accessToken, pinVal, json.toString(), nameValuePairs);
				
			} catch (JSONException e) {
				// If building the JSON fails, nothing is sent.
				e.printStackTrace();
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
        View innerView = inflater.inflate(R.layout.ubah_password_confirm_page, null);
        
        TextView tv = ((TextView) findViewById(R.id.headertext));
        tv.setText(getString(R.string.header_adminUbahPassword));
        
        sv.addView(innerView);
        
        // Looked up after addView so the inflated form is reachable through findViewById.
        pinEdit = (EditText) findViewById(R.id.pinEdit);
        
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        // The starting intent must carry extras, since getExtras() is used here without a null
        // check; both values stay fixed for the life of this screen.
        Bundle extras = getIntent().getExtras();
        oldPassword = extras.getString("passwordLama");
        newPassword = extras.getString("passwordBaru");
	}

}
