/*
 * Lets the customer change their e-mail address. onClick checks three fields and then posts the
 * old and new addresses as a change request. onResult shows the server's description on a receipt
 * screen. The checks run in a fixed order and stop at the first failure, which gets its own
 * message dialog. The base class supplies the page frame and the session fields, and this screen
 * adds its form into the frame's scroll view.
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

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class UbahEmailActivity extends BaseAdminActivity implements View.OnClickListener, ResultCallback{
	
	/**
	 * Set in onCreate once the form is attached to the page; onClick reads them.
	 */
	private EditText oldEmailEdit;
	private EditText newEmailEdit;
	private EditText confirmEmailEdit;

	/**
	 * result[0] is the response text of the request sent from onClick. If the JSON lacks
	 * description, the JSONException is caught and no receipt opens.
	 */
	@Override
	public final void onResult(Object... result) {
		String s = (String) result[0];

		if (AppUtil.isValidResponse(s, this)) {
			// success
			try {
				
				JSONObject jObject = new JSONObject(s);
				
				Intent i = new Intent(this, AdminReceiptActivity.class);
				i.putExtra("headerText", getString(R.string.header_adminUbahEmail));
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
			// All three values are trimmed, so spaces around an address neither count as content
			// nor affect the match check.
			String emailBaru = newEmailEdit.getText().toString().trim();
			String emailValidasi = oldEmailEdit.getText().toString().trim();
			String emailConfirm = confirmEmailEdit.getText().toString().trim();
			View falseView = null;
			
			boolean invalid = false;
			// The else-if chain stops at the first failing check, so one click shows at most one
			// dialog; the old, new and confirmation fields are checked in that order.
			if(!TextUtils.isNotBlank(emailValidasi)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptyEmailLama))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				falseView = oldEmailEdit;
			}else if(!TextUtils.isNotBlank(emailBaru)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptyEmailBaru))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				falseView = newEmailEdit;
			}else if(!TextUtils.isNotBlank(emailConfirm)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_emptEmailKonfirmasi))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				falseView = confirmEmailEdit;
			}else if(!emailConfirm.equals(emailBaru)){
				invalid = true;
				
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_confirmNotMatchUbahEmail))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
				falseView = confirmEmailEdit;
			}
			
			if(invalid){
				((EditText)falseView).setFocusable(true);
			}else{
				
				String deviceId = AppUtil.getDeviceId(this);

				try {
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
		            // Operation "1" goes to the same change endpoint that the PIN screens call
		            // with "3" and "4".
		            nameValuePairs.add(new BasicNameValuePair("operation", "1"));
		            // The old address is sent as typed, trimmed; the confirmation value is only
		            // checked locally and is not sent.
		            nameValuePairs.add(new BasicNameValuePair("oldValue", emailValidasi));
		            nameValuePairs.add(new BasicNameValuePair("newValue", emailBaru));
					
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

    	// super.onCreate must already have set a layout holding linearLayoutBasePage and
    	// headertext, since this class sets no content view of its own.
    	ScrollView sv = ((ScrollView) findViewById(R.id.linearLayoutBasePage));
        
        LayoutInflater inflater = getLayoutInflater(); 
        // Inflated without a parent and attached to the scroll view below.
        View innerView = inflater.inflate(R.layout.ubah_email_page, null);
        
        TextView tv = ((TextView) findViewById(R.id.headertext));
        tv.setText(getString(R.string.header_adminUbahEmail));
        
        sv.addView(innerView);
        
        // These lookups come after addView; before it, the inflated form is not in the activity's
        // view tree and findViewById would not find these fields.
        oldEmailEdit = (EditText) findViewById(R.id.emailValEdit);
        newEmailEdit = (EditText) findViewById(R.id.emailBaruEdit);
        confirmEmailEdit = (EditText) findViewById(R.id.emailConfirmEdit);
        
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
	}

}
