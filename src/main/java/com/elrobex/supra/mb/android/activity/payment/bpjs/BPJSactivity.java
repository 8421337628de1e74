/*
 * Shows the BPJS submenu and, when an entry is tapped, posts the customer, session and device ids
 * to a server endpoint chosen by the entry. On the reply it opens the registration or payment
 * screen. onListItemClick records the tapped position in selectedPosition before starting
 * RestTask, and onResult reads it back to decide how to treat the reply and which screen to open,
 * so the two must run in that order. The reply text and the portfolio are handed on as extras.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.registration.PaymentBPJSRegistrationActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class BPJSactivity extends BasePortfolioActivity implements ResultCallback {
	/**
	 * Holds -1 until an entry is tapped, and each tap overwrites it, so a reply is judged by the
	 * position of the most recent tap.
	 */
	private int selectedPosition = -1;

	@Override
	public final void onResult(Object... resultObjects) {
		String restPiloting = (String) resultObjects[0];
		// For entries after the first, this exact error reply is replaced by an empty JSON array
		// before validation, so it is handed on as an empty list instead of as the error.
		if(selectedPosition > 0 && ("{\"errorCode\":\"IB-0002\"}").equals(restPiloting))
			restPiloting = "[]";
		if (!AppUtil.isValidResponse(restPiloting, this)) {
			return;
		}
		Intent intent = null;
		// Only positions 0 and 1 open a screen; for any other position the reply is validated and
		// nothing else happens.
		if(selectedPosition == 0) intent = new Intent(this, PaymentBPJSRegistrationActivity.class);
		else if(selectedPosition == 1) intent = new Intent(this, PaymentBPJSPaymentActivity.class);
		
		if(intent != null) {
			intent.putExtra("rest_result", restPiloting);
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		TextView header = (TextView) portfolioLayout.findViewById(R.id.headertext);
		header.setText(R.string.header_pembayaranBPJSTK);
		
		getListView().setAdapter(new BPJSMenuAdapter(this, this, getResources().getStringArray(R.array.payment_bpjs_submenu_array)));
		
		
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		String deviceId = AppUtil.getDeviceId(this);
		selectedPosition = position;
		StringBuilder url = null;
		if(position == 0) url=new StringBuilder().append("https://ib.bank.example/ib/rest/purchase/registersallpurchasePost");
		else url=new StringBuilder().append("https://ib.bank.example/ib/rest/purchase/registersallPost");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));		
		nvps.add(new BasicNameValuePair("sessionId", sessionId));
		nvps.add(new BasicNameValuePair("deviceId", deviceId));
		if(position == 1) nvps.add(new BasicNameValuePair("transactionType", "92"));
		else if(position == 2) nvps.add(new BasicNameValuePair("transactionType", "91"));
		
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		try {
			urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
			new RestTask(this, this).execute(url.toString(), Integer.valueOf(2), urlEncodedFormEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
