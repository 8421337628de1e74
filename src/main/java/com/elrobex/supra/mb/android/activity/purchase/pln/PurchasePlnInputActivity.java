/*
 * Builds the PLN purchase form from the denomination list that PurchasePlnActivity received.
 * onCreate parses the "rest_result" JSON array into ProductDenom objects with parallel spinner
 * labels, and may prefill a locked reference number. DenomSelectionListener then keeps
 * selectedDenom current. On submit, onClick validates the reference and sends an inquiry with the
 * chosen denomination, and onResult forwards a valid response and the portfolio to
 * PurchasePlnConfirmActivity.
 */
package com.elrobex.supra.mb.android.activity.purchase.pln;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.model.ProductDenom;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePlnInputActivity extends BasePortfolioInputActivity implements View.OnClickListener,ResultCallback {

	/**
	 * One label per entry in denoms, in the same order, so a spinner position is also an index
	 * into denoms.
	 */
	private String[] denomLabels;

	private EditText customerReferenceEdit;
	

	private ArrayAdapter denomAdapter;
	
	private Spinner denomSpinner;

	/**
	 * Package-private so DenomSelectionListener can set it; it stays null until the spinner
	 * reports a selection.
	 */
	ProductDenom selectedDenom;
	
	/**
	 * Filled once in onCreate and read by position from DenomSelectionListener.
	 */
	List denoms;
	

	@Override
	public final void onResult(Object... params){
		String result = (String) params[0];
		if(AppUtil.isValidResponse(result, this)){
			Intent i = new Intent(this, PurchasePlnConfirmActivity.class);
			i.putExtra("rest_result", result);
			i.putExtra("portfolio", portfolio);
			startActivityForResult(i, 1);		
		}		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submitBtn) {
			// validate
			if(!TextUtils.isNotBlank(customerReferenceEdit.getText().toString())){
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle(getString(R.string.header_pesan))
    				.setMessage(getString(R.string.error_idPelangganKosong))
    				.setNeutralButton(getString(R.string.button_tutup), null).show();
    			return;
    		}
			
			// With no denomination selected, for example when the parsed list is empty, the tap is
			// ignored without a message.
			if(selectedDenom == null){
				return;
			}
			String deviceId = AppUtil.getDeviceId(this);
			
			JSONObject jsonObject = new JSONObject();
			StringBuilder buffer = new StringBuilder();
			
			
			try{
				jsonObject.put("accountNumber", portfolio.getAccountNumber());
				// productName holds the response's providerCode and denomination1 its
				// denomination, mirroring how onCreate filled them.
				jsonObject.put("providerCode",selectedDenom.getProductName());
				jsonObject.put("denomination", selectedDenom.getDenomination1());
				jsonObject.put("customerReference", customerReferenceEdit.getText().toString().trim());								
				
				// The base class adds its own fields to the same object before it is serialized
				// into the json form parameter.
				putSaveFields(jsonObject);
				
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				param.add(new BasicNameValuePair("sessionId", sessionId));
				param.add(new BasicNameValuePair("deviceId", deviceId));
				param.add(new BasicNameValuePair("json", jsonObject.toString()));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
				
				buffer.append("https://bank.example/ib/rest/");
				buffer.append("purchase/inquiryPlnPost");
				new RestTask(this, this).execute(buffer.toString(), 2, entity);    	
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}else if(v.getId() == R.id.backBtn) {
			onBackPressed();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the list name is in place when the base setup runs.
		this.setListName(getResources().getString(R.string.label_idPelanggan));
		
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMain);
		
		View v = getLayoutInflater().inflate(R.layout.purchase_pln_page, null);
		
		// set header
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(getString(R.string.header_pembelianPln));
		
		// Lookups after this line can reach views from purchase_pln_page, because the activity's
		// findViewById only searches views attached to its window.
		layout.addView(v);
		
		// add listener
		Button submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		customerReferenceEdit = (EditText) findViewById(R.id.customerReffEdit);

		
		// set spinner for denom
		denomSpinner = (Spinner) findViewById(R.id.purPlnHargaSpinner);
		
		Bundle bundle=getIntent().getExtras();
		String result = bundle.getString("rest_result");
		
		denoms = new ArrayList();
		
		try {
			JSONArray arr = new JSONArray(result);
			this.denomLabels = new String[arr.length()];
			// Each element must have providerCode, denomination, price, fee and promo. The numeric
			// fields are read as strings into BigDecimal, and each label is the denomination
			// formatted as an integer.
			for(int i = 0; i < arr.length(); i++) {
				ProductDenom denom = new ProductDenom();
				denom.setProductName(arr.getJSONObject(i).getString("providerCode"));
				denom.setDenomination1(new BigDecimal(arr.getJSONObject(i).getString("denomination")));
				denom.setDenomination2(new BigDecimal(arr.getJSONObject(i).getString("price")));
				denom.setDenomination3(new BigDecimal(arr.getJSONObject(i).getString("fee")));
				denom.setDenomination4(new BigDecimal(arr.getJSONObject(i).getString("promo")));
				denoms.add(denom);
				denomLabels[i] = CurrencyFormatter.formatInteger(denom.getDenomination1());
			}
		}catch (JSONException ex) {
			Log.e("JSONException", ex.getMessage());
			// Trims the labels to the denoms parsed before the failure so positions still match.
			// If the third of five elements lacks a field, denoms holds 2 and the labels shrink
			// from 5 to 2. If the text is not an array at all, the labels become empty.
			denomLabels = Arrays.copyOf(denomLabels != null ? denomLabels : new String[0], denoms.size());
		}
		
		
		denomAdapter = new ArrayAdapter(this,
				R.layout.custom_spinner_component, denomLabels);        	      	
		denomAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        denomSpinner.setAdapter(denomAdapter);
		
		customerReferenceEdit = (EditText) findViewById(R.id.customerReffEdit);

		// a reference number passed from the register list is shown read-only
		if(bundle.get("referenceNumber") != null){
			String reference = bundle.getString("referenceNumber");
			customerReferenceEdit.setText(reference);
			customerReferenceEdit.setEnabled(false);
			customerReferenceEdit.setFocusable(false);
		}
		
		
		denomSpinner.setOnItemSelectedListener(new DenomSelectionListener(this));
		
	}
}
