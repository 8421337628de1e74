/*
 * Collects the phone number for a cellular payment, sends an inquiry for the chosen product, and
 * opens the confirmation screen when the reply is valid. onCreate has to run first, because it
 * reads the product and any prefilled reference number from the intent extras that onClick uses
 * later. On submit, the product, account and number go into a JSON object, which is wrapped in a
 * URL-encoded form with the session fields and posted through RestTask. This activity is given to
 * RestTask as its callback, and onResult passes the reply on with the same portfolio.
 */
package com.elrobex.supra.mb.android.activity.payment.selular;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.model.Product;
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

public class PaymentSelularInputActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
    private EditText customerReferenceEdit;

    /**
     * Set in onCreate from the "product" extra. Its code and name are sent as billerCode and
     * productCode in the inquiry.
     */
    private Product product;
    
	/**
	 * params[0] is the inquiry response body. Only a result that isValidResponse accepts moves on
	 * to confirmation, carrying the same portfolio.
	 */
	@Override
	public final void onResult(Object... params) {
		String result = (String) params[0];
    	if (AppUtil.isValidResponse(result, this)) {
			Intent detIntent = new Intent(PaymentSelularInputActivity.this, PaymentSelularConfirmActivity.class);
			detIntent.putExtra("rest_result", result);
			detIntent.putExtra("portfolio", portfolio);
			startActivityForResult(detIntent, 1);
		}
	}

	@Override
	public void onClick(View button) {
		if (button.getId() == R.id.submitBtn) {
			// No request is sent when isNotBlank rejects the text. The dialog only informs the
			// user: its close button has no listener, so the screen stays as it was.
			if (!TextUtils.isNotBlank(customerReferenceEdit.getText().toString())) {
				new AlertDialog.Builder(this)
					.setTitle(this.getString(R.string.header_pesan))
					.setMessage(this.getString(R.string.error_nomerHpKosong))
					.setNeutralButton(this.getString(R.string.button_tutup), null).show();
				return;
			}
			
			String deviceId = AppUtil.getDeviceId(this);

			JSONObject j = new JSONObject();
			StringBuilder endpoint = new StringBuilder();

			try {
				// Code goes to billerCode and name to productCode. The product list fills Product
				// the other way round from these same keys, so the values return to the fields
				// they came from.
				j.put("billerCode", product.getCode());
				j.put("productCode", product.getName());
				j.put("accountNumber", portfolio.getAccountNumber());
				j.put("customerReference", customerReferenceEdit.getText().toString().trim());
				
				// putSaveFields writes into the same object before toString runs below, so
				// whatever it adds is part of the json field.
				putSaveFields(j);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				params.add(new BasicNameValuePair("sessionId", sessionId));
				params.add(new BasicNameValuePair("deviceId", deviceId));
				// The whole inquiry travels as a single form field named json, next to the plain
				// session fields.
				params.add(new BasicNameValuePair("json", j.toString()));
	
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				
				endpoint.append("https://mbanking.example/ib/rest/").append("payment/inquiryHpPost");
				
				RestTask task = new RestTask(this, this);
				task.execute(endpoint.toString(),
						  Integer.valueOf(2),
						  entity);	
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (button.getId() == R.id.backBtn) {
	    	onBackPressed();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setListName comes before super.onCreate, so the value is already set when the base
		// onCreate runs.
		setListName(getResources().getString(R.string.label_nomerHp));

		super.onCreate(savedInstanceState);

		LinearLayout ml = (LinearLayout) findViewById(R.id.linearLayoutMain);
		// The page is added to linearLayoutMain first, so the findViewById calls below can find
		// its views.
		View content = getLayoutInflater().inflate(R.layout.payment_selular_page, null);
		ml.addView(content);
        
        customerReferenceEdit = (EditText) findViewById(R.id.customerReffEdit);

        Button submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		
		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		
		TextView transText = (TextView) findViewById(R.id.headertext);
		transText.setText(getString(R.string.header_pembayaranSeluler));
		
		Bundle bundle = getIntent().getExtras();
		
		// A reference number arrives only from a registered entry. The field is then disabled and
		// made unfocusable, so the inquiry uses that number unchanged.
		if (bundle.get("referenceNumber") != null) {
			String refNumber = bundle.getString("referenceNumber");
			customerReferenceEdit.setText(refNumber);
			customerReferenceEdit.setEnabled(false);
			customerReferenceEdit.setFocusable(false);
		}
		
		// The previous screen always puts a product extra, whether it came from a registered entry
		// or the product list. Its description fills the product label.
		product = (Product) bundle.getParcelable("product");
		
		TextView transType = (TextView) findViewById(R.id.produkValText);
		transType.setText(product.getDescription());
	}
}
