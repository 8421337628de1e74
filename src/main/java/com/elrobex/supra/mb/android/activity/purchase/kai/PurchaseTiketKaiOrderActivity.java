/*
 * Shows an unconfirmed train-ticket booking and lets the user pay for it with a PIN, cancel it, or
 * ask for seat information. The booking arrives as a JSON string in the intent, and onCreate turns
 * it into passenger rows, dates and prices. Each click re-parses that same JSON, adds fixed
 * transaction fields (K7 to pay, K4 to cancel, K6 for seats) and sends it through an async task.
 * requestType is the state shared with the callback: onClick sets it before starting a task, and
 * onResult reads it to open the receipt screen, open the seat screen, or close with a wantHome
 * result.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menampilkan daftar transaksi untuk pembelian tiket yang belum dikonfirmasi
 *
 * @category Purchase KAI
 *
 */
public class PurchaseTiketKaiOrderActivity
		extends BasePortfolioInputActivity
		implements View.OnClickListener, ResultCallback {
	
    /**
     * Set to "post", "cancel" or "change" just before each request starts; onResult branches on
     * it, so it must be assigned before the task executes.
     */
    String requestType;
	EditText confirmInput;
	Button submitButton;
    Button changeSeatButton;
    RelativeLayout addPassengerLayout;
	/**
	 * Raw booking JSON read from the "class" extra in onCreate; every request parses a fresh
	 * JSONObject from it, so the fields added per request never change this string.
	 */
	String orderJson;
	
	/**
	 * The six id arrays below are parallel: index n in each gives the views for passenger row n,
	 * seven rows in all, and onCreate walks them with one shared counter.
	 */
	int[] tempatDudukId = { R.id.tempatDudukValText1,
			R.id.tempatDudukValText2, R.id.tempatDudukValText3,
			R.id.tempatDudukValText4, R.id.tempatDudukValText5,
			R.id.tempatDudukValText6, R.id.tempatDudukValText7 };

	int [] namaId = { R.id.namaValText1, R.id.namaValText2, R.id.namaValText3, R.id.namaValText4,
					R.id.namaValText5, R.id.namaValText6, R.id.namaValText7 };
	 	
	int [] noIdVal = { R.id.noIdValText1, R.id.noIdValText2, R.id.noIdValText3,
					R.id.noIdValText4, R.id.noIdValText5, R.id.noIdValText6, R.id.noIdValText7 };
	
	int [] tipePenumpang = { R.id.tipePenumpangValText1, R.id.tipePenumpangValText2,
 					R.id.tipePenumpangValText3, R.id.tipePenumpangValText4, R.id.tipePenumpangValText5,
 					R.id.tipePenumpangValText6, R.id.tipePenumpangValText7 };
	 	
	int [] passengger = { R.id.passenger1, R.id.passenger2, R.id.passenger3, R.id.passenger4,
					R.id.passenger5, R.id.passenger6, R.id.passenger7 };
	
	int [] noIdPassenger = { R.id.NoIdPassenger1, R.id.NoIdPassenger2, R.id.NoIdPassenger3, R.id.NoIdPassenger4,
					R.id.NoIdPassenger5, R.id.NoIdPassenger6, R.id.NoIdPassenger7 };

	@Override
	public final void onResult(Object... result)
	{
		// Only the first element is used, and it is cast to String, so the tasks must deliver the
		// response body as a String.
		final String resultString = (String)result[0];

		// A cancel reply is not inspected: any response finishes this screen and asks the caller
		// to go home.
		if (requestType.equals("cancel"))
		{
			Intent intent = new Intent();
			intent.putExtra("wantHome", "true");
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else if (requestType.equals("change"))
		{
			try {
        		JSONObject jsonResult = new JSONObject(resultString);

    	    	// The server signals failure with an errorCode key; its fullMessage text is shown
    	    	// in a dialog and the user stays on this screen.
    	    	if (jsonResult.has("errorCode"))
                {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.alert_message))
                            .setMessage(jsonResult.getString("fullMessage"))
                            .setNeutralButton(getString(R.string.button_tutup), null).show();
                } else {

                    // A reply with neither errorCode nor rowCount is silently ignored. The seat
                    // screen gets both the inquiry reply and the original booking JSON and is
                    // started for result with request code 1.
                    if (jsonResult.has("rowCount")) {
                        Intent intent = new Intent(this, PurchaseTiketKaiInformasiKursiActivity.class);
                        intent.putExtra("result", resultString);
                        intent.putExtra("json", orderJson);
                        intent.putExtra("portfolio", portfolio);
                        startActivityForResult(intent, 1);
                    }
                }
			} catch (JSONException e) {
    			  e.printStackTrace();
			}
		}
    	else if(requestType.equals("post"))
	    {
    		// The receipt opens only when AppUtil.isValidResponse accepts the result.
    		if (AppUtil.isValidResponse(resultString, this, portfolio))
    		{
    			// The receipt screen receives the raw server reply under rest_result, together
    			// with the portfolio.
    			Intent intent = new Intent(this, PurchaseTiketKaiReceiptActivity.class);
    			intent.putExtra("portfolio", portfolio);
    			intent.putExtra("rest_result", resultString);
    			startActivityForResult(intent, 1);
    		}
	    }
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		Intent intent = new Intent();
		intent.putExtra("wantHome", "true");
		// Back is treated like a finished flow: the session is marked verified and the caller is
		// told wantHome before this screen closes.
		UserSession.getInstance().setVerified(true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.submitBtn) {
			// Validation runs in two steps, blank input first and then fewer than six characters;
			// only input that passes both reaches the request.
			if (!TextUtils.isNotBlank(confirmInput.getText().toString()))

				new AlertDialog.Builder(this)
					.setTitle(getString(R.string.header_pesan))
					.setMessage(
							getString(R.string.error_emptyUbahMPinKai))
					.setNeutralButton(getString(R.string.button_tutup), null)
					.show();
			else {

				if (confirmInput.getText().toString().length() < 6) {
					new AlertDialog.Builder(this)
						.setTitle(getString(R.string.header_pesan))
						.setMessage(
								getString(R.string.error_lengthMpinKai))
						.setNeutralButton(getString(R.string.button_tutup),
								null).show();
				} else {

					StringBuffer sb = new StringBuffer();

					try {

						String imei;
						// The booking JSON is re-parsed and extended with fixed K7 transaction
						// fields and the session user id before it is posted.
						JSONObject jsonResult = new JSONObject(orderJson);

						UserSession.getInstance();

    					imei = AppUtil.getDeviceId(this);

						getSystemService(Context.TELEPHONY_SERVICE);

						jsonResult.put("transactionType", "K7"); //k7
						jsonResult.put("merchantType", "6017");
						jsonResult.put("toAccountType", "00");
						jsonResult.put("accountType", "10");
						jsonResult.put("terminalId", "MBS");
						jsonResult.put("customerId", UserSession.getInstance().getUserId());

						sb.append("https://ibank.example/ib/rest/train/postKAIPost"); // k7

						// The PIN is trimmed and passed to the task as its own argument rather
						// than being placed in the JSON or the form fields.
						String mPin = confirmInput.getText().toString().trim();

						// The form fields use customerId, sessionId and accessToken, which are not
						// declared in this class, alongside the JSON string that is also passed
						// separately.
						List<BasicNameValuePair> t = new ArrayList<BasicNameValuePair>();
						t.add(new BasicNameValuePair("customerId",
								String.valueOf(customerId)));
						t.add(new BasicNameValuePair("sessionId", sessionId));
						t.add(new BasicNameValuePair("deviceId", imei));
						t.add(new BasicNameValuePair("json", jsonResult.toString()));

						// Set before execute so that onResult treats the reply as a payment and
						// opens the receipt.
						requestType = "post";

						String url;
						int mode;

						url = sb.toString();
						mode = 2;

						FormPostTask post = new FormPostTask(this, this); // k7
						post.execute(url, mode, accessToken, mPin, jsonResult.toString(), t);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
		else if (view.getId() == R.id.submitBtn)
		{
			StringBuffer sb = new StringBuffer();
			JSONObject json = new JSONObject();

	            try {
	                String imei;
	                JSONObject jsonResult = new JSONObject(orderJson);

	                UserSession.getInstance();
	                String imsi;

	                TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

	                imei = tm.getDeviceId();
	                imsi = "11";
	                imei = imei + imsi;

	                jsonResult.put("transactionType", "K7"); // k7
	                jsonResult.put("merchantType", "6017");
	    			jsonResult.put("toAccountType", "00");
	    			jsonResult.put("accountType", "10");
	                jsonResult.put("terminalId", "MBS");

	                sb.append("https://ibank.example/ib/rest/train/postKAIPost"); // k7
	                json.put("token", "{0}");
	                json.put("sessionId", UserSession.getInstance().getToken());
	                json.put("json", jsonResult.toString());
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
		}
		else if (view.getId() == R.id.backBtn)
		{
			// To cancel, the booking JSON gets transaction type K4 and is sent URL-encoded as the
			// json query parameter.
			requestType = "cancel";
		      UserSession.getInstance();
		      StringBuffer sb = new StringBuffer();

		        JSONObject jsonResult;
		        try {
		          jsonResult = new JSONObject(orderJson);

   				  jsonResult.put("transactionType", "K4");
	    	      jsonResult.put("merchantType", "6017");
	    		  jsonResult.put("toAccountType", "00");
	    		  jsonResult.put("accountType", "10");
		    	  jsonResult.put("terminalId", "MBS");

		          // URLEncoder.encode with a charset name can throw UnsupportedEncodingException,
		          // which is why this branch and the next catch Exception rather than only
		          // JSONException.
		          sb.append("https://ibank.example/ib/rest/train/cancelBook?json=")
		              .append(URLEncoder.encode(jsonResult.toString(), "UTF-8"));
		          List<BasicNameValuePair> t = new ArrayList();
		          new UrlEncodedFormEntity(t, "UTF-8");
		          String url = sb.toString();
			      new JsonFetchTask(this, this).execute(url, Integer.valueOf(2));
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
		}
		else
		{
    	  // Of the three views wired to this listener, only changeSeatButton reaches this branch;
    	  // it sends a K6 seat inquiry for the same booking.
    	  requestType = "change";

      	  StringBuffer sb = new StringBuffer();
          JSONObject jsonResult;
          try {
	          jsonResult = new JSONObject(orderJson);

	          UserSession.getInstance();
	          jsonResult.put("transactionType", "K6");
    		  jsonResult.put("merchantType", "6017");
    		  jsonResult.put("toAccountType", "00");
	      	  jsonResult.put("accountType", "10");
	          jsonResult.put("terminalId", "MBS");

	          sb.append("https://ibank.example/ib/rest/train/inquirySeat?json=") // k6
	              .append(URLEncoder.encode(jsonResult.toString(), "UTF-8"));
	          List<BasicNameValuePair> t = new ArrayList();
	          new UrlEncodedFormEntity(t, "UTF-8");
	          String url = sb.toString();
		      // The inquiry passes mode 0 where the cancel passes 2; the reply is handled by the
		      // "change" branch of onResult.
		      new JsonFetchTask(this, this).execute(url, Integer.valueOf(0));
          } catch (Exception e) {
	          e.printStackTrace();
	      }
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		setListName(getResources().getString(R.string.label_customerNumber));

		super.onCreate(savedInstanceState);

		// The base setup may already have finished the activity; returning here avoids building
		// views on a closing screen.
		if (isFinishing()) {
			return;
		}

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
    	LayoutInflater inflater = getLayoutInflater();

    	// The order page is inflated without a parent and then appended to the main container
    	// provided by the base layout.
    	View view = inflater.inflate(R.layout.purchase_kai_order_page, null);

    	TextView headertext = (TextView)findViewById(R.id.headertext);
    	headertext.setText(getString(R.string.header_kai_order));
    	mainLayout.addView(view);

		Bundle extras = getIntent().getExtras();
		orderJson = extras.getString("class");
    	// Incoming dates use a numeric month and are shown again with a month abbreviation from
    	// the default locale, with day, year and time unchanged; text that does not match the
    	// input pattern throws ParseException, which is caught below.
    	SimpleDateFormat displayDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    	SimpleDateFormat date = new SimpleDateFormat("dd MM yyyy HH:mm:ss");

    	String monText = "Senin";
    	String tueText = "Selasa";
    	String wedText = "Rabu";
    	String thursText = "Kamis";
    	String friText = "Jumat";
    	String satText = "Sabtu";
    	String sunText = "Minggu";

    	String[] namaHari = { sunText, monText, tueText, wedText, thursText,
				friText, satText };
    	try
		{
			JSONObject jsonResult = new JSONObject(orderJson);

  			((TextView)findViewById(R.id.noKaiValText)).setText(jsonResult.getString("trainName") + "/" + jsonResult.getString("trainNumber"));
            ((TextView)findViewById(R.id.berangkat)).setText(jsonResult.getString("originName") + "(" + jsonResult.getString("originCode") + ")");
            ((TextView) findViewById(R.id.jamBerangkat)).setText(displayDate.format(date.parse(jsonResult.getString("departureDate"))));
            ((TextView) findViewById(R.id.tiba)).setText(jsonResult.getString("destinationName") + "(" + jsonResult.getString("destinationCode") + ")");
            ((TextView) findViewById(R.id.jamTiba)).setText(displayDate.format(date.parse(jsonResult.getString("arrivalDate"))));

            // passenger rows are filled starting from the second slot
            int temp = 1;
            // Slot 0 is never filled because the counter starts at 1, so with seven slots the list
            // may hold at most six passengers before the index runs past the arrays.
            JSONArray passengerList = jsonResult.getJSONArray("passengerList");
            for(int i=0; i<passengerList.length();i++) {
            	JSONObject pL = passengerList.getJSONObject(i);
            	((LinearLayout) findViewById(passengger[temp])).setVisibility(View.VISIBLE);
            	((TextView) findViewById(namaId[temp])).setText(pL.getString("firstName") + " " + pL.getString("lastName"));
            	// Only type A passengers show the ID row; the label maps A to Dewasa, C to
            	// Anak-anak and any other type to Bayi. The seat text joins wagon code, wagon
            	// number, row and column, e.g. X, 2, 12, A gives X-2/12A.
            	if(pL.getString("type").equals("A")){
            		((LinearLayout) findViewById(noIdPassenger[temp])).setVisibility(View.VISIBLE);
            		((TextView) findViewById(noIdVal[temp])).setText(pL.getString("idNumber"));
            	}
            	((TextView) findViewById(tipePenumpang[temp])).setText(pL.getString("type").equals("A") ? "Dewasa" : pL.getString("type").equals("C") ? "Anak-anak" : "Bayi");
        		((TextView) findViewById(tempatDudukId[temp])).setText(pL.getString("wagonCode") + "-" + pL.getString("wagonNumber") + "/" + pL.getString("seatRow") + pL.getString("seatCol"));

            	temp++;
            }

            ((TextView) findViewById(R.id.jmlhAdult)).setText(jsonResult.getString("adult"));

            // The adult subtotal is count times fare, e.g. adult 2 and adultFare 150000 give
            // 300000; both are parsed as int, and non-numeric text throws NumberFormatException,
            // which neither catch clause handles.
            int adultFare = Integer.parseInt(jsonResult.getString("adultFare"));
            int adultOri = Integer.parseInt(jsonResult.getString("adult")) * adultFare;

            ((TextView) findViewById(R.id.priceAdult)).setText(CurrencyFormatter.formatRupiah(String.valueOf(adultOri)));
            ((TextView) findViewById(R.id.priceConvenienceFee)).setText(CurrencyFormatter.formatRupiah(jsonResult.getString("fee")));
            ((TextView) findViewById(R.id.priceDiskon)).setText(CurrencyFormatter.formatRupiah(jsonResult.getString("discount")));

            ((TextView) findViewById(R.id.bookingCode)).setText(jsonResult.getString("bookingCode"));

            // The total adds discount, amount and fee exactly as sent, e.g. 0 + 300000 + 7500
            // gives 307500.
            int totalPrice = Integer.parseInt(jsonResult.getString("discount")) + Integer.parseInt(jsonResult.getString("amount")) + Integer.parseInt(jsonResult.getString("fee"));

            ((TextView) findViewById(R.id.totalPrice)).setText(CurrencyFormatter.formatRupiah(String.valueOf(totalPrice)));

		} catch (JSONException e)
		{
        	// A JSON or date error skips the remaining fields, but the buttons below are still
        	// wired because that code runs after the try block.
        	e.printStackTrace();
        } catch (ParseException e) {
			e.printStackTrace();
		}

		submitButton = (Button)findViewById(R.id.submitBtn);
	    submitButton.setOnClickListener(this);

	    confirmInput = (EditText)findViewById(R.id.tinConfirm);

	    changeSeatButton = (Button)findViewById(R.id.pindahKursi);
	    changeSeatButton.setOnClickListener(this);
	    // The seat-change button gets a listener but is hidden, so the "change" branch of onClick
	    // is only reached if this button is made visible.
	    changeSeatButton.setVisibility(View.GONE);

	    // These two lookups go through the inherited layout view rather than the activity's own
	    // findViewById.
	    addPassengerLayout = (RelativeLayout) layout.findViewById(R.id.tambahDaftarLayout);
	    addPassengerLayout.setVisibility(View.GONE);

	    Button backButton = (Button)layout.findViewById(R.id.backBtn);
	    backButton.setOnClickListener(this);

	}
}
