/*
 * Shows the customer's saved transfer destinations, parsed from a JSON array passed in the
 * starting intent, and lets the user open one for editing or register a new one. onCreate binds
 * the adapter to displayedTransfers while it is still empty, so the items added afterwards only
 * need notifyDataSetChanged. The add button picks its path by comparing the title extra with two
 * header strings. One path opens the registration screen directly. The other first posts a
 * bank-list request and opens the bank-selection screen from onResult. Every child screen uses
 * request code 1, and onActivityResult passes their navigation flags back up to this activity's
 * caller.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListGlobalVarActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterPindahBukuActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterTransferPilihBankOnlineActivity;
import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class TransferListAdminActivity extends BaseListGlobalVarActivity implements View.OnClickListener, ResultCallback {
	
	/**
	 * Holds every parsed item; it is created only when the response text is not "[]".
	 */
	List transferList;
	/**
	 * Backing list of the adapter and the list onListItemClick indexes into; every parsed item is
	 * also added here.
	 */
	List displayedTransfers = new ArrayList();
	private String restResult;
	private String pageTitle;
	EditText searchEditText;
	
	/**
	 * Receives the reply to the bank-list request sent from onClick; result[0] is the response
	 * text, which is forwarded unparsed as the rest_result extra once AppUtil accepts it.
	 */
	@Override
	public final void onResult(Object... result) {
		String s = (String) result[0];

		if (AppUtil.isValidResponse(s, this)) {
			// success
			Intent i = new Intent(this, RegisterTransferPilihBankOnlineActivity.class);
			i.putExtra("rest_result", s);
			startActivityForResult(i, 1);
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results for request code 1 that return RESULT_OK (-1) with extras are handled; a
		// cancelled child leaves this screen open. The flags are tested in a fixed order, so if a
		// child sets several, only the first of wantLogout, wantHome, wantAccountMain, wantAdmin
		// and wantTransfer is passed on.
		if(requestCode == 1 && resultCode==-1 && data != null && data.getExtras() != null){
			
			if(data.getExtras().getString("wantLogout") != null){
				
				// Passes the flag to this activity's own caller and closes, so the request keeps
				// unwinding the screen stack.
				Intent i = new Intent();
				i.putExtra("wantLogout", "true");
				setResult(RESULT_OK, i);
				finish();
				
			}else if(data.getExtras().getString("wantHome") != null){
				
				Intent i = new Intent();
				i.putExtra("wantHome", "true");
				setResult(RESULT_OK, i);
				finish();
				
			}else if(data.getExtras().getString("wantAccountMain") != null){
				
				Intent i = new Intent();
				i.putExtra("wantAccountMain", "true");
				setResult(RESULT_OK, i);
				finish();
				
			}else if(data.getExtras().getString("wantAdmin") != null){
				
				Intent i = new Intent();
				i.putExtra("wantAdmin", "true");
				setResult(RESULT_OK, i);
				finish();
				
			}else if(data.getExtras().getString("wantTransfer") != null){
				
				Intent i = new Intent();
				i.putExtra("wantTransfer", "true");
				setResult(RESULT_OK, i);
				finish();
				
			}
		}
		
	}


	public void onClick(View v) {
		
		if(v.getId() == R.id.addBtn){
			
			// pageTitle comes from the title extra; if it matches neither header string, or no
			// extras were given, the add button does nothing.
			if(getResources().getString(R.string.header_rekPindahBuku).equals(pageTitle)){
				
				Intent i = new Intent(this, RegisterPindahBukuActivity.class);
		    	startActivityForResult(i, 1);
			
			}else if(getResources().getString(R.string.header_rekBankLain).equals(pageTitle)){

				String deviceId = AppUtil.getDeviceId(this);
				try {
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            // customerId and sessionId are inherited session fields; the pairs are sent as
		            // a UTF-8 URL-encoded form.
		            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
					
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					
					StringBuilder sb = new StringBuilder("https://mobile-bank.example/ib/rest/transfer/getBankListPost");
					new RestTask(this, this).execute( sb.toString(), 2, formEntity);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}else if(v.getId() == R.id.backBtn){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_admin_list_page);
        
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        Button addBtn = (Button) findViewById(R.id.addBtn);
        addBtn.setOnClickListener(this);

    	TextView tv = ((TextView) findViewById(R.id.headertext));
        // Default header, replaced by the title extra below whenever extras are present.
        tv.setText(R.string.header_hapusUbah);
		View innerView = findViewById(R.id.mainMiddleLayout);
        /*******************************************************************************
        ** End of Common Initialization
        ********************************************************************************/
		
        // Initialize adapter
        TransferListAdapter adapter = new TransferListAdapter(this, this, displayedTransfers);
        setListAdapter(adapter);
        
        /*****
         * JSON decoding
         */
        
        Intent i = getIntent();
		Bundle extras = i.getExtras();
		if(extras != null){
			restResult = extras.getString("rest_result");
			tv.setText(extras.getString("title"));
			pageTitle = extras.getString("title");
			// Only the exact text "[]" hides the middle layout; "[ ]" is parsed instead, yields no
			// items and leaves the layout visible.
			if("[]".equals(restResult)){
				innerView.setVisibility(View.GONE);
			}else{
				innerView.setVisibility(View.VISIBLE);
				
				transferList = new ArrayList();
		        
		        JSONArray jArray;
				try {
					jArray = new JSONArray(restResult);
					CustomerTransfer destination;
					
					for (int a = 0; a < jArray.length(); a++) {

						destination = new CustomerTransfer();
						destination.setId(jArray.getJSONObject(a).getLong("id"));
						// Every item gets the current customer id instead of a value from the
						// JSON.
						destination.setAccountId(customerId);
						destination.setNote(jArray.getJSONObject(a).getString("data1"));
						destination.setDestAccount(jArray.getJSONObject(a).getString("data3"));
						destination.setSourceAccount(jArray.getJSONObject(a).getString("customerReference"));
						destination.setStatus(jArray.getJSONObject(a).getString("transactionType"));
						destination.setFee(jArray.getJSONObject(a).getString("data5"));
						
						// Extra fields depend on transactionType: "71", "74" and "73" each read
						// different keys, and any other value keeps only the common fields set
						// above.
						if("71".equals(destination.getStatus())){
							destination.setCurrency(jArray.getJSONObject(a).getString("data2"));
							destination.setReference("Example Lender");
						}else if("74".equals(destination.getStatus())){
							// data2 and data4 hold fields separated by ";;"
							String[] desc = jArray.getJSONObject(a).getString("data2").split(";;", -1);
							// data2 needs at least two parts and data4 at least three. Trailing
							// empty fields are kept, so "a;;b;;" gives ["a", "b", ""].
							destination.setCode(desc[0]);
							destination.setDescription(desc[1]);
							String[] dataAdmin = jArray.getJSONObject(a).getString("data4").split(";;", -1);
							destination.setReference(dataAdmin[0]);
							destination.setDate(dataAdmin[1]);
							destination.setChannel(dataAdmin[2]);
						}else if("73".equals(destination.getStatus())){
							destination.setReference(jArray.getJSONObject(a).getString("billerName"));
						}
						
						// Each item goes into both lists, so displayedTransfers starts as a full
						// copy of transferList.
						transferList.add(destination);
			    		displayedTransfers.add(destination);
					}
					
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					// A bad element stops the loop. Items parsed before it stay in both lists and
					// are still shown by the notify call below.
					e.printStackTrace();
				}
			}
		}
        
		// Runs even when parsing failed, so any items added before the failure appear.
		adapter.notifyDataSetChanged();
		
		searchEditText = (EditText) findViewById(R.id.searchCustTransEditText);
		// The search field is optional in the layout; without it, no text watcher is attached.
		if(searchEditText != null) {
			searchEditText.addTextChangedListener(new TransferListSearchWatcher(this));
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, TransferAdminEditActivity.class);
		// position indexes displayedTransfers, the list the adapter shows, not transferList; the
		// chosen item is passed as the destination extra.
		CustomerTransfer destination = (CustomerTransfer) displayedTransfers.get(position);
		i.putExtra("destination", destination);
		startActivityForResult(i, 1);
	}

}
