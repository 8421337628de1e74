/*
 * Shows a two-row cash-out menu from cash_out_indomaret_array. Row 0 requests the denomination
 * list, and onResult opens the cash-out input screen when the reply is valid. Every other row
 * opens the cash-out list for the portfolio's account. selectedMenu records which row sent the
 * request, so onResult knows whether to act on the reply.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutInputActivity;
import com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutListActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class CashInOutIndomaretMenuActivity extends BasePortfolioActivity implements ResultCallback{

	/**
	 * Stays -1 until row 0 is tapped. onResult opens the input screen only when it is 0, so a
	 * reply that arrives while it is -1 is validated but otherwise ignored.
	 */
	private int selectedMenu = -1; //index of selected code
	
	@Override
	public final void onResult(Object... objects) {
        String message = (String) objects[0];
        // The substitution applies only when selectedMenu is above 0. Row 0 sets it to 0, so its
        // reply is passed to isValidResponse exactly as received.
        if (selectedMenu > 0 && "{\"errorCode\":\"IB-0002\"}".equals(message))
        	message = "[]";
                
        if (AppUtil.isValidResponse(message, this)) {
        	if(selectedMenu==0){
            	Intent intent = new Intent(CashInOutIndomaretMenuActivity.this, CashOutInputActivity.class);
                intent.putExtra("rest_result", message);
                intent.putExtra("portfolio", portfolio);
               
                startActivityForResult(intent, 1);
        	}
        }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TextView textView = (TextView)portfolioLayout.findViewById(R.id.headertext);
        textView.setText(R.string.header_cashOutIndomaret);

        ListAdapter listAdapter = 
        		new CashInOutIndomaretMenuAdapter( this, this, 
        				getResources().getStringArray(R.array.cash_out_indomaret_array));
        
        getListView().setAdapter(listAdapter);
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 sends customerId, sessionId, the device id and the account number. The form entity
        // is built without a charset argument, so UrlEncodedFormEntity's default encoding applies.
        if (position == 0) {
        	String deviceId = AppUtil.getDeviceId(this);
        	selectedMenu = position;
        	
	        RestTask task = null;
			StringBuilder url = new StringBuilder( "https://mobile.example/ib/rest/cashOut/denomList" ); 
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
			nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
			nameValuePairs.add(new BasicNameValuePair("accountNumber", portfolio.getAccountNumber()));
			
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				task = new RestTask(this, this);
				task.execute( url.toString(), Integer.valueOf(2), entity );
			}catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        } else {
        	// Any row other than 0 opens the list screen, with the account number passed as
        	// "noRekening".
        	Intent intent = new Intent(CashInOutIndomaretMenuActivity.this, CashOutListActivity.class);
        	intent.putExtra("portfolio", portfolio);
        	intent.putExtra("noRekening", portfolio.getAccountNumber());
        	startActivityForResult(intent, 1);
        }
    }
}
