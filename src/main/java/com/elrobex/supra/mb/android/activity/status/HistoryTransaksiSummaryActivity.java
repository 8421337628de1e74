/*
 * Lists the transactions returned by the history request and fetches details for the one tapped.
 * onCreate parses the rest_result extra as a JSON array into Transaction objects and binds them
 * through TransactionAdapter, showing the periode extra in the inherited bottomText3. A list click
 * posts that transaction's id with the session fields to the history detail service, and onResult
 * opens HistoryTransaksiDetailActivity with the reply.
 */
package com.elrobex.supra.mb.android.activity.status;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.adapter.TransactionAdapter;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTransaksiSummaryActivity extends BasePortfolioActivity implements
		View.OnClickListener, ResultCallback {
	/**
	 * Filled once in onCreate, in reply order; list positions index into it directly.
	 */
	private List transactions;
	private String restResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView tv = (TextView)portfolioLayout.findViewById(R.id.headertext);
		tv.setText(R.string.header_historyTransaksi);
		
		// Retrieve passed values.
		Bundle b = getIntent().getExtras();
		restResult = b.getString("rest_result");
		
		bottomText3.setText(b.getString("periode"));
	

		// Convert JSON result into objects
		transactions = new ArrayList();
	
		try {
			// If the reply is not a JSON array, the outer catch leaves the list empty.
			JSONArray transactionArray = new JSONArray(restResult);
			for (int i = 0; i < transactionArray.length(); i++) {

				Transaction t = new Transaction();
				SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
				
				try {
				       
					// A JSONException for one item is caught here, so that item is still added
					// with whatever fields were set before the failure.
					JSONObject transactionJson = transactionArray
							.getJSONObject(i);
					
					// The mapping does not follow the names: transactionName goes to reference,
					// description to status and status to location.
					t.setTransactionId(transactionJson.getLong("id"));
					t.setReference(transactionJson
							.getString("transactionName"));
					t.setStatus(transactionJson.getString("description"));
					t.setAmount(new BigDecimal(transactionJson.getString("amount")));


					// A ParseException is not caught in the inner block; it ends the whole loop,
					// so this entry and every later one are left out while earlier ones stay.
					Date dateValue = formatter.parse(transactionJson.getString("valueDate"));
					t.setDate(dateValue);
					t.setLocation(transactionJson.getString("status"));

				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage());
				}

				transactions.add(t);
			}

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		} catch (ParseException e) {
			Log.e("ParseException", e.getMessage());
		}

		// bind item to list view
		ListView lv = getListView();
		// Add divider
		lv.setDivider(getResources().getDrawable(R.drawable.menu_list_sparator));
		// Set the height
		lv.setDividerHeight(1);

		// The adapter gets the same list that onListItemClick reads from.
		setListAdapter(new TransactionAdapter(transactions, this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String imei = AppUtil.getDeviceId(this);
		
		// position matches the list index because the adapter was built over this list.
		Transaction t = (Transaction) transactions.get(position);

		try {

			List<NameValuePair> urlNameValuePairs = new ArrayList<NameValuePair>();
			urlNameValuePairs.add(new BasicNameValuePair("customerId",
					String.valueOf(customerId)));
			urlNameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
			urlNameValuePairs.add(new BasicNameValuePair("deviceId", imei));
			// Only the transaction id picks the item; no account number is sent.
			urlNameValuePairs.add(new BasicNameValuePair("transactionId", String.valueOf(t.getTransactionId())));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					urlNameValuePairs, HTTP.UTF_8);

			StringBuilder url = new StringBuilder("https://mbank.example/ib/rest/account/historyDetailPost");

			// This activity is the ResultCallback, so the detail reply arrives in onResult below.
			new RestTask(this,
					HistoryTransaksiSummaryActivity.this).execute(
					url.toString(), 2, entity);
	
		} catch (UnsupportedEncodingException e) {
			// On encoding failure nothing is sent.
			e.printStackTrace();
		}
		
	}

	@Override
	public final void onResult(Object... result) {
		// This local shadows the field, so the field keeps the history list reply.
		String restResult = (String) result[0];
		if (AppUtil.isValidResponse(restResult, HistoryTransaksiSummaryActivity.this)) {
			Intent intent = new Intent(HistoryTransaksiSummaryActivity.this,
					HistoryTransaksiDetailActivity.class);
			intent.putExtra("portfolio", portfolio);
			intent.putExtra("rest_result", restResult);
			startActivityForResult(intent,1);

		}// end restResult

	}// end onResult


}
