/*
 * Collects the customer reference and product for a TV payment and sends an inquiry; a valid
 * response opens PaymentTVConfirmActivity. onCreate adds payment_tv_page to the base screen and
 * fills the product spinner in one of two ways. Either a Product and referenceNumber come in the
 * intent and both inputs are locked, or the rest_result JSON array is parsed. products and
 * productNames keep the same indexes, so ProductSelectListener can map a spinner position back to
 * a Product in selectedProduct. onClick sends the inquiry, and onResult forwards a valid response.
 */
package com.elrobex.supra.mb.android.activity.payment.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTVInputActivity
		extends BasePortfolioInputActivity
		implements View.OnClickListener, ResultCallback {

	private EditText customerReferenceEdit;
	private Spinner productSpinner;

	/**
	 * Spinner labels: entry i is the description of element i of products.
	 */
	private String[] productNames;
	private ArrayAdapter productAdapter;
	/**
	 * Package-visible so ProductSelectListener can read it; it holds Product objects.
	 */
	List products;
	/**
	 * Set by ProductSelectListener, or from the intent in prefilled mode. onClick sends nothing
	 * while it is null.
	 */
	Product selectedProduct;

	/**
	 * Expects a JSON array of objects, each with billerCode, productCode and productName. For
	 * example, one element with billerCode A, productCode B and productName C yields a Product
	 * with code A, name B and description C, and the label C.
	 */
	private void parseProducts(String result) {
		// The list is replaced on each call, so a repeated call does not append to old entries.
		products = new ArrayList();

		try {
			JSONArray jsonArray = new JSONArray(result);

			// productNames is sized to the whole array first. If one element fails to parse, the
			// loop stops, products holds only the earlier items and the catch rebuilds the names.
			this.productNames = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {
				Product product = new Product();

				product.setCode(jsonArray.getJSONObject(i)
						.getString("billerCode"));
				product.setName(jsonArray.getJSONObject(i)
						.getString("productCode"));
				product.setDescription(jsonArray.getJSONObject(i)
						.getString("productName"));

				products.add(product);
				this.productNames[i] = product.getDescription();
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
			this.productNames = new String[products.size()];
			for (int i = 0; i < products.size(); i++) {
				this.productNames[i] = ((Product) products.get(i)).getDescription();
			}
		}
	}

	/**
	 * Reached when the inquiry started in onClick completes. A response rejected by
	 * AppUtil.isValidResponse keeps the user on this screen.
	 */
	@Override
	public final void onResult(Object... results) {
		String result = (String) results[0];

		if (AppUtil.isValidResponse(result, this)) {
			Intent intent = new Intent(this,
					PaymentTVConfirmActivity.class);
			intent.putExtra("rest_result", result);
			intent.putExtra("portfolio", this.portfolio);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Submit needs a non-blank reference; a blank one shows an alert instead.
		if (v.getId() == R.id.submitBtn) {
			String customerReff = this.customerReferenceEdit.getText()
					.toString();

			if (TextUtils.isNotBlank(customerReff)) {
				// Without a selected product the click is ignored with no message, for instance
				// when products is empty.
				if (this.selectedProduct == null) {
					return;
				}
				String deviceId = AppUtil.getDeviceId(this);
				JSONObject jsonObject = new JSONObject();
				StringBuilder endpoint = new StringBuilder();

				try {
					// Undoes the Product field mapping: code goes out as billerCode and name as
					// productCode, the same way parseProducts filled them.
					jsonObject.put("billerCode",
							this.selectedProduct.getCode());
					jsonObject.put("productCode",
							this.selectedProduct.getName());
					jsonObject.put("accountNumber", portfolio.getType());
					jsonObject.put("customerReference",
							this.customerReferenceEdit.getText().toString().trim());

					// Inherited hook that adds more fields to this JSON object. It must run before
					// jsonObject.toString below, or those fields are not sent.
					putSaveFields(jsonObject);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("customerId",
							String.valueOf(this.customerId)));
					nameValuePairs.add(
							new BasicNameValuePair("sessionId", this.sessionId));
					nameValuePairs.add(
							new BasicNameValuePair("deviceId", deviceId));
					// The whole inquiry payload travels as one form field named json, next to the
					// session fields.
					nameValuePairs.add(new BasicNameValuePair("json",
							jsonObject.toString()));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8");

					endpoint.append("https://ibank.example/ib/rest/payment/inquiryTvPost");

					new RestTask(this, this).execute(
							endpoint.toString(), 2, entity);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.header_pesan))
						.setMessage(
								getString(R.string.error_idPelangganKosong))
						.setNeutralButton(getString(R.string.button_tutup),
								null)
						.show();
			}
		} else if (v.getId() == R.id.backBtn) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the label is set before the base screen is built.
		this.setListName(this.getResources()
				.getString(R.string.label_idPelanggan));

		// This class never sets a content view itself, so super.onCreate must run before the
		// findViewById calls below.
		super.onCreate(savedInstanceState);

		LinearLayout linearLayoutMain = (LinearLayout) this
				.findViewById(R.id.linearLayoutMain);
		LayoutInflater inflater = this.getLayoutInflater();
		final View inflatedLayout = inflater.inflate(
				R.layout.payment_tv_page, null);

		// The lookups below run after this addView, so views inside payment_tv_page can be found
		// through the activity.
		linearLayoutMain.addView(inflatedLayout);

		this.customerReferenceEdit = (EditText) this
				.findViewById(R.id.customerReffEdit);
		Button submitBtn = (Button) this.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		Button backBtn = (Button) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		productSpinner = (Spinner) findViewById(R.id.productSpinner);

		TextView textView = (TextView) this.findViewById(R.id.headertext);
		textView.setText(getString(R.string.header_pembayaranTV));

		// getExtras is used without a null check, so this screen has to be started with extras, as
		// PaymentTVActivity does on both of its paths.
		Bundle bundle = this.getIntent().getExtras();

		// A referenceNumber extra means the saved-register path: the reference and product are
		// fixed, and the spinner gets that single product.
		if (bundle.get("referenceNumber") != null) {
			String referenceNumber = bundle
					.getString("referenceNumber");

			this.customerReferenceEdit.setText(referenceNumber);
			this.customerReferenceEdit.setEnabled(false);
			this.customerReferenceEdit.setFocusable(false);

			// selectedProduct is set directly here; the spinner listener would choose the same
			// single item at position 0.
			this.selectedProduct = (Product) bundle
					.getParcelable("product");
			this.productSpinner.setEnabled(false);
			this.productSpinner.setFocusable(false);
			this.productNames = new String[1];
			this.productNames[0] = this.selectedProduct.getDescription();
			this.products = new ArrayList();
			this.products.add(this.selectedProduct);
		} else {
			// Otherwise the raw product-list response forwarded by PaymentTVActivity.onResult is
			// parsed.
			String result = bundle.getString("rest_result");

			parseProducts(result);
		}

		// The adapter wraps productNames, so spinner position i matches index i of products for
		// the listener.
		this.productAdapter = new ArrayAdapter(this,
				R.layout.custom_spinner_component, this.productNames);
		this.productAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		this.productSpinner.setAdapter(this.productAdapter);
		this.productSpinner.setOnItemSelectedListener(
				new ProductSelectListener(this));
	}
}
