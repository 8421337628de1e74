/*
 * Shows the fund transfer menu. Row 0 opens TransferDestinationMenuActivity at once with no
 * extras. Rows 1 and 2 each post a request, and onResult opens PindahBukuMenuActivity or
 * TransferAntarBankOnlineMenuActivity with the reply and the portfolio. An IB-0002 reply shows a
 * message dialog instead of a screen, and selectedIndex links each reply to the row that asked for
 * it.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.activity.transfer.PindahBukuMenuActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferAntarBankOnlineMenuActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferDestinationMenuActivity;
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

public class TransferMenuActivity extends BasePortfolioActivity implements ResultCallback {
	/**
	 * Starts at -1, so a reply arriving before any tap opens no screen; an IB-0002 reply still
	 * shows the dialog.
	 */
	private int selectedIndex = -1;
	
	@Override
	public final void onResult(Object... result) {
		// The reply is expected as a String in the first callback argument; another type makes the
		// cast throw.
		String restResult = (String) result[0];
		// "IB-0002" means no registered transfer destinations
		if("{\"errorCode\":\"IB-0002\"}".equals(restResult)){
			// The neutral button has a null listener, so it only closes the dialog and the user
			// stays on this menu.
			new AlertDialog.Builder(this).setTitle(R.string.header_pesan).setMessage(R.string.message_tujuanTransferKosong)
					.setNeutralButton(R.string.button_tutup, null).show();
			
		} else if (AppUtil.isValidResponse(restResult, this)) {
			if (selectedIndex == 1) {
				Intent intent = new Intent(this, PindahBukuMenuActivity.class);
				intent.putExtra("rest_result", restResult);
				intent.putExtra("portfolio", portfolio);
				startActivityForResult(intent, 1);

			} else if (selectedIndex == 2) {
				Intent intent = new Intent(this, TransferAntarBankOnlineMenuActivity.class);
				intent.putExtra("rest_result", restResult);
				intent.putExtra("portfolio", portfolio);
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		((TextView) portfolioLayout.findViewById(R.id.headertext)).setText(R.string.header_transferDana);

		getListView().setAdapter(new TransferMenuAdapter(this, this, getResources().getStringArray(R.array.transfer_menu_array)));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Computed on every tap, even for row 0, which sends no request.
		final String deviceId = AppUtil.getDeviceId(this);

		selectedIndex = position;
		
		if (position == 0) {
			// Row 0 opens its screen without the portfolio or any reply, unlike rows 1 and 2.
			Intent intent = new Intent(this, TransferDestinationMenuActivity.class);
			startActivityForResult(intent, 1);
		
		} else {
			// Positions above 2 match neither branch: selectedIndex changes but no request is
			// sent.
			StringBuilder baseUrl = null;
			if (position == 1) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
					nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
					// Row 1 sends the current portfolio's account number instead of a
					// transactionType, and it posts to registersAllWithOwnAccountPost.
					nameValuePairs.add(new BasicNameValuePair("accountNumber", portfolio.getAccountNumber()));
					
					// The form body is encoded before the URL is built; if encoding throws, the
					// catch skips both the URL and the request.
					UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
					
					baseUrl = new StringBuilder();
					baseUrl.append("https://netbank.example/ib/rest");
					baseUrl.append("/transfer/registersAllWithOwnAccountPost");
					
					new RestTask(this, this).execute(baseUrl.toString(), Integer.valueOf(2), postData);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
				}
				
			} else if (position == 2) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
					nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
					// Row 2 sends transactionType "73" to the transfer registersallPost endpoint.
					nameValuePairs.add(new BasicNameValuePair("transactionType", "73"));
					
					UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
					
					baseUrl = new StringBuilder();
					baseUrl.append("https://netbank.example/ib/rest");
					baseUrl.append("/transfer/registersallPost");
					
					// This activity is passed as the callback, so the reply is expected in
					// onResult, where selectedIndex 2 selects the interbank screen.
					new RestTask(this, this).execute(baseUrl.toString(), Integer.valueOf(2), postData);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
				}
			}
		}
	}
}
