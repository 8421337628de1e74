/*
 * Lists the customer's registered PLN entries through the base payment list and, when one is
 * tapped, asks the server for the PLN denominations. The request runs in a RestTask that calls
 * onResult with the response text. A valid response is forwarded as "rest_result" to
 * PurchasePlnInputActivity together with the portfolio. selectedIndex and selectedCustomer are
 * written on the tap and read in onResult, so they carry the choice across the asynchronous call.
 */
package com.elrobex.supra.mb.android.activity.purchase.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class PurchasePlnActivity extends BasePaymentActivity implements ResultCallback{
		
	private CustomerRegister selectedCustomer;
	private int selectedIndex;
	
	@Override
	public final void onResult(Object... params){
		String result = (String) params[0];
		if(AppUtil.isValidResponse(result, this)){
			Intent i = new Intent(this, PurchasePlnInputActivity.class);
			i.putExtra("rest_result", result);
			i.putExtra("portfolio", portfolio);
			// Only entries after the first pass a reference number, taken from the register's
			// last-name field. Tapping index 0 opens the input screen with nothing prefilled, so
			// the field stays editable.
			if(this.selectedIndex > 0){
				i.putExtra("referenceNumber", selectedCustomer.getLastName());
			}
			startActivityForResult(i, 1);				
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.loadPaymentList(savedInstanceState, R.string.header_pembelianPln, R.string.label_inputIdPelanggan);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Kept so onResult, which runs after the request returns, knows which entry was
		// tapped.
		this.selectedIndex = position;
		selectedCustomer =  (CustomerRegister) registers.get(position);
		
		String deviceId;
		try {
			deviceId = AppUtil.getDeviceId(this);
		
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			param.add(new BasicNameValuePair("sessionId", sessionId));
			param.add(new BasicNameValuePair("deviceId", deviceId));
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
			 
			StringBuilder buffer = new StringBuilder();			   
			buffer.append("https://bank.example/ib/rest/");
			buffer.append("purchase/getPlnDenomListPost");
			
			// The form carries only the customer, session and device ids. The response is the
			// denomination array that PurchasePlnInputActivity parses.
			new RestTask(this, this).execute(buffer.toString(), 2, entity);    		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
}
