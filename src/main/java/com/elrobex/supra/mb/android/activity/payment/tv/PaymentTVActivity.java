/*
 * Shows the TV payment list and turns a tap into the next step: row 0 fetches a product list from
 * the server, and any other row opens the input screen prefilled from a saved register entry.
 * onCreate passes the header and label resources to the inherited loadPaymentList. The fields
 * registers, portfolio, customerId and sessionId come from the base class. A server fetch comes
 * back through onResult, which forwards the raw response to PaymentTVInputActivity, while a saved
 * entry goes there directly with Product and referenceNumber extras.
 */
package com.elrobex.supra.mb.android.activity.payment.tv;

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

public class PaymentTVActivity extends BasePaymentActivity
		implements ResultCallback {

	/**
	 * Last tapped row: 0 means fetch the product list, and any other value indexes registers.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.loadPaymentList(savedInstanceState, R.string.header_pembayaranTV,
				R.string.label_inputNomorPelanggan);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedIndex = position;

		// Row 0 makes a server call instead of reading registers, so this method never reads
		// registers.get(0).
		if (selectedIndex == 0) {

			try {
				String deviceId = AppUtil.getDeviceId(this);

				List<NameValuePair> nameValuePairs =
						new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("customerId",
						String.valueOf(this.customerId)));
				nameValuePairs.add(new BasicNameValuePair("sessionId",
						this.sessionId));
				nameValuePairs.add(new BasicNameValuePair("deviceId",
						deviceId));
				nameValuePairs.add(new BasicNameValuePair(
						"transactionType", "87"));

				// UTF-8 is a charset every Java platform must support, so the
				// UnsupportedEncodingException caught below is only declared by the constructor.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");

				StringBuilder endpoint = new StringBuilder();
				endpoint.append("https://ibank.example/ib/rest/purchase/getProductListPost");

				// The response arrives in onResult because this activity is passed as the
				// ResultCallback.
				new RestTask(this, this).execute(endpoint.toString(),
						2, entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Get from register list
			CustomerRegister customerRegister = (CustomerRegister) this.registers
					.get(selectedIndex);

			// Product fields carry register data: code holds the email, name the phone and
			// description the address. PaymentTVInputActivity later sends code as billerCode and
			// name as productCode, and shows description as the spinner label.
			Product product = new Product();

			product.setCode(customerRegister.getEmail());
			product.setName(customerRegister.getPhone());
			product.setDescription(customerRegister.getAddress());

			Intent intent = new Intent(this,
					PaymentTVInputActivity.class);
			intent.putExtra("portfolio", this.portfolio);
			intent.putExtra("product", product);
			// The presence of referenceNumber switches PaymentTVInputActivity into its locked,
			// prefilled mode.
			intent.putExtra("referenceNumber",
					customerRegister.getLastName());

			this.startActivityForResult(intent, 1);
		}
	}

	@Override
	public final void onResult(Object... results) {
		// Only the first result is read. If AppUtil.isValidResponse rejects it, no screen opens.
		String result = (String) results[0];

		if (AppUtil.isValidResponse(result, this)) {
			Intent intent = new Intent(this,
					PaymentTVInputActivity.class);
			intent.putExtra("rest_result", result);
			intent.putExtra("portfolio", this.portfolio);
			startActivityForResult(intent, 1);
		}
	}
}
