/*
 * Lets the user pick a start and end date for a portfolio's transaction history, checks the range,
 * posts it to the transaction history service and opens HistoryTransaksiSummaryActivity with the
 * reply. Clicking a date text or its pick button calls showDialog, which gets a DatePickerDialog
 * from onCreateDialog. FromDateListener and ToDateListener then write the chosen date back into
 * the package-private year, month and day fields and into the two calendars. The submit button
 * reads those calendars, and RestTask reports the reply through onResult, which formats the same
 * calendars again for the period label.
 */
package com.elrobex.supra.mb.android.activity.status;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTransaksiActivity extends BasePortfolioNoListActivity implements View.OnClickListener, ResultCallback {
	/**
	 * Package-private so the date listeners can redraw them through showDate.
	 */
	TextView fromDateView;
	TextView toDateView;

	private Button pickFromButton;
	private Button pickToButton;
	private Button submitButton;
	
	/**
	 * Seed values for the date dialogs, set in onCreate and by the listeners; months are
	 * zero-based, as Calendar and DatePicker use them.
	 */
	int fromYear;
	int toYear;
	int fromMonth;
	int toMonth;
	int fromDay;
	int toDay;

	/**
	 * Both start at the moment the activity is built and only their date fields change later, so
	 * each keeps its creation time of day; these calendars, not the int fields, drive validation,
	 * the request and the period label.
	 */
	Calendar fromCalendar = Calendar.getInstance();
	Calendar toCalendar = Calendar.getInstance();

	/**
	 * Shared with the listeners; renders the calendar's date with the format DateFormatUtil
	 * returns for this pattern.
	 */
	static void showDate(final TextView display,final Calendar dateCalendar) {
		DateFormat df = DateFormatUtil.getDateFormat("dd-MMM-yyyy");
		display.setText(df.format(dateCalendar.getTime()));
	}

	/**
	 * Handed to the dialogs built in onCreateDialog; each listener holds this activity so it can
	 * write the picked date back into it.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new FromDateListener(
			HistoryTransaksiActivity.this);

	private DatePickerDialog.OnDateSetListener toDateListener = new ToDateListener(
			HistoryTransaksiActivity.this);


	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	public void onClick(View v) {
		// A date text and its pick button open the same dialog; ids 0 and 1 are matched in
		// onCreateDialog.
		if (v.getId() == R.id.fromDateDisplay
				|| v.getId() == R.id.pickFromDate) {
				showDialog(0);
		} else if (v.getId() == R.id.toDateDisplay
				|| v.getId() == R.id.pickToDate) {
			showDialog(1);
		} else if (v.getId() == R.id.submitBtn) {
			AlertDialog.Builder builder;
			// The checks run in order, and each failure shows one message and stops: end before
			// start, then DateFormatUtil's end-date rule, then the length and age limits.
			if (toCalendar.before(fromCalendar)) {
				builder = new AlertDialog.Builder(
						HistoryTransaksiActivity.this).setTitle(
						"Pesan").setMessage(
						getString(R.string.error_tanggalAwalTanggalAkhir))
						.setNeutralButton("Tutup", null);
				builder.show();
				return;
			}
			else
			if (!DateFormatUtil.isValidEndDate (toCalendar)) {
				builder = new AlertDialog.Builder(HistoryTransaksiActivity.this)
						.setTitle("Pesan")
						.setMessage(getString(R.string.error_tanggalSampai))
						.setNeutralButton("Tutup", null);
				builder.show();
				return;
			}
			else
			{
				// The range may span at most 31 days and start at most 92 days ago
				long now = Calendar.getInstance().getTimeInMillis();
				long fromMillis = fromCalendar.getTimeInMillis();
				long toMillis = toCalendar.getTimeInMillis();
				// Integer division truncates to whole days, and both calendars carry their
				// creation time of day. Example: a start picked 40 days before the end gives 40 >
				// 31 and is refused; a start 93 whole days back gives daysSinceFrom 93 > 92 and is
				// refused even if the span is short.
				long daysSinceFrom = (now - fromMillis) / 86400000L;
				boolean valid = (toMillis - fromMillis) / 86400000L <= 31L && daysSinceFrom <= 92L;
				if (!valid)
				{
					builder = new AlertDialog.Builder(
							HistoryTransaksiActivity.this).setTitle(
							"Pesan").setMessage(
							getString(R.string.error_rangeTanggal))
							.setNeutralButton("Tutup", null);
					builder.show();
					return;
				}
						
			}
			
			// Only customerId and accountNumber go in this JSON, which travels as the json form
			// field beside the plain fields.
			JSONObject jo = new JSONObject();

			try {
				
				jo.put("customerId",  customerId);
				jo.put("accountNumber", portfolio.getAccountNumber());

				// Both dates are sent in this pattern, so the time part is each calendar's
				// creation time of day; the summary screen parses valueDate with the same pattern.
				SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");

				String imei = AppUtil.getDeviceId (this);
				List<NameValuePair> urlNameValuePairs = new ArrayList<NameValuePair>();
				urlNameValuePairs.add (new BasicNameValuePair ("customerId", String
						.valueOf (customerId)));
				urlNameValuePairs.add (new BasicNameValuePair ("sessionId", sessionId));
				urlNameValuePairs.add (new BasicNameValuePair ("deviceId", imei));
				urlNameValuePairs.add (new BasicNameValuePair ("startDate", formatter.format(fromCalendar.getTime())));
				urlNameValuePairs.add (new BasicNameValuePair ("endDate", formatter.format(toCalendar.getTime())));
				urlNameValuePairs.add (new BasicNameValuePair ("json", jo.toString ()));
				
				// The fields are URL-form-encoded in UTF-8; UnsupportedEncodingException is caught
				// below.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity (urlNameValuePairs, HTTP.UTF_8);
				
				StringBuilder url = new StringBuilder ("https://mbank.example/ib/rest/account/transactionHistoryPost");
				
				// This activity is passed as the ResultCallback, so the reply comes back through
				// onResult.
				new RestTask(HistoryTransaksiActivity.this, HistoryTransaksiActivity.this).execute (url.toString (), 2, entity);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page body is inflated into the base layout's container; infoMutasiText and the date
		// views are looked up only after addView, because before it they are not in the activity's
		// view tree.
		LinearLayout rl = (LinearLayout)findViewById(R.id.linearLayoutMain);
		View inflatedView = getLayoutInflater().inflate(R.layout.mutasi_rekening_page, null);
		
		TextView tv6 = (TextView) findViewById(R.id.headertext);
		tv6.setText(getString(R.string.header_historyTransaksi));
		
		rl.addView(inflatedView);
		
		TextView tv= (TextView) findViewById(R.id.infoMutasiText);
		tv.setText("CATATAN: Histori transaksi maksimal 31 hari yang lalu");
		
		fromDateView = (TextView) findViewById(R.id.fromDateDisplay);
		toDateView = (TextView) findViewById(R.id.toDateDisplay);
		pickFromButton = (Button) findViewById(R.id.pickFromDate);
		pickToButton = (Button) findViewById(R.id.pickToDate);
		submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		fromDateView.setOnClickListener(this);
		toDateView.setOnClickListener(this);
		pickFromButton.setOnClickListener(this);
		pickToButton.setOnClickListener(this);

		// Both dialog seeds come from fromCalendar; the two calendars were created moments apart,
		// so both dates start at the current date.
		fromYear = fromCalendar.get(Calendar.YEAR);
		toYear = fromCalendar.get(Calendar.YEAR);
		fromMonth = fromCalendar.get(Calendar.MONTH);
		toMonth = fromCalendar.get(Calendar.MONTH);
		fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
		toDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

		showDate(fromDateView, fromCalendar);
		showDate(toDateView, toCalendar);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time it shows each id and reuses that dialog after,
		// so the seed fields count at first opening.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, fromDateListener, fromYear,
					fromMonth, fromDay);
		case 1:
			return new DatePickerDialog(this, toDateListener, toYear, toMonth,
					toDay);
		}
		// Any other id gets no dialog.
		return null;
	}

	@Override
	public final void onResult(Object... result) {
		// result[0] is taken as the reply body string; the summary screen reads it as a JSON
		// array.
		String restResult = (String) result[0];
		if (AppUtil.isValidResponse (restResult, HistoryTransaksiActivity.this)) {
			SimpleDateFormat sdf0 = new SimpleDateFormat("dd-MMM-yyyy");
			String fromDateText = sdf0.format(fromCalendar.getTime());
			String toDateText = sdf0.format(toCalendar.getTime());

			Intent intent = new Intent(HistoryTransaksiActivity.this,
					HistoryTransaksiSummaryActivity.class);
			intent.putExtra("rest_result", restResult);
			intent.putExtra("portfolio", portfolio);
			// When the same day is picked for both ends the period is that one date; otherwise
			// both dates are joined by " s/d ".
			if (fromDateText.equals(toDateText)) {
				intent.putExtra("periode", fromDateText);
			} else {
				intent.putExtra("periode", fromDateText + " s/d " + toDateText);
			}
			startActivityForResult(intent,1);
		}// end restResult

	}// end onResult

	
}
