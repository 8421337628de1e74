/*
 * Collects a registration number for a nontaglist payment and sends an inquiry before the confirm
 * step. onCreate adds this page's field to the base layout and hides the add-to-list area. onClick
 * checks the field, packs the account and the trimmed reference into one JSON string, and posts it
 * as a form field together with the session and device ids. RestTask reports back through
 * onResult, which opens PaymentNontaglistConfirmActivity. The portfolio, customerId and sessionId
 * values used here are inherited, not declared in this class.
 */
package com.elrobex.supra.mb.android.activity.payment.nontaglist;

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
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentNontaglistInputActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
	
	private EditText referenceEdit;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list name is set before super.onCreate, so it is already available while the base
		// class creates the screen.
		this.setListName(getResources().getString(R.string.label_nomorRegistrasi));
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = ((LinearLayout) findViewById(R.id.linearLayoutMain));
		// The page is inflated into linearLayoutMain, which is looked up only after super.onCreate
		// has run.
		layout.addView(inflater.inflate(R.layout.payment_nontaglist_page, null));

		referenceEdit = (EditText)findViewById(R.id.customerReffEdit);

		((Button)findViewById(R.id.submitBtn)).setOnClickListener(this);
		((Button)findViewById(R.id.backBtn)).setOnClickListener(this);
		
		((TextView)findViewById(R.id.headertext)).setText(getString(R.string.header_pembayaranNontaglist));
		View v = findViewById(R.id.tambahDaftarLayout);
		// The add-to-list area is hidden, and the JSON sent from this screen carries no save
		// fields.
		v.setVisibility(View.GONE);
	}

    /**
	 * Fungsi yang dipanggil jika melakukan onClick
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			// A blank reference stops the request and shows a message dialog instead; the dialog
			// reference is not used again.
			if (!TextUtils.isNotBlank(referenceEdit.getText().toString())) {
				AlertDialog d = new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan)).setMessage(getString(R.string.error_nomorRegistrasiKosong)).setNeutralButton(getString(R.string.button_tutup), null).show();

				return;
			}
			String deviceId = AppUtil.getDeviceId(this);
			JSONObject js = new JSONObject();
			StringBuilder url = new StringBuilder();
			try {
		        	js.put("accountNumber", portfolio.getAccountNumber());
		        	// The reference is trimmed before sending, so " 12345 " goes out as "12345".
		        	js.put("customerReference", referenceEdit.getText().toString().trim());

				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				parameters.add(new BasicNameValuePair("sessionId", sessionId));
				parameters.add(new BasicNameValuePair("deviceId", deviceId));
				// The payment details travel as a single JSON string in the form field json, next
				// to the plain session fields.
				parameters.add(new BasicNameValuePair("json", js.toString()));

				// The form is encoded as UTF-8. A JSONException or an unsupported encoding only
				// prints the stack trace, and no request is sent.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");

				url.append("https://ibank.example/ib/rest/payment/inquiryNontaglistPost");

				// The activity is passed to RestTask both as the context and as the
				// ResultCallback, so the response arrives in onResult below.
				new RestTask(this, this).execute(url.toString(), Integer.valueOf(2), entity);
		        	} catch (JSONException e) {
	                    e.printStackTrace();
		        	} catch (UnsupportedEncodingException e) {
		        		e.printStackTrace();
		}
		}
                else if (v.getId() == R.id.backBtn) {
                        onBackPressed();
                }
	}

	/**
	 * Fungsi yang dipanggil jika memperoleh result dari rest service
	 */
	@Override
	public final void onResult(Object... result) {
		// result[0] is read as the response string. The confirm screen opens only when isValidResponse
		// accepts it, and it receives the raw response and the same portfolio.
		String operationResult = (String)result[0];
		if (AppUtil.isValidResponse(operationResult,this)) {
			Intent intent = new Intent(this, PaymentNontaglistConfirmActivity.class);
			intent.putExtra("rest_result", operationResult);
			intent.putExtra("portfolio", portfolio);
			// The confirm screen is started with request code 1; this class defines no
			// onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

}
