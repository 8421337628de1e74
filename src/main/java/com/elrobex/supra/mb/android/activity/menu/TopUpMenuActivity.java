/*
 * Drives the e-wallet top-up menu, where every tap posts customer, session and device ids to a
 * registration endpoint. selectedIndex carries the tapped row from onListItemClick to onResult.
 * onResult opens PaymentListAdminActivity for row 0 or TopUpActivity for row 1, attaching the
 * reply and the portfolio.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.admin.PaymentListAdminActivity;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.activity.topUp.TopUpActivity;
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

public class TopUpMenuActivity extends BasePortfolioActivity implements ResultCallback {
	/**
	 * Starts at -1: before any tap, onResult neither replaces an IB-0002 reply nor opens a screen.
	 */
	private int selectedIndex = -1;

	@Override
	public final void onResult(Object... result) {
		// The reply must arrive as a String in the first argument, or the cast throws
		// ClassCastException.
		String restResult = (String) result[0];

		// "IB-0002" means no registered entries: continue with an empty list
		if(selectedIndex > 0 && "{\"errorCode\":\"IB-0002\"}".equals(restResult) ){
			restResult = "[]";
		}

		if (AppUtil.isValidResponse(restResult, this)) {
			Intent intent = null;
			// Only row 1 turns an IB-0002 reply into an empty list; row 0 passes it to the check
			// as it came.
			if (selectedIndex == 0) {
				intent = new Intent(this, PaymentListAdminActivity.class);
				intent.putExtra("title", getResources().getString(R.string.header_tujuanPembelian));
			} else if (selectedIndex == 1) {
				intent = new Intent(this, TopUpActivity.class);
			}

			// Rows other than 0 and 1 leave intent null, so nothing opens.
			if(intent != null){
				intent.putExtra("rest_result", restResult);
				intent.putExtra("portfolio", portfolio);
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		((TextView) portfolioLayout.findViewById(R.id.headertext)).setText(R.string.header_eWallet);

		// Entries come from purchase_menu_topup; their order must match the row indexes handled in
		// this class.
		getListView().setAdapter(new TopUpMenuAdapter(this, this, getResources().getStringArray(R.array.purchase_menu_topup)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final String deviceId = AppUtil.getDeviceId(this);

		selectedIndex = position;

		StringBuilder baseUrl = null;
		// Row 0 uses the top-up registration endpoint; every other row goes to the purchase
		// registersallPost endpoint.
		if (position == 0) {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/topup/registersalltopUpPost");

		} else {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/purchase/registersallPost");
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

		// Only row 1 adds a transactionType; any other non-zero row posts to registersallPost
		// without one.
		if (position == 1) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "97"));
		}

		// If UTF-8 form encoding throws, the exception is printed and no request starts, so
		// onResult is never reached for that tap.
		try {
			UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

			new RestTask(this, this).execute(baseUrl.toString(), Integer.valueOf(2), postData);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
	}
}
