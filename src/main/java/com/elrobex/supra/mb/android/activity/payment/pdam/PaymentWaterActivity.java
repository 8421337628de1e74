/*
 * Shows the water-bill payee list and sends the user on to the input screen. Row 0 asks the server
 * for the product list of transaction type 8W, and onResult passes a valid response to
 * PaymentWaterInputActivity so the user can pick a product there. Any other row opens that screen
 * directly with one Product rebuilt from the saved customer entry, together with its reference
 * number and the customer-list flag. Both paths pass the portfolio and use request code 1.
 */
package com.elrobex.supra.mb.android.activity.payment.pdam;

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

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PaymentWaterActivity extends BasePaymentActivity implements ResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadPaymentList handles the base setup with this header and list label; super.onCreate
		// is not called here directly.
		super.loadPaymentList(savedInstanceState,R.string.header_pdam, R.string.label_customerNumber);
	}
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The register is read before the position check, so row 0 must also exist in registers.
		CustomerRegister customer = (CustomerRegister) registers.get(position);
		
		
		if (position == 0) {
			String deviceId = AppUtil.getDeviceId(this);
			// Get product list and ask user to stipulate which product
			StringBuilder url = new StringBuilder();
			url.append("https://ibank.example/ib/rest/payment/getProductListPost");
			try {
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				parameters.add(new BasicNameValuePair("sessionId", sessionId));
				parameters.add(new BasicNameValuePair("deviceId", deviceId));
				// The account number is sent as its own form field, not inside a JSON string.
				parameters.add(new BasicNameValuePair("accountNumber", String.valueOf(portfolio.getAccountNumber())));
				parameters.add(new BasicNameValuePair("transactionType", "8W"));

				// This entity uses the constructor without a charset, so it is encoded in the
				// library's default charset.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);

				new RestTask(this, this).execute(url.toString(), Integer.valueOf(2), entity);
				
		} catch (UnsupportedEncodingException e) {
			// An encoding failure only prints the stack trace, and no request is sent.
			e.printStackTrace();
		}
		
			
			
		} else {
		Product selectedProduct = new Product();
		// The saved entry's fields are reused as product fields: email becomes the biller code,
		// phone the product code, and address the name shown in the spinner.
		selectedProduct.setCode(customer.getEmail());
		selectedProduct.setName(customer.getPhone());
		selectedProduct.setDescription(customer.getAddress());
		Intent intent = new Intent(this, PaymentWaterInputActivity.class);
		intent.putExtra("fromDaftarPelanggan", true);
		intent.putExtra("portfolio", portfolio);
		intent.putExtra("icon", "payment");
		intent.putExtra("product", selectedProduct);
		// The last-name field supplies the reference number, which the input screen shows
		// read-only.
		intent.putExtra("referenceNumber", customer.getLastName());
		startActivityForResult(intent, 1);
		}
	}


	@Override
	public final void onResult(Object... result) {
		String operationResult = (String)result[0];
		if (AppUtil.isValidResponse(operationResult,this)) {
			Intent intent = new Intent(this, PaymentWaterInputActivity.class);
			intent.putExtra("rest_result", operationResult);
			// A false flag tells the input screen to parse rest_result as the product array.
			intent.putExtra("fromDaftarPelanggan", false);
			intent.putExtra("icon", "payment");
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
		}
	}
}
