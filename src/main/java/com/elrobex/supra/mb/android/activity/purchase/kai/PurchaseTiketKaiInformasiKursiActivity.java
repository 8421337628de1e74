/*
 * Shows the seats of a train order, lets each passenger's seat be moved and confirms the seat
 * choice. onCreate fills the trip summary from the order JSON and adds one table row per
 * passenger, with the seat and a change button. It also fills the wagon spinner from the search
 * result. A change button opens the seat-change screen. The submit button either goes straight to
 * the order screen or first sends a seat-change request, and onResult handles the reply by opening
 * the order screen or showing an error dialog. Back returns a home request to the caller.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTiketKaiInformasiKursiActivity extends BasePortfolioInputActivity
	implements View.OnClickListener, ResultCallback {
	Spinner trainSpinner;
	/**
	 * orderJson comes from the "json" extra and searchResult, which holds the wagon list, from
	 * "result". Both are passed on to the seat-change screen.
	 */
	String orderJson, searchResult;
	TableLayout table;
	Button submitButton;
	
	@Override
	public final void onResult(Object... results) {
		// The reply is the string fetched by the task started in onClick, and it must parse as a
		// JSON object.
		String result = (String) results[0];
        try{
        	JSONObject check = new JSONObject(result);
        	// A reply with errorCode is shown as an alert with its fullMessage. Only code IB-0600
        	// gets SeatInfoDialogListener on the close button; every other code gets
        	// SeatInfoBackListener.
        	if (check.has("errorCode")) {
        		if(check.getString("errorCode").equals("IB-0600")){
        			new AlertDialog.Builder(PurchaseTiketKaiInformasiKursiActivity.this)
        		    .setTitle(getString(R.string.alert_message))
        		    .setMessage(check.getString("fullMessage"))		    
        		    .setPositiveButton(getString(R.string.button_tutup), new SeatInfoDialogListener(this))
        		    .show();
        		} else {
        			new AlertDialog.Builder(PurchaseTiketKaiInformasiKursiActivity.this)
        		    .setTitle(getString(R.string.alert_message))
        		    .setMessage(check.getString("fullMessage"))		    
        		    .setPositiveButton(getString(R.string.button_tutup), new SeatInfoBackListener(this))
        		    .show();
        		}
        	} else {
        		// Without errorCode, the whole reply, not the original order, is sent on as the
        		// "class" extra.
        		Intent intentl = new Intent(this, PurchaseTiketKaiOrderActivity.class);
		        intentl.putExtra("class", result);
		        intentl.putExtra("portfolio", portfolio);
		        startActivityForResult(intentl, 1);
        	}
        } catch (JSONException e) {
        	e.printStackTrace();
        }    
	}
	
	@Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitBtn) {
        	Bundle extras = this.getIntent().getExtras();
        	// These values come from this screen's own starting intent, not from the current
        	// widgets.
        	String reg_wagons = extras.getString("wagonCode"),
        		   reg_wagonNumber = extras.getString("wagonNumber"),
        		   seats = extras.getString("strClass");
        	// No seats, whether absent or the text "null", means there is nothing to change, so
        	// the original order goes straight to the order screen with no request.
        	if ((seats==null) || seats.equals("null")) {
        		Intent intentl = new Intent(this, PurchaseTiketKaiOrderActivity.class);
    	        intentl.putExtra("class", orderJson);
    	        intentl.putExtra("portfolio", portfolio);
    	        startActivityForResult(intentl, 1);
        	} else {
        		StringBuffer apiUrl=new StringBuffer();
        		try {
    				// The order is parsed into a new object, so adding transactionType and
    				// merchantType leaves orderJson itself unchanged.
    				JSONObject json = new JSONObject(orderJson);
    				json.put("transactionType", "K7");
    				json.put("merchantType", "6017");
    				
    				apiUrl.append("https://ib.example"+"/ib/rest/train/changeSeat?json=");
    				// Each value is URL-encoded as UTF-8 so that JSON braces, quotes and spaces
    				// survive in the query string.
    				apiUrl.append(URLEncoder.encode(json.toString(), "UTF-8") );
    				apiUrl.append("&wagonCode=");
    				apiUrl.append(URLEncoder.encode(reg_wagons, "UTF-8"));
    				apiUrl.append("&wagonNumber=");
    				apiUrl.append(URLEncoder.encode(reg_wagonNumber, "UTF-8"));
    				apiUrl.append("&strSeat=");
    				apiUrl.append(URLEncoder.encode(seats, "UTF-8"));
    				
    			} catch (JSONException e) {
    				Log.e("JSONException", e.getMessage());
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
        		new JsonFetchTask(this,this).execute(apiUrl.toString(),0);
        	}
		} else {
        	// Any other clicked view is taken as a passenger's change button, whose id is that
        	// passenger's index in passengerList.
        	Button button = (Button)view;
        	// The seat TextView has the same id as the button and sits before it in its row, so
        	// this lookup finds the seat text, such as "12A".
        	TextView tv = (TextView)findViewById(button.getId());
        	Intent intentl = new Intent(this, PurchaseTiketKaiPindahKursiActivity.class);
        	intentl.putExtra("result", searchResult);
	        intentl.putExtra("json", orderJson);
	        intentl.putExtra("portfolio", portfolio);
	        intentl.putExtra("kursi", tv.getText().toString());
	        intentl.putExtra("idPassenger", button.getId());
	        // The spinner position is sent as "kereta", so the next screen knows which wagon entry
	        // was picked.
	        intentl.putExtra("kereta", trainSpinner.getSelectedItemPosition());
	        startActivityForResult(intentl, 1);
        }
        	
        if (view.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }
	@Override
    public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("wantHome", "true");
		UserSession.getInstance().setVerified(true);
		setResult(RESULT_OK, intent);
        finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place when the base onCreate runs.
		setListName(getResources().getString(R.string.label_customerNumber));
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		LinearLayout scrollLayout1 = (LinearLayout)findViewById(R.id.linearLayoutMain);
		View view = getLayoutInflater().inflate(R.layout.purchase_kai_informasi_kursi, null);
		TextView header = (TextView)findViewById(R.id.headertext);     
	    header.setText(getString(R.string.header_kai_kursi));
	    
	    ImageView portfolioIcon = (ImageView)layout.findViewById(R.id.portfolioIcon);
	    portfolioIcon.setVisibility(View.GONE);
	    TextView toptext = (TextView)layout.findViewById(R.id.toptext);
	    toptext.setVisibility(View.GONE);
	    TextView bottomtext = (TextView)layout.findViewById(R.id.bottomtext);
	    bottomtext.setVisibility(View.GONE);
	    TextView bottomtext2 = (TextView)layout.findViewById(R.id.bottomtext2);
	    bottomtext2.setVisibility(View.GONE);
	    TextView bottomtext3 = (TextView)layout.findViewById(R.id.bottomtext3);
	    bottomtext3.setVisibility(View.GONE);
	    RelativeLayout listCustTxItemLayout=(RelativeLayout) layout.findViewById(R.id.tambahDaftarLayout);
	    listCustTxItemLayout.setVisibility(View.GONE);
		
		scrollLayout1.addView(view);
		Bundle extras = this.getIntent().getExtras();
		orderJson = extras.getString("json");
		searchResult = extras.getString("result");
		table = (TableLayout) findViewById(R.id.tableLayout1);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		SimpleDateFormat sdits = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
		// A JSON or date parse failure stops the filling at that point, so later rows and the
		// wagon spinner may be left unset.
		try {
	        JSONObject json = new JSONObject(orderJson);
	        JSONObject json2 = new JSONObject(searchResult); 
	        
	        TextView tView = (TextView)findViewById(R.id.kaiValText);
	        tView.setText(json.getString("trainName")+"("+json.getString("trainNumber")+")");
	        
	        String classeses = "";
			// Class names are fixed strings here: E and B have their own, and any other code is
			// shown as Ekonomi.
			if (json.getString("seatClass").equals("E")) {
				classeses = "Eksekutif";
			} else if (json.getString("seatClass").equals("B")){
				classeses = "Bisnis";
			} else {
				classeses = "Ekonomi";
			}
	        
			tView = (TextView)findViewById(R.id.ruteValText);
	        tView.setText(json.getString("originName") + "(" + json.getString("originCode") + ")" +"-"+json.getString("destinationName") + "(" + json.getString("destinationCode")  + ")");
	        
	        // Dates are read as "dd MM yyyy HH:mm:ss" and shown with the month name as "dd MMM
	        // yyyy HH:mm:ss".
	        Date sdf2 = sdits.parse(json.getString("departureDate"));
	        
	        tView = (TextView)findViewById(R.id.berangkatValText);
	        tView.setText(sdf.format(sdf2));
	        
	        sdf2 = sdits.parse(json.getString("arrivalDate"));
	        
	        tView = (TextView)findViewById(R.id.tibaValText);
	        tView.setText(sdf.format(sdf2));
	        
	        tView = (TextView)findViewById(R.id.jmlhPenumpangValText);
	        // Only the adult count is shown here.
	        tView.setText(json.getString("adult") +" Dewasa");
			
			tView = (TextView)findViewById(R.id.kelasValText);
			tView.setText(classeses+ "("+json.getString("subclass")+")");
	        
	        JSONArray listArrayOfOrders = json.getJSONArray("passengerList");
	        // pass counts every passenger, infants too, so view ids stay equal to the list index.
	        int pass=0;
	        // one row per non-infant passenger: label, seat and a button to change the seat
	        for(int x=0; x< (listArrayOfOrders.length()); x++) {
                TableRow tr = new TableRow(this);
                tr.setPadding(10,5,5,5);
                JSONObject obj = null;
                obj = listArrayOfOrders.getJSONObject(x);
                TextView tv;
                Button btn;
                // This inner loop runs exactly once per passenger.
                for(int i =1;i<2;i++) {
                    // Infants (type I) get an empty row: with [adult, infant, adult], the rows
                    // with a seat have ids 0 and 2 and the middle row is empty.
                    if(!obj.getString("type").equals("I")){
	                	TextView label = new TextView(this);
	                    label.setPadding(20, 20, 20, 20);
	                    label.setText("Kursi");
	                    label.setTextAppearance(getApplicationContext(), R.style.label_theme_table);
	                   
		                tv = new TextView(this);
		                tv.setId(pass);
		                tv.setPadding(15, 10, 0, 10);
		                tv.setGravity(Gravity.CENTER);
		                tv.setText(obj.getString("seatRow") + obj.getString("seatCol"));
		                tv.setTextAppearance(getApplicationContext(), R.style.kai_val_theme3);
		            	
		                btn = new Button(this);
		                btn.setId(pass);
		                btn.setPadding(5, 5, 5, 5);
		        		btn.setText("Pindah Kursi");
		        		btn.setOnClickListener(this);
		        		btn.setTextAppearance(getApplicationContext(), R.style.label_theme);
		                	
	                    tr.addView(label);
	                    tr.addView(tv);
	                    tr.addView(btn);
                    }
                    pass++;
                }
                table.addView(tr);
            }
			
			trainSpinner = (Spinner) findViewById(R.id.keretaSpinner);
    		List product = new ArrayList<String>();
    		JSONArray wagons1 = json2.getJSONArray("trainWagonList");
    		
    		for(int x=0; x<(wagons1.length()); x++) {
                JSONObject obj = wagons1.getJSONObject(x);
                // Each spinner entry is wagonCode and wagonNumber joined by "-", in the order of
                // trainWagonList.
                product.add(obj.getString("wagonCode")+"-"+obj.getString("wagonNumber"));
            }
    		
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_component, product);
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		trainSpinner.setAdapter(dataAdapter);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The submit button is wired, and the back text and button hidden, even when parsing
		// failed.
		submitButton = (Button)findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		TextView backtext = (TextView)findViewById(R.id.backtext);     
	    backtext.setVisibility(View.GONE); 
	    Button btn = (Button)findViewById(R.id.backBtn);
	    btn.setVisibility(View.GONE);
	}      
}
