/*
 * Base for payment list screens. loadPaymentList turns the JSON array passed in the "rest_result"
 * intent extra into CustomerRegister entries, puts a fixed entry with id 0 first, and shows them
 * through CustomerRegisterAdapter. onActivityResult forwards logout, home and account-main
 * requests from child screens by finishing with the same flag set, so each request moves up one
 * activity at a time.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BasePaymentActivity extends BasePortfolioActivity {

	/**
	 * Indexes match list positions: index 0 holds the fixed entry, and index n holds JSON element
	 * n-1.
	 */
	protected List registers;
	private String restResult;

	
    /**
     * Calls super.onCreate itself, so a subclass calls this from its own onCreate in place of
     * super.onCreate. The launching intent must carry extras, because getExtras() is dereferenced
     * without a check.
     */
    protected final void loadPaymentList(Bundle bundle, int activityResId, int additionalPaymentResId) {
        super.onCreate(bundle);
        
        TextView textView = (TextView)portfolioLayout.findViewById(R.id.headertext);
        textView.setText(activityResId);
        
        restResult = this.getIntent().getExtras().getString("rest_result");
        registers = new ArrayList();
        
        // static "add additional subscriber" entry
        CustomerRegister register1 = new CustomerRegister();
        register1.setId(Long.valueOf(0));//set id item to 0
        register1.setCountry(getResources().getString(additionalPaymentResId));//set data5 item
        registers.add(register1);

        // Each JSON field is stored through a setter whose name differs from it; for example
        // "transactionType" goes into firstName and "data1" into email. If parsing fails, the
        // entries already added stay and the error is only logged, so a bad response still shows
        // at least the fixed entry.
        try{
        	JSONArray jArray = new JSONArray(restResult);
            for (int i=0; i < jArray.length(); i++){
	            CustomerRegister register = new CustomerRegister();
	            register.setId(Long.valueOf(jArray.getJSONObject(i).getLong("id")));
	            register.setFirstName(jArray.getJSONObject(i).getString("transactionType"));
	            register.setLastName(jArray.getJSONObject(i).getString("customerReference"));
	            register.setEmail(jArray.getJSONObject(i).getString("data1"));
	            register.setPhone(jArray.getJSONObject(i).getString("data2"));
	            register.setAddress(jArray.getJSONObject(i).getString("data3"));
	            register.setCity(jArray.getJSONObject(i).getString("data4"));
	            register.setCountry(jArray.getJSONObject(i).getString("data5"));
	            registers.add(register);
        	}
        }catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

        ListAdapter listAdapter = new CustomerRegisterAdapter(this,  this, registers);
        setListAdapter(listAdapter);
    }    
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// pass navigation requests from child activities up to the caller
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data!= null && data.getExtras()!=null) {
					// The three flags are checked independently, and only their presence matters,
					// so any non-null string counts. If several are set, each one calls setResult
					// and finish, and the last setResult decides the returned intent.
					if (data.getExtras().getString("wantLogout") != null) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("wantLogout", "true");
						setResult(RESULT_OK,returnIntent);
						finish();
					
					}
					if (data.getExtras().getString("wantHome") != null) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("wantHome","true");
						setResult(RESULT_OK,returnIntent);
						finish();
					
					}
					if (data.getExtras().getString("wantAccountMain")!= null) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("wantAccountMain","true");
						setResult(RESULT_OK,returnIntent);
						finish();
					
					}
				}
			}
		}
	}
}
