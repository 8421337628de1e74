/*
 * Shows the purchase menu, and any row tap posts the customer's session details to the server
 * before a screen is opened from the reply. onListItemClick saves the row in selectedIndex and
 * picks the endpoint: row 0 has its own, all others share one. Rows 1 to 3 add a transactionType,
 * and the tap starts a RestTask with this activity as the callback. onResult maps selectedIndex to
 * one of four screens and passes along the reply and the portfolio.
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
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherActivity;
import com.elrobex.supra.mb.android.activity.purchase.hp.PurchaseVoucherActivity;
import com.elrobex.supra.mb.android.activity.purchase.pln.PurchasePlnActivity;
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

public class PurchaseMenuActivity extends BasePortfolioActivity implements ResultCallback {
	/**
	 * Starts at -1, so a reply arriving before any tap skips the IB-0002 substitution and opens no
	 * screen.
	 */
	private int selectedIndex = -1;
	
	@Override
	public final void onResult(Object... result) {
		// The first callback argument must be the reply as a String, or this cast throws.
		String restResult = (String) result[0];
		
		// "IB-0002" means no registered entries: continue with an empty list
		if(selectedIndex > 0 && "{\"errorCode\":\"IB-0002\"}".equals(restResult) ){
			restResult = "[]";
		}

		if (AppUtil.isValidResponse(restResult, this)) {
			Intent intent = null;
			// Row 0 is left out of the IB-0002 substitution above, so its reply reaches
			// the check unchanged.
			if (selectedIndex == 0) {
				intent = new Intent(this, PaymentListAdminActivity.class);
				intent.putExtra("title", getResources().getString(R.string.header_tujuanPembelian));
			} else if (selectedIndex == 1) {
				intent = new Intent(this, PurchaseVoucherActivity.class);
			} else if (selectedIndex == 2){
				intent = new Intent(this, PurchasePlnActivity.class);
			} else if (selectedIndex == 3) {
				intent = new Intent(this, eGiftVoucherActivity.class);
			}
			
			// Positions above 3 leave intent null, so their reply is discarded after validation.
			if(intent != null){
				intent.putExtra("rest_result", restResult);
				intent.putExtra("portfolio", portfolio);
				// Request code 1 is shared by all screens opened from this menu.
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		((TextView) portfolioLayout.findViewById(R.id.headertext)).setText(R.string.header_pembelian);

		// The order of purchase_menu_array must line up with the indexes checked in
		// onListItemClick and onResult.
		getListView().setAdapter(new PurchaseMenuAdapter(this, this, getResources().getStringArray(R.array.purchase_menu_array)));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final String deviceId = AppUtil.getDeviceId(this);

		selectedIndex = position;

		StringBuilder baseUrl = null;
		// Row 0 fetches all purchase registrations from registersallpurchasePost; every other row
		// posts to registersallPost.
		if (position == 0) {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/purchase/registersallpurchasePost");

		} else {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/purchase/registersallPost");
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

		// Rows 1 to 3 each add one transactionType code, e.g. row 2 sends "91"; a row above 3 adds
		// none but still posts.
		if (position == 1) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "92"));

		} else if (position == 2) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "91"));

		} else if (position == 3) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "93"));
		}

		// Unlike the payment menu, every position sends a request; if form encoding throws, the
		// exception is only printed and nothing is sent.
		try {
			UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

			new RestTask(this, this).execute(baseUrl.toString(), Integer.valueOf(2), postData);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
	}
}
