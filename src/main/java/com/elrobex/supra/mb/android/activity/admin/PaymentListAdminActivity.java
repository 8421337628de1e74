/*
 * Lists saved payment destinations for editing. The list arrives as a JSON array string in the
 * "rest_result" extra. onCreate parses each item into a CustomerRegister and stores it in both
 * allCustomers and visibleCustomers; the adapter and item clicks use visibleCustomers. A tapped
 * entry opens PaymentAdminEditActivity, and any navigation key it returns is passed on to this
 * screen's own caller.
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
import com.elrobex.supra.mb.android.model.CustomerRegister;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentListAdminActivity extends BaseListGlobalVarActivity implements View.OnClickListener {
	
	private String restResult;
	/**
	 * The full parsed set is kept apart from the displayed list, which the search watcher can
	 * reshape.
	 */
	List<CustomerRegister> allCustomers = new ArrayList<CustomerRegister>();
	List<CustomerRegister> visibleCustomers = new ArrayList<CustomerRegister>();
	EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_admin_list_page);
		
		Button backBtn = (Button)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
		Button addBtn = (Button)findViewById(R.id.addBtn);
		// Adding a destination is not offered from this screen, so its button is hidden.
		addBtn.setVisibility(View.GONE);
				
		TextView headerText = (TextView) findViewById(R.id.headertext);
				
		// The adapter wraps the same visibleCustomers instance that parsing fills later, so
		// notifyDataSetChanged alone is enough to show the items.
		setListAdapter(new PaymentListAdapter(this, this, visibleCustomers));
	    
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			restResult = extras.getString("rest_result");
			allCustomers = new ArrayList<CustomerRegister>();
			
			JSONArray temp;
			try {
				temp = new JSONArray(restResult);
				for (int i = 0; i < temp.length(); i++) {
					CustomerRegister customer = new CustomerRegister();

					// JSON fields are stored in the model's generic fields; for example
					// "transactionType" goes into firstName and "data5" (the alias) into country.
					// The edit screen reads them back under these names.
					customer.setId(temp.getJSONObject(i).getLong("id"));
					customer.setFirstName(temp.getJSONObject(i).getString("transactionType"));
					customer.setLastName(temp.getJSONObject(i).getString("customerReference"));
					customer.setEmail(temp.getJSONObject(i).getString("data1"));
					customer.setPhone(temp.getJSONObject(i).getString("data2"));
					customer.setAddress(temp.getJSONObject(i).getString("data3"));
					customer.setCity(temp.getJSONObject(i).getString("data4"));
					customer.setCountry(temp.getJSONObject(i).getString("data5"));

					allCustomers.add(customer);
					visibleCustomers.add(customer);
				}
				((PaymentListAdapter)getListAdapter()).notifyDataSetChanged();
			} catch (JSONException e) {
				// A malformed entry stops the loop; entries added before it stay in both lists.
				e.printStackTrace();
			}
			
			headerText.setText(extras.getString("title"));
		}
		
		searchInput = (EditText) findViewById(R.id.searchCustTransEditText);
		searchInput.addTextChangedListener(new PaymentListSearchWatcher(this));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes visibleCustomers, the list the adapter shows, not allCustomers.
		CustomerRegister register = visibleCustomers.get(position);
		
		Intent intent = new Intent(this, PaymentAdminEditActivity.class);
		intent.putExtra("destination", register);
		
		// Request code 1 ties the edit screen's result to the forwarding in onActivityResult.
		startActivityForResult(intent, 1);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first navigation key found is passed up and this list finishes; any other result
		// keeps the list open.
		if (requestCode == 1){
			if (resultCode == RESULT_OK && null != data && null != data.getExtras()) {
				Intent intentData = null;
				if (data.getExtras().getString("wantLogout") != null){
					intentData = new Intent();					
					intentData.putExtra("wantLogout", "true");
					setResult(RESULT_OK,intentData);
					finish();
				}else if (data.getExtras().getString("wantHome") != null){
					intentData = new Intent();					
					intentData.putExtra("wantHome", "true");
					setResult(RESULT_OK,intentData);
					finish();						
				} else if (data.getExtras().getString("wantAccountMain") != null){
					intentData = new Intent();					
					intentData.putExtra("wantAccountMain", "true");
					setResult(RESULT_OK,intentData);
					finish();
				} else if (data.getExtras().getString("wantAdmin") != null){
					intentData = new Intent();					
					intentData.putExtra("wantAdmin", "true");
					setResult(RESULT_OK,intentData);
					finish();
				} else if (data.getExtras().getString("wantTransfer") != null){
					intentData = new Intent();					
					intentData.putExtra("wantTransfer", "true");
					setResult(RESULT_OK,intentData);
					finish();
				}							
			}
		}
	}
}
