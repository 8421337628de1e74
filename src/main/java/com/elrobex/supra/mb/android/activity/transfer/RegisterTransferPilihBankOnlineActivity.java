/*
 * Shows a searchable list of banks parsed from a JSON array in the "rest_result" extra and opens
 * RegisterTransferAntarBankOnlineActivity for the chosen bank. The adapter is bound to
 * filteredBankList, and a BankSearchWatcher on the search field receives this activity. When the
 * opened screen returns RESULT_OK with one of five navigation keys, this activity passes the same
 * key up as its own result and finishes.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.model.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterTransferPilihBankOnlineActivity extends BaseListActivity implements View.OnClickListener{
	/**
	 * Both lists receive every bank parsed in onCreate; only filteredBankList is given to the
	 * adapter.
	 */
	List bankList;
	List filteredBankList = new ArrayList();
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the one onListItemClick uses.
        if (requestCode == 1) {
        	if (resultCode == Activity.RESULT_OK) {				
        		if (intent != null) {
					if (intent.getExtras() != null) {					
						// Keys are tested in a fixed order and the first present one wins. With
						// both wantHome and wantTransfer set, only wantHome is passed on, always
						// with the value "true". With none set, this screen stays open.
						if (intent.getExtras().getString("wantLogout") != null) {
							Intent returnIntent = new Intent();
					        returnIntent.putExtra("wantLogout", "true");
					        setResult(RESULT_OK, returnIntent);
					        finish();
						} else if (intent.getExtras().getString("wantHome") != null) {
							Intent returnIntent = new Intent();
					        returnIntent.putExtra("wantHome", "true");
					        setResult(RESULT_OK, returnIntent);
					        finish();
						} else if (intent.getExtras().getString("wantAccountMain") != null) {
							Intent returnIntent = new Intent();
					        returnIntent.putExtra("wantAccountMain", "true");
					        setResult(RESULT_OK, returnIntent);
					        finish();
					    } else if (intent.getExtras().getString("wantAdmin") != null) {
					    	Intent returnIntent = new Intent();
					        returnIntent.putExtra("wantAdmin", "true");
					        setResult(RESULT_OK, returnIntent);
					        finish();
					    } else if (intent.getExtras().getString("wantTransfer") != null) {
							Intent returnIntent = new Intent();
					        returnIntent.putExtra("wantTransfer", "true");
					        setResult(RESULT_OK, returnIntent);
					        finish();
						}
					}
				}
			}
        }
	}
	
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */

	public void onClick(View button) {
		if (button.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This screen sets its own content view instead of merging into a base page.
		setContentView(getLayoutInflater().inflate(R.layout.payment_admin_list_page, null));
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        Button searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(R.string.header_pilihBank);
        
		// Expected to be a JSON array of objects, each with bankId and bankNickname.
		String rest_result = getIntent().getExtras().getString("rest_result");

		Bank bank;
		bankList = new ArrayList();
		
		try {
			JSONArray jsonArray = new JSONArray(rest_result);
			
			// A bad entry throws out of the loop: if the fourth object lacks bankNickname, only
			// the first three banks are listed.
			for (int i=0; i < jsonArray.length(); i++) {
				bank = new Bank();
				bank.setCode(jsonArray.getJSONObject(i).getString("bankId"));
				bank.setName(jsonArray.getJSONObject(i).getString("bankNickname"));
				
				bankList.add(bank);
				filteredBankList.add(bank);
			}
		} catch (JSONException e) {
			// Parse errors are only logged; the list is then shown with whatever was added before
			// the failure.
			Log.e("JSONException", e.getMessage());
		}
		
		//Bind to the list adapter
		BankListAdapter transAdapter = new BankListAdapter(this, this, filteredBankList);
		// Bound to filteredBankList, so item positions refer to that list, not to bankList.
		setListAdapter(transAdapter);
		
		EditText searchEditText = (EditText) findViewById(R.id.searchCustTransEditText);
    	searchEditText.addTextChangedListener(new BankSearchWatcher(this, searchEditText));
	}

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		// Reads the item from the adapter, so a tap on a filtered list returns the bank shown at
		// that row.
		Bank bank = (Bank)getListAdapter().getItem(position);
		Intent nextIntent = new Intent(this, RegisterTransferAntarBankOnlineActivity.class);
		nextIntent.putExtra("bankCode", bank.getCode());
		nextIntent.putExtra("bankName", bank.getName());
		// Sends the same code and name keys that RegisterTransferAntarBankOnlineActivity reads in
		// onCreate.
		startActivityForResult(nextIntent, 1);
	}
}
