package com.elrobex.supra.mb.android.activity.payment.selular;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.model.Product;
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

/**
 * Cellular payment entry screen. The list comes from the base class, and the first row stands for
 * a new number rather than a registered one.
 */
public class PaymentSelularActivity extends BasePaymentActivity 
							implements ResultCallback {
	/**
	 * params[0] is the product-list response body sent from row 0. It goes on to the product list
	 * only when isValidResponse accepts it.
	 */
	@Override
	public final void onResult(Object... params) {
		String result = (String) params[0];
    	if (AppUtil.isValidResponse(result, this)) {
			Intent detIntent = new Intent(PaymentSelularActivity.this, PaymentSelularProductListActivity.class);
			detIntent.putExtra("rest_result", result);
			detIntent.putExtra("portfolio", portfolio);
			startActivityForResult(detIntent, 1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls loadPaymentList instead of super.onCreate. The header and input-label resource ids
		// are the only cellular-specific parts.
		super.loadPaymentList(savedInstanceState, R.string.header_pembayaranSeluler, R.string.label_inputNomorHP);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cast holds only if registers stores CustomerRegister entries. It is read for row 0
		// too, where it is not used.
		CustomerRegister item = (CustomerRegister) registers.get(position);
		
		// The first entry starts a payment for a new number: load the product list first
		if (position == 0) {
			try {
				String deviceId = AppUtil.getDeviceId(PaymentSelularActivity.this);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				params.add(new BasicNameValuePair("sessionId", sessionId));
				params.add(new BasicNameValuePair("deviceId", deviceId));
				params.add(new BasicNameValuePair("transactionType", "82"));
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				
				StringBuilder builder = new StringBuilder();
				builder.append("https://mbanking.example/ib/rest/").append("purchase/getProductListPost");
				
				RestTask task = new RestTask(this, this);
				task.execute(builder.toString(),
						  Integer.valueOf(2),
						  entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// A registered number skips the product list. Its email, phone and address are repacked
			// as the code, name and description the input screen reads as biller code, product
			// code and label.
			Product product = new Product();
			product.setCode(item.getEmail());
			product.setName(item.getPhone());
			product.setDescription(item.getAddress());
			
			Intent detIntent = new Intent(PaymentSelularActivity.this, PaymentSelularInputActivity.class);
			detIntent.putExtra("portfolio", portfolio);
			detIntent.putExtra("product", product);
			// lastName carries the number. Its presence makes the input screen prefill and lock
			// the field.
			detIntent.putExtra("referenceNumber", item.getLastName());
			startActivityForResult(detIntent, 1);
		}
	}
}
