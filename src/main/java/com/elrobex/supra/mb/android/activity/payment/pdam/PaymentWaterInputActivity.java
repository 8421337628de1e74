/*
 * Collects the product and customer reference for a water-bill payment and sends the inquiry.
 * onCreate builds the product list either from the single Product passed by the customer list or
 * from the JSON array in rest_result, then feeds the names to the spinner. ProductSelectListener
 * writes the chosen entry back into selectedProduct. onClick checks the reference and the
 * selection, then posts the biller code, product code, account and reference as JSON. onResult
 * opens PaymentWaterConfirmActivity with a valid response.
 */
package com.elrobex.supra.mb.android.activity.payment.pdam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWaterInputActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
	
	private EditText referenceEdit;
	private Spinner productSpinner;
	private ArrayAdapter productAdapter;
	/**
	 * Set only by ProductSelectListener; while it is null, submit returns without sending
	 * anything.
	 */
	Product selectedProduct;
	/**
	 * Holds Product objects in the same order as productNames, so one spinner position indexes
	 * both.
	 */
	List products;
	/**
	 * True when the screen was opened from the saved customer list. In that case the reference
	 * field is locked and save is sent as false.
	 */
	private boolean fromCustomerList;
	private String[] productNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setListName(getResources().getString(R.string.label_customerNumber));
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = ((LinearLayout) findViewById(R.id.linearLayoutMain));
		layout.addView(inflater.inflate(R.layout.payment_water_page, null));

		Bundle extras = getIntent().getExtras();

		((TextView)findViewById(R.id.headertext)).setText(getString(R.string.header_pdam));
		((Button)findViewById(R.id.submitBtn)).setOnClickListener(this);
		((Button)findViewById(R.id.backBtn)).setOnClickListener(this);

		referenceEdit = (EditText)findViewById(R.id.customerReffEdit);
		productSpinner = (Spinner) findViewById(R.id.productSpinner);

		// This value is read only in the non-list branch below.
		String result = extras.getString("rest_result");

		fromCustomerList = extras.getBoolean("fromDaftarPelanggan");

		products = new ArrayList();
		if (fromCustomerList) {
			// In the customer-list case there is exactly one product, and its description becomes
			// the only spinner entry.
			productNames = new String[1];
			Product prod = new Product();
			// The Product created on the line above is replaced by the parcelable extra.
			prod = (Product)getIntent().getExtras().getParcelable("product");
			products.add(prod);
			productNames[0] = prod.getDescription();

		} else {
			try {
				// Each element needs billerCode, productCode and productName. On a JSONException the
				// names are rebuilt from the products read so far.
				JSONArray array = new JSONArray(result);
				// The names array is sized to the full JSON array, but it is rebuilt if parsing
				// stops partway through.
				productNames = new String[array.length()];
				for (int i = 0; i < array.length();i++) {
					Product product = new Product();
					product.setCode(array.getJSONObject(i).getString("billerCode"));
					product.setName(array.getJSONObject(i).getString("productCode"));
					product.setDescription(array.getJSONObject(i).getString("productName"));
					products.add(product);
					productNames[i] = array.getJSONObject(i).getString("productName");
				}
			} catch (JSONException e) {
				// If element 2 lacks productName, products holds 2 entries, and productNames is
				// rebuilt with length 2, so the spinner shows only the first two. If the text is
				// not a JSON array at all, the list stays empty.
				productNames = new String[products.size()];
				for (int i = 0; i < products.size(); i++) {
					productNames[i] = ((Product) products.get(i)).getDescription();
				}
			}
		}

		productAdapter = new ArrayAdapter(this, R.layout.custom_spinner_component, productNames);
		productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(productAdapter);

		// This listener is the only place in the shown code that fills selectedProduct.
		productSpinner.setOnItemSelectedListener(new ProductSelectListener(this));

		// Coming from the customer list: show the stored reference number read-only
		if (extras.get("referenceNumber") != null || fromCustomerList) {
			// The field is also locked when a referenceNumber extra is present but the
			// customer-list flag is false.
			String referenceNumber = extras.getString("referenceNumber");
			referenceEdit.setText(referenceNumber);
			referenceEdit.setEnabled(false);
			referenceEdit.setFocusable(false);
		}


	}


	/**
	 * Fungsi yang dipanggil jika melakukan onClick
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			if (!TextUtils.isNotBlank(referenceEdit.getText().toString())) {
				AlertDialog d = new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan)).setMessage(getString(R.string.error_idPelangganKosong)).setNeutralButton(getString(R.string.button_tutup), null).show();
				
				return;
			}
			// With no product selected, for example when the spinner is empty, submit returns
			// without showing any message.
			if (selectedProduct == null) {
				return;
			}
			String deviceId = AppUtil.getDeviceId(this);
			JSONObject js = new JSONObject();
			StringBuilder url = new StringBuilder();
			try {
					js.put("billerCode", selectedProduct.getCode());
		        	js.put("productCode", selectedProduct.getName());
		        	js.put("accountNumber", portfolio.getAccountNumber());
		        	js.put("customerReference", referenceEdit.getText().toString().trim());
		        	// Only a reference typed by hand gets the save fields from putSaveFields; a
		        	// reference taken from the list is sent with save set to false.
		        	if (!fromCustomerList) {
		        		// Fields to save in customer list
		        		putSaveFields(js);
		        	} else {
		        		js.put("save", false);
		        	}
		        	url.append("https://ibank.example/ib/rest/payment/inquiryPdamPost");
		        	

			        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			        parameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			        parameters.add(new BasicNameValuePair("sessionId", sessionId));
			        parameters.add(new BasicNameValuePair("deviceId", deviceId));
			        parameters.add(new BasicNameValuePair("json", js.toString()));

			        // This entity uses the constructor without a charset, so it is encoded in the
			        // library's default charset.
			        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);

					// The activity is also the callback, so the inquiry response comes back in
					// onResult.
					new RestTask(this, this).execute(url.toString(), Integer.valueOf(2), entity);
					

		        	} catch (JSONException e) {
		        		// A JSON or encoding failure only prints the stack trace, and no request
		        		// is sent.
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
		String operationResult = (String)result[0];
		if (AppUtil.isValidResponse(operationResult,this)) {
			// The valid response is passed on unparsed as rest_result, together with the portfolio
			// and icon.
			Intent intent = new Intent(this, PaymentWaterConfirmActivity.class);
			intent.putExtra("icon", "payment");
			intent.putExtra("rest_result", operationResult);
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
		}
	}

}
