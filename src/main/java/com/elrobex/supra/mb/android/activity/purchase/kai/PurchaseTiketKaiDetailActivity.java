/*
 * Shows the details of one train ticket order and leads on to passenger entry. onCreate inflates
 * the detail layout and reads the order JSON and the departure and arrival times from the intent.
 * It then fills the route, date, class, train and fare views. The submit click sends the order
 * JSON and the passenger counts read from it to the passengers screen with request code 1.
 * onActivityResult passes any navigation flag that screen returns back to this screen's own
 * caller.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTiketKaiDetailActivity extends BasePortfolioInputActivity
	implements View.OnClickListener, ResultCallback {
	
	/**
	 * orderJson holds the order as received. The three counts are copied from it in onCreate and
	 * sent on by onClick.
	 */
	String orderJson, departureTime, arrivalTime, infantCount, adultCount, childCount;
	Button submitButton;
	public static TextView bottomText;
	RelativeLayout addPassengerLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the passenger request (code 1) with RESULT_OK are handled. The first
		// flag found, checked in the order written, is returned to this screen's caller and the
		// screen closes, so a choice made further on unwinds through here.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			if((data != null) && (data.getExtras() != null)){
				if (data.getExtras().getString("wantLogout") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantLogout", "true");
					setResult(RESULT_OK, intent);
					finish();
				} else if (data.getExtras().getString("wantHome")!= null) {
					Intent intent = new Intent();
					intent.putExtra("wantHome", "true");
					setResult(RESULT_OK, intent);
					finish();
				} else if (data.getExtras().getString("wantAccountMain") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantAccountMain", "true");
					setResult(RESULT_OK, intent);
					finish();
				}else if (data.getExtras().getString("wantInbox") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantInbox", "true");
					setResult(RESULT_OK, intent);
					finish();
				}else if (data.getExtras().getString("wantAdmin") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantAdmin", "true");
					setResult(RESULT_OK, intent);
					finish();
				}else if (data.getExtras().getString("wantLocation") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantLocation", "true");
					setResult(RESULT_OK, intent);
					finish();
				}else if (data.getExtras().getString("wantMessage") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantMessage", "true");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	@Override
	public final void onResult(Object... results) {
		
	}
	
	
	@Override
    public void onClick(View v) {
		// Any click other than the back button is taken as the submit button, the only view this
		// class registers with this listener.
		if (v.getId() == R.id.backBtn) {
			onBackPressed();
		} else {
			Intent intentl = new Intent(this, PurchaseTiketKaiPassengersActivity.class);
	        intentl.putExtra("result", orderJson);
	        intentl.putExtra("dewasa", adultCount);
	        intentl.putExtra("anak", childCount);
	        intentl.putExtra("bayi", infantCount);
	        intentl.putExtra("portfolio", portfolio);
	        startActivityForResult(intentl, 1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		LinearLayout scrollLayout1 = (LinearLayout)findViewById(R.id.linearLayoutMain);
		View view = getLayoutInflater().inflate(R.layout.purchase_kai_detail_page, null);
		TextView header = (TextView)findViewById(R.id.headertext);     
	    header.setText(getString(R.string.header_kai_detail));  
		scrollLayout1.addView(view);
		Bundle extras = this.getIntent().getExtras();
		orderJson = extras.getString("result");
		departureTime = extras.getString("jamBerangkat");
		arrivalTime = extras.getString("jamTiba");
		// No locale is given, so day and month names come from the device's default locale.
		SimpleDateFormat sdits = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:");
		SimpleDateFormat day = new SimpleDateFormat("EEEE");
		String[] namedays = getResources().getStringArray(R.array.kai_order_day_array);
		
		// Any JSONException or ParseException ends the filling at that point and leaves later
		// views unset, but the submit button below is still wired.
		try {
			JSONObject json = new JSONObject(orderJson);
			adultCount = json.getString("adult");
			childCount = json.getString("child");
			infantCount = json.getString("infant");
			String classes = "";
			// E and B pick their own labels; any other seat class code is shown as economy.
			if (json.getString("seatClass").equals("E")) {
				classes = getString(R.string.label_class_ex);
			} else if (json.getString("seatClass").equals("B")){
				classes = getString(R.string.label_class_bsn);
			} else {
				classes = getString(R.string.label_class_eco);
			}
			
			BigDecimal nominal = BigDecimal.valueOf(json.getDouble("amount"));
			// Thousands are grouped with commas, then the commas are swapped for dots: 1250000
			// becomes "1,250,000" and then "1.250.000".
			String byr = String.format(Locale.CANADA, "%,.0f", nominal).replace(",", ".");
			
			TextView tv = (TextView)findViewById(R.id.totalHargaValText);
			tv.setText(byr);
			
			tv = (TextView)findViewById(R.id.cityToValText);
			tv.setText(json.getString("destinationName")+"("+json.getString("destinationCode")+")");
			
			tv = (TextView)findViewById(R.id.cityFromValText);
			tv.setText(json.getString("originName")+"("+json.getString("originCode")+")");
			
			// Dates must match "dd MM yyyy HH:mm:ss" and are shown as day name plus "dd MMM yyyy";
			// a mismatch throws ParseException.
			Date sdf = sdits.parse(json.getString("departureDate"));
			
			tv = (TextView)findViewById(R.id.tglBerangkat2ValText);
			tv.setText(day.format(sdf)+", "+sdf2.format(sdf));
			
			sdf = sdits.parse(json.getString("arrivalDate"));
			
			tv = (TextView)findViewById(R.id.tglTiba2ValText);
			tv.setText(day.format(sdf)+", "+sdf2.format(sdf));
			
			tv = (TextView)findViewById(R.id.kelasValText);
			tv.setText(classes);
			
			tv = (TextView)findViewById(R.id.noKeretaValText);
			tv.setText(json.getString("trainName")+"("+json.getString("trainNumber")+")");
			
			tv = (TextView)findViewById(R.id.code1);
			tv.setText(json.getString("originCode"));
			
			tv = (TextView)findViewById(R.id.code2);
			tv.setText(json.getString("destinationCode"));
			
			tv = (TextView)findViewById(R.id.jamBValText);
			tv.setText(departureTime);
			
			tv = (TextView)findViewById(R.id.jamTValText);
			tv.setText(arrivalTime);
			
			tv = (TextView)findViewById(R.id.jmlhDAdult);
			tv.setText(json.getString("adult"));
			
			double total = 0;
			int normalfare = Integer.parseInt(json.getString("adultFare"));
			int jmlh = Integer.parseInt(json.getString("adult"));
			double fare = json.getDouble("adultFare");
			// The adult line shows the total for all adults: 2 adults at a fare of 150000 give
			// 300000, shown as "IDR 300.000".
			total = jmlh * fare;
			
			nominal = BigDecimal.valueOf(total);
			byr = String.format(Locale.CANADA, "%,.0f", nominal).replace(",", ".");
			
			tv = (TextView)findViewById(R.id.priceAdult);
			tv.setText(String.valueOf("IDR "+String.valueOf(byr)));
			
			tv = (TextView)findViewById(R.id.totalPrice);
			tv.setVisibility(View.GONE);
			
			int child = Integer.parseInt(json.getString("child"));
			int infan = Integer.parseInt(json.getString("infant"));
			// Child and infant rows stay hidden unless their count is above zero. Unlike the adult
			// line, they show the single fare from the JSON, not count times fare.
			if(child > 0) {
				double childFare = json.getDouble("childFare");
				nominal = BigDecimal.valueOf(childFare);
				byr = String.format(Locale.CANADA, "%,.0f", nominal).replace(",", ".");
				
				LinearLayout lay = (LinearLayout) findViewById(R.id.layoutPriceChild);
				lay.setVisibility(View.VISIBLE);
				tv = (TextView)findViewById(R.id.jmlhDChild);
				tv.setText(json.getString("child"));
				tv = (TextView)findViewById(R.id.priceChild);
				tv.setText(String.valueOf("IDR "+String.valueOf(byr)));
			}
			if(infan > 0){
				double ttl = json.getDouble("infantFare");
				nominal = BigDecimal.valueOf(ttl);
				byr = String.format(Locale.CANADA, "%,.0f", nominal).replace(",", ".");
				
				LinearLayout lay = (LinearLayout) findViewById(R.id.layoutPriceInfant);
				lay.setVisibility(View.VISIBLE);
				tv = (TextView)findViewById(R.id.jmlhDInfant);
				tv.setText(json.getString("infant"));
				tv = (TextView)findViewById(R.id.priceInfant);
				tv.setText(String.valueOf("IDR "+String.valueOf(byr)));
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// These views are looked up in the inherited layout rather than through the activity. The
		// add-to-list layout is hidden on this screen.
		submitButton = (Button) layout.findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		addPassengerLayout=(RelativeLayout) layout.findViewById(R.id.tambahDaftarLayout);
		addPassengerLayout.setVisibility(View.GONE);
		// Static, so one field is shared by every instance; it is replaced on each onCreate.
		bottomText = (TextView) layout.findViewById(R.id.bottomtext);
		
	}

}
