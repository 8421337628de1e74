/*
 * Lets the user move one passenger to another seat in a chosen wagon of a train booking. onCreate
 * reads the booking JSON and the wagon list from the intent extras. It draws the wagon as a grid
 * of seat buttons coloured from the wagon's seat map and marks the passenger's current seat green.
 * In onClick, a seat press moves the green mark and the seat label. A submit press rewrites the
 * passenger list with the selected seat and this wagon, then starts the seat information screen
 * with the result. The field selectedSeatId links the two steps: it holds the view id of the seat
 * button currently shown green.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

  public class PurchaseTiketKaiPindahKursiActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {

	/**
	 * Holds the selected seat label, such as "12A". Submit reads it back to build seatRow and
	 * seatCol.
	 */
	TextView seatValText;
	Drawable blueDrawable;
	Drawable redDrawable;
	Drawable greenDrawable;
	int selectedSeatId;
	TableLayout seatTable;
	
	/**
	 * Code and number of the wagon at trainIndex. On submit they are written into every passenger.
	 */
	String wagonCode;
	String wagonNumber;
	/**
	 * Index into the result's trainWagonList, from the "kereta" extra.
	 */
	int trainIndex;
	/**
	 * Index into the booking's passengerList, from the "idPassenger" extra; only this passenger's
	 * seat changes.
	 */
	int passengerIndex;
	String seatNumber;
	/**
	 * json is the booking with its passengerList, which is rebuilt on submit; result holds
	 * trainWagonList and is passed on unchanged.
	 */
	String json;
	String result;
	
	JSONObject seatMap;
	
	Button submitButton;

	/**
	 * Rebuilt on each submit, with one "row+column" entry per passenger in list order.
	 */
	String[] seatList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setListName(getResources().getString(R.string.label_customerNumber));
		
		super.onCreate(savedInstanceState);
		
		// Stops here when the base create step has already finished the activity, so no seat grid
		// is built.
		if(this.isFinishing()) {
			return;
		}
		
		LinearLayout loLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
		
		// The portfolio icon, texts and add-to-list row of the base layout are hidden, so only the
		// seat screen shows under the header.
		ImageView loImageView = (ImageView) layout.findViewById(R.id.portfolioIcon);
		loImageView.setVisibility(ImageView.GONE);
		
		TextView loTopText = (TextView) layout.findViewById(R.id.toptext);
		loTopText.setVisibility(TextView.GONE);
		
		TextView loBottomText = (TextView) layout.findViewById(R.id.bottomtext);
		loBottomText.setVisibility(TextView.GONE);
		
		TextView loBottomText2 = (TextView) layout.findViewById(R.id.bottomtext2);
		loBottomText2.setVisibility(TextView.GONE);
		
		TextView loBottomText3 = (TextView) layout.findViewById(R.id.bottomtext3);
		loBottomText3.setVisibility(TextView.GONE);
		
		RelativeLayout loListText1 = (RelativeLayout) layout.findViewById(R.id.tambahDaftarLayout);
		loListText1.setVisibility(RelativeLayout.GONE);
		
		View lounderLayout = getLayoutInflater().inflate(R.layout.purchase_kai_pindah_kursi, null);
		
		loLinearLayout.addView(lounderLayout);
		
		seatValText = (TextView) findViewById(R.id.kursiValText);
        

		blueDrawable = this.getResources().getDrawable(R.drawable.blue);
		redDrawable = this.getResources().getDrawable(R.drawable.red);
		greenDrawable = this.getResources().getDrawable(R.drawable.green);
        
		seatTable = (TableLayout) findViewById(R.id.tableLayout1);
		Button buttoDummy;
		
        // The extras must be present; a missing bundle makes the getString call below fail.
        Bundle bundleMessage = this.getIntent().getExtras();
        json = bundleMessage.getString("json");
        result = bundleMessage.getString("result");		
        trainIndex = bundleMessage.getInt("kereta");
        passengerIndex = bundleMessage.getInt("idPassenger");
        seatNumber = bundleMessage.getString("kursi");
        
        try {
        	TextView trainKeretaText;
        	// Maps columns 1 to 6 to letters A to F. Index 0 is never reached because columns
        	// start at 1, so row 3, column 2 is labelled "3B".
        	String[] alphabet = { "0" , "A", "B", "C", "D", "E", "F" };
        	
        	JSONObject rootObject = new JSONObject(result);
        	JSONArray wagonList = rootObject.getJSONArray("trainWagonList");
        	JSONObject wagonObj = wagonList.getJSONObject(trainIndex);
        	
        	wagonCode = wagonObj.getString("wagonCode");
        	wagonNumber = wagonObj.getString("wagonNumber");
        	
        	trainKeretaText = (TextView) findViewById(R.id.trainText);
        	trainKeretaText.setText(wagonObj.getString("wagonCode") + wagonObj.getString("wagonNumber"));
        	
        	// The seat map arrives as a JSON string inside the wagon and is parsed again. Its keys
        	// have the form "row#letter", such as "3#B".
        	seatMap = new JSONObject(wagonObj.getString("trainSeatMap"));
        	
        	int row = Integer.valueOf(wagonObj.getString("rowCount"));
        	int column = Integer.valueOf(wagonObj.getString("colCount"));
        	// Gives the buttons view ids 1, 2, 3… row by row. In a four-column wagon, seat 2B gets
        	// id 6. onClick finds the previous seat by this id.
        	int numberIndex = 1;
        	for(int i = 1; i <= row; i++) {
        		TableRow tablerow = new TableRow(this);
        		for(int j = 1; j <= column; j++) {
        			buttoDummy = new Button(this);
        			buttoDummy.setId(numberIndex);
        			buttoDummy.setHeight(5);
        			buttoDummy.setWidth(5);
        			buttoDummy.setPadding(5, 5, 5, 5);
        			buttoDummy.setText(i+""+alphabet[j]);
        			
        			LinearLayout lineLayout;
        			// An empty white cell is added before each seat button in the row.
        			lineLayout = new LinearLayout(this);
        			lineLayout.setBackgroundColor(Color.WHITE);

        			// The passenger's current seat is always green and clickable, whatever the
        			// seat map says for it.
        			if(buttoDummy.getText().equals(seatNumber)) {
        				seatValText.setText(buttoDummy.getText().toString());
        				selectedSeatId = buttoDummy.getId();
        				buttoDummy.setBackgroundDrawable(greenDrawable);
        				buttoDummy.setOnClickListener(this);
        			}
        			else { 
            			// Seats missing from the seat map keep the default button look and get no
            			// listener, so they can't be chosen.
            			if(seatMap.has(i+"#"+alphabet[j])) {
            				// only seats marked 0 in the seat map can be selected
            				if(seatMap.getInt(i+"#"+alphabet[j]) != 0) {
            					// Value 1 shows red; any other non-zero value shows blue. Neither
            					// gets a click listener.
            					buttoDummy.setBackgroundDrawable(seatMap.getInt(i+"#"+alphabet[j])==1?redDrawable:blueDrawable);
            				}
            				else {
            					buttoDummy.setBackgroundDrawable(blueDrawable);
            					buttoDummy.setOnClickListener(this);
            				}
            			}
        			}
        			
        			tablerow.addView(lineLayout);
        			tablerow.addView(buttoDummy);
        			
        			numberIndex++;
        		}
        		seatTable.addView(tablerow);
        	}		 
        	 
        } catch (JSONException e) {
        	// After a JSON failure the grid stays as far as it got, and the submit and back setup
        	// below still runs.
        	e.printStackTrace();
        }
 		
        submitButton  = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);

        Button backButton = (Button) findViewById(R.id.backBtn);
        // The on-screen back button is hidden; the system back key still leaves through
        // onBackPressed.
        backButton.setVisibility(ImageView.INVISIBLE);
        TextView backText = (TextView) findViewById(R.id.backtext);
        backText.setVisibility(ImageView.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every other view with this listener is a seat button.
		if(v.getId() == R.id.submitBtn) {
			try {
				
				JSONObject rootObject = new JSONObject(json);
				
				JSONArray passengerList = rootObject.getJSONArray("passengerList");
				JSONArray newPassengerList = new JSONArray();
				JSONObject passengerObj;
				
				// The booking JSON is parsed again on each submit, so repeated presses start from
				// the original passengers.
				seatList = new String[passengerList.length()];
				
				for(int i = 0; i < passengerList.length(); i++) {
					passengerObj = passengerList.getJSONObject(i);
					
					// The chosen passenger's seat and wagon fields are dropped and then rewritten
					// from the selected seat label.
					if(i == passengerIndex) {
						passengerObj.remove("seatRow");
						passengerObj.remove("seatCol");
						passengerObj.remove("wagonCode");
						passengerObj.remove("wagonNumber");
						
						String seatRow;
						String seatColumn;
						// A label shorter than two characters ends the click without starting the
						// next screen.
						if(seatValText.getText().length() < 2) return;
				    	// The label splits into row and column. "12A" gives row "12" and column
				    	// "A", and "3B" gives "3" and "B". Only the first three characters are
				    	// read.
				    	if(seatValText.getText().length() > 2) {
				    		seatRow = String.valueOf(seatValText.getText().toString().charAt(0)+"" +
				    				String.valueOf(seatValText.getText().toString().charAt(1)));
				    		seatColumn = String.valueOf(seatValText.getText().toString().charAt(2));
				    	}
				    	else {
				    		seatRow = String.valueOf(seatValText.getText().toString().charAt(0));
				    		seatColumn = String.valueOf(seatValText.getText().toString().charAt(1));
				    	}

						passengerObj.put("seatRow", seatRow);
						passengerObj.put("seatCol", seatColumn);
						passengerObj.put("wagonCode", wagonCode);
						passengerObj.put("wagonNumber", wagonNumber);
				    	newPassengerList.put(passengerObj);
				    	
				    	seatList[i] = passengerObj.getString("seatRow")+""+passengerObj.getString("seatCol");
					}
					else {
						// Other passengers keep their seat but take this wagon's code and number.
						passengerObj.put("seatRow", passengerObj.getString("seatRow"));
						passengerObj.put("seatCol", passengerObj.getString("seatCol"));
						passengerObj.put("wagonCode", wagonCode);
						passengerObj.put("wagonNumber", wagonNumber);
						newPassengerList.put(passengerObj);
						seatList[i] = passengerObj.getString("seatRow")+""+passengerObj.getString("seatCol");
					}
				}

				// The rebuilt array replaces the original passengerList in the booking sent
				// onward.
				rootObject.remove("passengerList");
				rootObject.put("passengerList", newPassengerList);
				String strSeatList = "";
				// Joins the seats with commas and no trailing comma. Passengers at "3B" and "12A"
				// give "3B,12A".
				for(int i = 0; i < seatList.length; i++) {
					if(i == seatList.length-1) strSeatList = strSeatList + seatList[i];
					else strSeatList = strSeatList + seatList[i] + ",";
				}
				
		        // The next screen gets the unchanged result, this wagon, the seat list under
		        // "strClass", the portfolio and the updated booking. Request code 1 is used.
		        Intent mpinIntent = new Intent(PurchaseTiketKaiPindahKursiActivity.this, PurchaseTiketKaiInformasiKursiActivity.class);
		        mpinIntent.putExtra("result", result);
		        mpinIntent.putExtra("wagonCode",wagonCode);
		        mpinIntent.putExtra("wagonNumber", wagonNumber);
		        mpinIntent.putExtra("strClass", strSeatList);
		        mpinIntent.putExtra("portfolio", portfolio);
		        mpinIntent.putExtra("json", rootObject.toString());
		        startActivityForResult(mpinIntent, 1);
				
			} catch (JSONException error) {
				error.printStackTrace();
			}
		}
		else {
			// Only selectable seats and the current seat have this listener, so any other click is
			// one of those buttons.
			Button pressedButton = (Button) v;
			String buttonText =pressedButton.getText().toString();
			
			pressedButton.setBackgroundDrawable(greenDrawable);
			seatValText.setText(buttonText);
			
			// The previously selected seat, if this wagon holds one, goes back to blue, and the
			// pressed seat becomes the selection.
			Button oldSelectedSeat = (Button) findViewById(selectedSeatId);
			if (oldSelectedSeat != null) oldSelectedSeat.setBackgroundDrawable(blueDrawable);
			selectedSeatId = pressedButton.getId();
		}
	}

	@Override
	public final void onResult(Object... objects) {
	}

	@Override
    public void onBackPressed() {
        // Back only leaves this screen; the seat goes on to the information screen by submit.
        super.onBackPressed();
    }
}
