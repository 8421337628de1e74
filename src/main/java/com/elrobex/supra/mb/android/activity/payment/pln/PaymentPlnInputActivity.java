/*
 * Collects a customer reference for a payment from the chosen portfolio, checks it and posts an
 * inquiry; a valid reply opens the confirm screen. onCreate adds the page into the base layout and
 * may pre-fill and lock the field from the referenceNumber extra. onClick builds a form post of
 * customerId, sessionId, deviceId and a JSON body, which RestTask runs with this activity as
 * callback. onResult receives the reply text and forwards it with the portfolio.
 */
package com.elrobex.supra.mb.android.activity.payment.pln;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.TextUtils;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPlnInputActivity extends BasePortfolioInputActivity  implements View.OnClickListener, ResultCallback {
	
	/**
	 * Bound in onCreate after the page is inflated, and read in onClick for both checks and the
	 * JSON body.
	 */
	private EditText customerRefEdit;
	
	
	@Override
	public final void onResult(Object... params) {
    	// params[0] is taken as the raw reply string. If AppUtil.isValidResponse rejects it,
    	// nothing more happens here.
    	String result = (String) params[0];
    	boolean isValidResult = AppUtil.isValidResponse(result, this);
        if (isValidResult) {
        	Intent activity = new Intent(this, PaymentPlnConfirmActivity.class);
        	activity.putExtra("rest_result", result);
        	activity.putExtra("portfolio", portfolio);
        	startActivityForResult(activity, 1);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submitBtn){
			// validasi input user
			if(!TextUtils.isNotBlank( customerRefEdit.getText().toString())){
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_idPelangganKosong))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
			} else if(customerRefEdit.getText().toString().length() > 13){
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_idPelangganMaksimum))
				.setNeutralButton(getString(R.string.button_tutup), null).show();
			} else {
				// inquiry
		        String deviceId = AppUtil.getDeviceId(this);
		        JSONObject json = new JSONObject();
				StringBuilder url = new StringBuilder();
				
				try {
					json.put("accountNumber", portfolio.getAccountNumber());
					json.put("customerReference", customerRefEdit.getText().toString().trim());
					
					// The base-class helper adds its own fields into the same JSON before it is
					// serialised below.
					putSaveFields(json);
					
					// set post request params
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
			        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
			        nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
					
					url.append("https://bank.example/ib/rest/payment/inquiryPlnPost");
					RestTask task = new RestTask(this, this);
					// Runs asynchronously, and the reply comes back through onResult because this
					// activity is passed as the callback.
					task.execute(url.toString(), Integer.valueOf(2), entity);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if(v.getId() == R.id.backBtn){
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the label is in place while the base class builds its
		// screen.
		setListName(getResources().getString(R.string.label_idPelanggan));
		super.onCreate(savedInstanceState);
		LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.linearLayoutMain);
		LayoutInflater inflater = getLayoutInflater();
		// payment_pln_page is added under linearLayoutMain, so its views, including the field and
		// buttons below, can only be found after this addView.
		View additionalView = inflater.inflate(R.layout.payment_pln_page, null);
		mainLayout.addView(additionalView);
		
		customerRefEdit = (EditText)findViewById(R.id.customerReffEdit);
		
		Button submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		Button backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		((TextView)findViewById(R.id.headertext)).setText(getString(R.string.header_pembayaranPln));
		
		Bundle bun=getIntent().getExtras();
		String referenceNumber;
		// A referenceNumber extra comes from a saved row. It fills the field and blocks editing,
		// so the saved reference is sent as is.
		if(bun.get("referenceNumber")!=null){
			referenceNumber=bun.getString("referenceNumber");
			customerRefEdit.setText(referenceNumber);
			customerRefEdit.setEnabled(false);
			customerRefEdit.setFocusable(false);
		}
		
	}

}
