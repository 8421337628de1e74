/*
 * Shows the payment menu and turns a row tap into either a direct screen launch or a POST request
 * whose reply picks the next screen. onListItemClick stores the tapped row in selectedIndex and
 * builds a form body from customerId, sessionId and deviceId plus a per-row transactionType. It
 * then starts a RestTask with this activity passed as the ResultCallback. onResult reads
 * selectedIndex to choose the target activity and hands it the raw reply and the portfolio.
 * Because of this, onResult relies on selectedIndex still holding the row that sent the request.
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
import com.elrobex.supra.mb.android.activity.payment.bpjskes.BpjsKesMenuActivity;
import com.elrobex.supra.mb.android.activity.payment.creditcard.PaymentCreditCardActivity;
import com.elrobex.supra.mb.android.activity.payment.internet.PaymentInternetActivity;
import com.elrobex.supra.mb.android.activity.payment.kereta.PaymentKeretaInputActivity;
import com.elrobex.supra.mb.android.activity.payment.pdam.PaymentWaterActivity;
import com.elrobex.supra.mb.android.activity.payment.pln.PaymentPlnActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.BPJSactivity;
import com.elrobex.supra.mb.android.activity.payment.nontaglist.PaymentNontaglistInputActivity;
import com.elrobex.supra.mb.android.activity.payment.qr.QRCodeActivity;
import com.elrobex.supra.mb.android.activity.payment.selular.PaymentSelularActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomActivity;
import com.elrobex.supra.mb.android.activity.payment.tv.PaymentTVActivity;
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
 * Payment menu. Rows 0 to 8 first fetch the customer's registered entries from the server, then
 * open the matching screen with that response. Rows 9 to 12 open their screens directly.
 */
public class PaymentMenuActivity extends BasePortfolioActivity implements ResultCallback {
	/**
	 * Row of the most recent tap; it defaults to 0, so before any tap a reply is handled as if row
	 * 0 had been chosen.
	 */
	private int selectedIndex;
	
	@Override
	public final void onResult(Object... result) {
		// The reply body is expected as a String in the first callback argument; any other type
		// makes this cast throw.
		String restResult = (String) result[0];
		// "IB-0002" means no registered entries: continue with an empty list
		if("{\"errorCode\":\"IB-0002\"}".equals(restResult)){
			restResult = "[]";
		}
		
		// The check runs after the IB-0002 substitution, so an empty registration list reaches the
		// next screen as "[]" instead of the error JSON.
		if (AppUtil.isValidResponse(restResult, this)) {
			Intent intent = null;
			// Row 0 opens the admin list with a header title; rows 1 to 8 each map to one payment
			// screen, and all of them receive the reply below.
			if (selectedIndex == 0) {
				intent = new Intent(this, PaymentListAdminActivity.class);
				intent.putExtra("title", getResources().getString(R.string.header_tujuanPembayaran));
				
			} else if (selectedIndex == 1) {
				intent = new Intent(this, PaymentPlnActivity.class);
			} else if (selectedIndex == 2) {
				intent = new Intent(this, PaymentTelkomActivity.class);
			} else if (selectedIndex == 3) {
				intent = new Intent(this, PaymentInternetActivity.class);
			} else if (selectedIndex == 4){
				intent = new Intent(this, PaymentTVActivity.class);
			} else if (selectedIndex == 5){
				intent = new Intent(this, PaymentSelularActivity.class);
			} else if (selectedIndex == 6){
				intent = new Intent(this, PaymentCreditCardActivity.class);
			} else if (selectedIndex == 7){
				intent = new Intent(this, PaymentWaterActivity.class);
			} else if (selectedIndex == 8){
				intent = new Intent(this, BpjsKesMenuActivity.class);
			}
			
			// Any other selectedIndex leaves intent null, so the reply is dropped without opening
			// a screen.
			if(intent != null){
				intent.putExtra("rest_result", restResult);
				intent.putExtra("portfolio", portfolio);
				// Request code 1 is used for every screen launched from this menu.
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		((TextView) portfolioLayout.findViewById(R.id.headertext)).setText(R.string.header_pembayaran);

		// The order of payment_menu_array must match the positions handled in onListItemClick and
		// onResult, since rows are identified only by index.
		getListView().setAdapter(new PaymentMenuAdapter(this, this, getResources().getStringArray(R.array.payment_menu_array)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final String deviceId = AppUtil.getDeviceId(this);

		// Stored before the request starts so onResult can tell which row the reply belongs to.
		selectedIndex = position;

		StringBuilder baseUrl = null;
		// Row 0 asks registersallpaymentPost for all payment registrations and sends no
		// transactionType; every other row targets registersallPost.
		if (position == 0) {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/payment/registersallpaymentPost");

		} else {
			baseUrl = new StringBuilder();
			baseUrl.append("https://netbank.example/ib/rest");
			baseUrl.append("/payment/registersallPost");
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

		// Rows 1 to 8 each add a single transactionType code, e.g. position 6 sends "C7"; row 0
		// sends none.
		if (position == 1) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "81"));

		} else if (position == 2) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "89"));

		} else if (position == 3) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "88"));

		} else if (position == 4) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "87"));

		} else if (position == 5) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "82"));

		} else if (position == 6) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "C7"));

		} else if (position == 7) {
			nameValuePairs.add(new BasicNameValuePair("transactionType", "8W"));
		} else if (position == 8){
			nameValuePairs.add(new BasicNameValuePair("transactionType", "8K"));
		} else if (position == 9){
			// Rows 9 to 12 skip the server round trip: they pass only the portfolio and return
			// before any form body is encoded.
			Intent intent = new Intent(this, PaymentKeretaInputActivity.class);
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
			return;
		} else if (position == 10){
			Intent intent = new Intent(this, QRCodeActivity.class);
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
			return;
		} else if (position == 11 || position == 12){
			// Position 11 opens BPJSactivity and position 12 opens PaymentNontaglistInputActivity.
			Intent intent = new Intent(this, position == 11 ? BPJSactivity.class : PaymentNontaglistInputActivity.class);
			intent.putExtra("portfolio", portfolio);
			startActivityForResult(intent, 1);
			return;
		}

		// Positions 9 to 12 have already returned, so this guard only stops positions of 13 or
		// more from sending a request.
		if (position < 9){
			try {
				// The fields are form-encoded as UTF-8; if that throws, the exception is only
				// printed, no request is sent and no screen opens.
				UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

				// The URL, the constant 2 and the form body go to RestTask, with this activity as
				// the callback, so the reply is expected in onResult.
				new RestTask(this, this).execute(baseUrl.toString(), Integer.valueOf(2), postData);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
		}
	}

}
