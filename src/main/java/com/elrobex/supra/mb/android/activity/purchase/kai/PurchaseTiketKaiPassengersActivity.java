/*
 * Collects train-ticket passenger details one person per screen. Each submit checks the visible
 * form and appends one passenger object to the order JSON's passengerList. It then either
 * relaunches this same activity with lower adult, child and infant counts or, for the last
 * passenger, sends the whole order as a URL-encoded booking request. Passengers come in a fixed
 * order, adults first, then children, then infants, because onCreate and onClick both test the
 * counts in that order. The growing order passes between screens as the "result" extra, and
 * JsonFetchTask hands the server reply to onResult, which opens the order detail screen or shows
 * an error.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback so the reply to the booking request arrives in onResult on this
 * instance; also the click listener for the date row and the submit and back buttons.
 */
public class PurchaseTiketKaiPassengersActivity extends
		BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
	Bundle intentExtras;
	LinearLayout dateLayout;
	JSONObject orderJson;
	/**
	 * Passengers of each type still to be entered, this screen's included; read from the "dewasa",
	 * "anak" and "bayi" extras and lowered by one when a passenger of that type is accepted.
	 */
	int adultCount;
	int childCount;
	int infantCount;
	/**
	 * Sum of the three counts; when a submit brings it to zero, that passenger is the last one and
	 * the booking request is sent instead of a relaunch.
	 */
	int remainingCount; //nilai untuk indikator berapa kali insert data yang dilakukan
	int savedAdultCount;
	int savedChildCount;
	int savedInfantCount;
	int totalCount; //nilai ekuivalen dari sum ketiga saveCount
	/**
	 * Year, month index and day copied from the static calendar in onCreate; onClick subtracts
	 * them from today's date for the age checks, and onCreateDialog opens the picker on them.
	 */
	int currentYear;
	int currentMonth;
	int currentDay;
	EditText idNumberText;
	EditText birthDateText;
	EditText firstNameText;
	EditText phoneText;
	Button submitButton;
	TextView adultLabel;
	Spinner lastNameSpinner;
	/**
	 * Static, so each new passenger screen replaces the view stored by the one before it.
	 */
	public static TextView bottomText;
	/**
	 * Static and shared by every instance of this activity; it supplies the reference date fields
	 * and the infant birthDate written on submit.
	 */
	public static Calendar calendar = Calendar.getInstance();
	EditText passengerTypeText;
	String adultPassengerJson;
	String infantPassengerJson;
	/**
	 * Order JSON from the "result" extra; it is parsed again on every submit, so a form that fails
	 * a check leaves it untouched.
	 */
	String resultData;
	private RelativeLayout tambahDaftarLayout;

	// Menampilkan tanggal yang dipilih pada view dengan format dd-MMM-yyyy
	static void updateDateText(TextView view, Calendar calendar) {
		view.setText(DateFormatUtil.getDateFormat("dd-MMM-yyyy").format(calendar.getTime()));
	}

	/**
	 * results[0] is cast to String, so the task must deliver the reply body first. A reply without
	 * an errorCode key counts as success.
	 */
	@Override
	public void onResult(Object... results) {
		try {
			String data = (String) results[0];
			Intent intent = null;
			JSONObject resp = new JSONObject(data);
			if(resp.has("errorCode")){
				// The last passenger was counted down on submit: count it again so the booking can
				// be sent again.
				adultCount = Integer.parseInt(intentExtras.getString("dewasa"));
				childCount = Integer.parseInt(intentExtras.getString("anak"));
				infantCount = Integer.parseInt(intentExtras.getString("bayi"));
				remainingCount = adultCount + infantCount + childCount;
				// Only IB-0600 is matched by code and shows the server's fullMessage. The other
				// cases are found by substring anywhere in the raw reply and tested in this order,
				// so a reply naming both a duplicate name and a duplicate mobile gets the name
				// message.
				if(resp.getString("errorCode").equals("IB-0600")){
					new AlertDialog.Builder(this).setTitle(getString(R.string.alert_message))
					.setMessage(resp.getString("fullMessage"))
					.setPositiveButton(getString(R.string.button_tutup),
							new PassengersBackFirstListener(this)).show();
				} else if(data.contains("duplicate name")){
					new AlertDialog.Builder(this).setTitle(getString(R.string.alert_message))
					.setMessage(getString(R.string.alert_message_nama))
					.setPositiveButton(getString(R.string.button_tutup),
							new PassengersBackSecondListener(this)).show();
				} else if(data.contains("duplicate ID number")){
					new AlertDialog.Builder(this).setTitle(getString(R.string.alert_message))
					.setMessage(getString(R.string.alert_message_id_number))
					.setPositiveButton(getString(R.string.button_tutup),
							new PassengersBackThirdListener(this)).show();
				} else if(data.contains("duplicate mobile")){
					new AlertDialog.Builder(this).setTitle(getString(R.string.alert_message))
					.setMessage(getString(R.string.alert_message_handphone))
					.setPositiveButton(getString(R.string.button_tutup),
							new PassengersBackFourthListener(this)).show();
				} else { new AlertDialog.Builder(this).setTitle(getString(R.string.alert_message))
					.setMessage(resp.getString("fullMessage"))
					.setPositiveButton(getString(R.string.button_tutup),
							new PassengersBackFifthListener(this)).show();
				}
			} else {
				// On success, only the screen that sent the request has remainingCount at zero; it
				// opens the order detail screen with the raw reply as its "class" extra and
				// request code 1.
				if(remainingCount==0){ //---------------------> saat menambahkan penumpang sudah selesai
					intent = new Intent(this, PurchaseTiketKAIOrderDetailActivity.class);
					intent.putExtra("class", data);
					intent.putExtra("portfolio", portfolio);
					startActivityForResult(intent, 1);
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only printed: no dialog appears and the screen
			// stays as it is.
			e.printStackTrace();
		}
	}

	/**
	 * Built with this activity and handed to the DatePickerDialog made in onCreateDialog.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PassengersDateSetListener(this);
	
	/**
	 * Returns RESULT_OK with "wantHome" set to "true" to the screen that started this one and
	 * marks the session verified, then finishes.
	 */
	@Override
	public void onBackPressed() {
		// The slide transition is set before finish so it applies to this screen's exit.
		super.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("wantHome", "true");
		UserSession.getInstance().setVerified(true);
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setListName(getResources().getString(R.string.label_customerNumber));
		super.onCreate(savedInstanceState);
		
		// If the base class already finished the activity during its own onCreate, the rest of the
		// setup is skipped.
		if (isFinishing()) {
			return;
		}
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.purchase_kai_passenger_page, null);
		
		TextView txtHeader = (TextView) findViewById(R.id.headertext);
        txtHeader.setText(getString(R.string.header_kai_penumpang));
        // bottomText and the two buttons come from the base class's layout field, not from the
        // inflated passenger page.
        bottomText = (TextView) layout.findViewById(R.id.bottomtext);
		
		mainLayout.addView(view);
		intentExtras = this.getIntent().getExtras();
        resultData = intentExtras.getString("result");
        // Integer.parseInt throws NumberFormatException when a count extra is missing or not a
        // number, so every launch must pass all three counts as strings.
        adultCount = Integer.parseInt(intentExtras.getString("dewasa")); 
        childCount = Integer.parseInt(intentExtras.getString("anak")); 
        infantCount = Integer.parseInt(intentExtras.getString("bayi")); 
        
        if(intentExtras.getString("passengerAdult")!=null){
        	  adultPassengerJson = intentExtras.getString("passengerAdult"); 
              infantPassengerJson	= intentExtras.getString("passengerInfant");
        } 
        
        if(intentExtras.getString("passengerInfant")!=null){
      	  infantPassengerJson	= intentExtras.getString("passengerInfant");
        }
        
     // When the "temmp" extra is absent, getString returns null and the NullPointerException from
     // equals takes the catch, which stores the same saved counts and total.
     try { 
        if(intentExtras.getString("temmp").equals("recursiv")){
            savedAdultCount = adultCount;
            savedChildCount = childCount;
            savedInfantCount = infantCount;
            totalCount = adultCount + infantCount + childCount;
        }
     }catch(NullPointerException npe){
    	   savedAdultCount = adultCount;
           savedChildCount = childCount;
           savedInfantCount = infantCount;
           totalCount = adultCount + infantCount + childCount;
    }
        // Recomputed from the received counts on every launch, so each screen in the chain starts
        // from what the previous one passed on.
        remainingCount = adultCount + infantCount + childCount;
		idNumberText = (EditText) findViewById(R.id.idValText);
		passengerTypeText = (EditText) findViewById(R.id.tipePenumpangValText);
		phoneText = (EditText) findViewById(R.id.noTelValText);
		adultLabel = (TextView) findViewById(R.id.dewasa);
		adultLabel.setText(getString(R.string.label_kai_detail_passenger));
		firstNameText = (EditText) findViewById(R.id.firstNameValText);
		lastNameSpinner = (Spinner) findViewById(R.id.lastNameValText);
		
		// The form matches the first type still owed. Adults get ID, last-name and phone fields;
		// children and infants get the birth-date row instead, with ID, last name and phone
		// hidden.
		if(adultCount>0){
			passengerTypeText.setText(getString(R.string.label_kai_psg_adult));
		}
		else{
			// Child form: the birth-date row becomes visible and clickable, and birthDateText is
			// looked up only on this path and the infant path, which the child and infant submit
			// checks rely on.
			if(childCount>0){
				idNumberText.setVisibility(View.GONE);
				lastNameSpinner.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
				dateLayout = (LinearLayout) findViewById(R.id.linearDate);
				dateLayout.setVisibility(View.VISIBLE);
				dateLayout.setOnClickListener(this);
				TextView tipeIden = (TextView)findViewById(R.id.tipeIdentitas);
				tipeIden.setVisibility(View.GONE);
				birthDateText = (EditText) findViewById(R.id.birthValText);
				passengerTypeText.setText(getString(R.string.label_kai_psg_child));
			}
			else{ 
				// Infant form: like the child form, but the first-name field gets a full-name
				// hint.
				TextView tipeIden = (TextView)findViewById(R.id.tipeIdentitas);
				tipeIden.setVisibility(View.GONE); 
				firstNameText = (EditText)findViewById(R.id.firstNameValText);
				firstNameText.setHint("Nama Lengkap".trim());
				dateLayout = (LinearLayout) findViewById(R.id.linearDate);
				dateLayout.setVisibility(View.VISIBLE);
				dateLayout.setOnClickListener(this);
				lastNameSpinner.setVisibility(View.GONE);
				idNumberText.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
				passengerTypeText.setText(getString(R.string.label_kai_psg_infant));
				birthDateText = (EditText) findViewById(R.id.birthValText);
			}
		}
		
		// The reference date is taken once here; later date-picker changes do not alter these
		// fields in the shown code.
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	
		// Both buttons send clicks to onClick, which tells them apart by view id.
		tambahDaftarLayout = (RelativeLayout)layout.findViewById(R.id.tambahDaftarLayout);
		tambahDaftarLayout.setVisibility(View.GONE);
		submitButton = (Button) layout.findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		Button backBtn = (Button) layout.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * Every click, the date row and back button included, first needs a network connection;
	 * without one only an alert is shown.
	 */
	@Override
	public void onClick(View v) {
			if (AppUtil.isNetworkAvailable(this)) {
				if (v.getId() == R.id.linearDate) {
					showDialog(0);
				} else if (v.getId() == R.id.submitBtn) {
					// Differences are today minus the reference fields. Example: yearDiff 3 with
					// month indexes 2 today and 5 stored gives monthDiff (2−5)+3·12 = 33; dayDiff
					// is today's day of month minus the stored one.
					final Calendar cal = Calendar.getInstance();
					final int currentYear = cal.get(Calendar.YEAR);
					final int currentMonth = cal.get(Calendar.MONTH);
					final int currentDay = cal.get(Calendar.DAY_OF_MONTH);
					final int yearDiff = currentYear - PurchaseTiketKaiPassengersActivity.this.currentYear;
					final int dayDiff = currentDay - PurchaseTiketKaiPassengersActivity.this.currentDay;
					final int monthDiff = (currentMonth - PurchaseTiketKaiPassengersActivity.this.currentMonth) + (yearDiff * 12);
					// A first name is required for every passenger type before any other check.
					if(!TextUtils.isNotBlank(firstNameText.getText().toString())) {
						new AlertDialog.Builder(this)
			        			.setTitle(getString(R.string.header_pesan))
			        			.setMessage(getString(R.string.error_firsNameKosong))
			        			.setNeutralButton(getString(R.string.button_tutup), null)
			        			.show();
					}else {
						JSONObject json = new JSONObject();
						StringBuffer url = new StringBuffer();
						try {
							// A fresh JSONObject is built from resultData, so passengers appended
							// on earlier screens are kept and nothing from a rejected attempt is.
							orderJson = new JSONObject(resultData);
						
						
						JSONArray passengerArray;
						// getString throws JSONException if the key is missing, which ends in the
						// catch below; a JSON null reads as the text "null" and starts an empty
						// list.
						if (orderJson.getString("passengerList")!=null 
								&& !orderJson.getString("passengerList").equals("null")){
							passengerArray= new JSONArray(orderJson.getString("passengerList"));
						
						}else{ passengerArray= new JSONArray();}
	
						// Adult checks in order: ID present, ID at least 5 characters, phone
						// present, phone at least 8 characters; the first failure shows its alert
						// and stops.
						if (remainingCount>0 && adultCount>0) { // jika jumlah adult lebih dari 0
							if (!TextUtils.isNotBlank(idNumberText.getText().toString())) {
								new AlertDialog.Builder(this)
		                			.setTitle(getString(R.string.header_pesan))
		                			.setMessage(getString(R.string.alert_message_id_kosong))
		                			.setNeutralButton(getString(R.string.button_tutup), null)
		                			.show();
							}else if(idNumberText.getText().length() < 5 ){
								new AlertDialog.Builder(this)
		                			.setTitle(getString(R.string.header_pesan))
		                			.setMessage(getString(R.string.alert_message_id_min5))
		                			.setNeutralButton(getString(R.string.button_tutup), null)
		                			.show();
							}else if (!TextUtils.isNotBlank(phoneText.getText().toString())) {
	                        	new AlertDialog.Builder(this)
	                			.setTitle(getString(R.string.header_pesan))
	                			.setMessage(getString(R.string.alert_message_hp))
	                			.setNeutralButton(getString(R.string.button_tutup), null)
	                			.show();
	                		}else if(phoneText.getText().length() < 8 ){
								new AlertDialog.Builder(this)
		                			.setTitle(getString(R.string.header_pesan))
		                			.setMessage(getString(R.string.alert_message_hp_lenght))
		                			.setNeutralButton(getString(R.string.button_tutup), null)
		                			.show();
							}else{ 
								// Both paths below write this adult as the order's contact, so
								// after several adults the contact is the last one entered; child
								// and infant screens leave it as is.
								--remainingCount; --adultCount;
								if(remainingCount == 0){ //------ jika penumpang dewasa sudah diinput semua	
									orderJson.put("contactFirstName", firstNameText.getText().toString());
									orderJson.put("contactPhone", phoneText.getText().toString());
									orderJson.put("contactTitle", passengerTypeText.getText().toString());
									
									// Adult passenger object: type "A", phone, first name, ID
									// number and member "N".
									json.put("type", "A");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									json.put("idNumber", idNumberText.getText().toString());
									json.put("member", "N");
									passengerArray.put(json);
									
									if(orderJson.getString("passengerList")!=null && !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
						
									// transactionType is set only on the final screen, just before
									// the order is URL-encoded into the booking URL.
									orderJson.put("transactionType", "K3");
									url.append("https://bank.example/ib/rest/train/bookTicket?json=");
									url.append(URLEncoder.encode(orderJson.toString(), "UTF-8"));
								}else{	
									orderJson.put("contactFirstName", firstNameText.getText().toString());
									orderJson.put("contactPhone", phoneText.getText().toString());
									orderJson.put("contactTitle", passengerTypeText.getText().toString());
									
									json.put("type", "A");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									json.put("idNumber", idNumberText.getText().toString());
									json.put("member", "N");
									passengerArray.put(json);
									
									if(orderJson.getString("passengerList")!=null && !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
									
									// Relaunch with the lowered counts. Example: 2 adults and 1
									// infant send counts 1,0,1, then 0,0,1, and the third screen
									// shows the infant form and sends the order.
									Intent intent = new Intent(this, PurchaseTiketKaiPassengersActivity.class);
									intent.putExtra("result", orderJson.toString());
									intent.putExtra("passengerAdult", json.toString());
									intent.putExtra("dewasa", String.valueOf(adultCount));
									intent.putExtra("anak", String.valueOf(childCount));
									intent.putExtra("bayi", String.valueOf(infantCount));
									intent.putExtra("portfolio", portfolio);
									intent.putExtra("temmp", "recursive");
									
									startActivityForResult(intent, 1);
								}
							}
						}else if(remainingCount>0 && childCount>0){
							if(!TextUtils.isNotBlank(birthDateText.getText().toString())){
								new AlertDialog.Builder(this)
		        				.setTitle(getString(R.string.header_pesan))
		        				.setMessage(getString(R.string.alert_message_birthday))
		        				.setNeutralButton(getString(R.string.button_tutup), null)
		        				.show();
							}else if (yearDiff < 3 || yearDiff > 10) {
							new AlertDialog.Builder(this)
            				.setTitle(getString(R.string.header_pesan))
            				.setMessage(getString(R.string.alert_message_3dan10))
            				.setNeutralButton(getString(R.string.button_tutup), null)
            				.show();
							}else{ --childCount; --remainingCount;
								if(remainingCount == 0){ //------ jika penumpang anak sudah diinput semua
									// A child's birthDate is the text shown in the field, in the
									// dd-MMM-yyyy form written by updateDateText.
									json.put("type", "C");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									json.put("birthDate", birthDateText.getText().toString());
									json.put("member", "N");
									passengerArray.put(json);
									
									if(orderJson.getString("passengerList")!=null && !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
							
									orderJson.put("transactionType", "K3");
									url.append("https://bank.example/ib/rest/train/bookTicket?json=");
									url.append(URLEncoder.encode(orderJson.toString(), "UTF-8"));
								}else{	
									json.put("type", "C");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									json.put("birthDate", birthDateText.getText().toString());
									json.put("member", "N");
									passengerArray.put(json);

									
									if(orderJson.getString("passengerList")!=null && !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
								
									Intent intent = new Intent(this, PurchaseTiketKaiPassengersActivity.class);
									intent.putExtra("result", orderJson.toString());
									intent.putExtra("passengerChild", json.toString());
									intent.putExtra("dewasa", String.valueOf(adultCount));
									intent.putExtra("anak", String.valueOf(childCount));
									intent.putExtra("bayi", String.valueOf(infantCount));
									intent.putExtra("portfolio", portfolio);
									intent.putExtra("temmp", "recursive");
			
									startActivityForResult(intent, 1);
								}
							}
						}else if(remainingCount>0 && infantCount>0){
							if(!TextUtils.isNotBlank(birthDateText.getText().toString())){
								new AlertDialog.Builder(this)
		        				.setTitle(getString(R.string.header_pesan))
		        				.setMessage(getString(R.string.alert_message_lahir))
		        				.setNeutralButton(getString(R.string.button_tutup), null)
		        				.show();
							}else if (monthDiff > 36 || (monthDiff == 36 && dayDiff > 0)) {
							new AlertDialog.Builder(this)
            				.setTitle(getString(R.string.alert_message))
            				.setMessage(getString(R.string.alert_message_3tahun))
            				.setNeutralButton(getString(R.string.button_tutup), null)
            				.show();
							}
							else if (yearDiff < 0) {
								new AlertDialog.Builder(this)
	            				.setTitle(getString(R.string.alert_message))
	            				.setMessage(getString(R.string.alert_message_lebih_tahun))
	            				.setNeutralButton(getString(R.string.button_tutup), null)
	            				.show();
							}else if(monthDiff == 0 && dayDiff < 0){
								new AlertDialog.Builder(this)
	            				.setTitle(getString(R.string.alert_message))
	            				.setMessage(getString(R.string.alert_message_lebih_hari))
	            				.setNeutralButton(getString(R.string.button_tutup), null)
	            				.show();
							}else if(monthDiff >= 0) {
								--infantCount; --remainingCount;
								if(remainingCount == 0){ //------ jika penumpang bayi sudah diinput semua	
									SimpleDateFormat sdfLong = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
									json.put("type", "I");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									// An infant's birthDate comes from the static calendar,
									// formatted as "dd MM yyyy HH:mm:ss", not from the text field.
									json.put("birthDate", sdfLong.format(calendar.getTime()));
									json.put("member", "N");
									passengerArray.put(json);

									
									if(orderJson.getString("passengerList")!=null 
											&& !orderJson.getString("passengerList").equals(null) 
											&& !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
							
									orderJson.put("transactionType", "K3");
									url.append("https://bank.example/ib/rest/train/bookTicket?json=");
									url.append(URLEncoder.encode(orderJson.toString(), "UTF-8"));
								}else{	
									SimpleDateFormat sdfLong = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
									json.put("type", "I");
									json.put("phone", phoneText.getText().toString());
									json.put("firstName", firstNameText.getText().toString());
									json.put("birthDate", sdfLong.format(calendar.getTime()));
									json.put("member", "N");
									passengerArray.put(json);
									
									if(orderJson.getString("passengerList")!=null 
											&& !orderJson.getString("passengerList").equals(null) 
											&& !orderJson.getString("passengerList").equals("null")){
										orderJson.put("passengerList", passengerArray);
									}else{ orderJson.put("passengerList", passengerArray); }
								
									// Same relaunch as the other types, with this infant's object
									// also passed as the "passengerInfant" extra.
									Intent intent = new Intent(this, PurchaseTiketKaiPassengersActivity.class);
									intent.putExtra("result", orderJson.toString());
									intent.putExtra("passengerInfant", json.toString());
									intent.putExtra("dewasa", String.valueOf(adultCount));
									intent.putExtra("anak", String.valueOf(childCount));
									intent.putExtra("bayi", String.valueOf(infantCount));
									intent.putExtra("portfolio", portfolio);
									intent.putExtra("temmp", "recursive");
			
									startActivityForResult(intent, 1);
								}
								
							}else {new AlertDialog.Builder(this)
            				.setTitle(getString(R.string.alert_message))
            				.setMessage(getString(R.string.alert_message_lebih_bulan))
            				.setNeutralButton(getString(R.string.button_tutup), null)
            				.show();}
						} 
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						UrlEncodedFormEntity e = new UrlEncodedFormEntity(params, HTTP.UTF_8);
	                    // JsonFetchTask gets this activity as both context and callback, so the
	                    // reply comes back to onResult.
	                    String urlStr = url.toString();
						// url stays empty unless the last passenger was just accepted.
						if (urlStr.length() > 0) new JsonFetchTask(this, this).execute(urlStr, 0); 
						}
						catch(JSONException e){
							// A missing passengerList or another JSON failure is only logged;
							// counts already lowered on this screen stay lowered.
							Log.e("JSONException",e.getMessage());
						} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
						}
					
					}
				} else if (v.getId() == R.id.backBtn) {
					// Back uses the same onBackPressed path as the hardware key.
					if (AppUtil.isNetworkAvailable(this)) {
			          	onBackPressed();
					}
				}
			} else {
				new AlertDialog.Builder(this).setTitle("Pesan").setMessage(
						R.string.error_koneksiTerputus).setNeutralButton(
						getString(R.string.button_tutup), null).show();
				return;
			}
	}

    /**
     * Only id 0, requested by the date row through showDialog(0), is handled. The picker opens on
     * the reference date fields and reports through dateSetListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:

            	// If currentYear is 12 or less, an alert is shown instead and null is returned, so
            	// no picker is created.
            	if(currentYear > 12){
	            return new DatePickerDialog(this, 3, dateSetListener,
	                    currentYear, currentMonth, currentDay);
            	}else{
            		new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan)).setMessage(getString(R.string.label_kai_pesan_12_umur))
            			.setNeutralButton(getString(R.string.button_tutup), null).show();
            	}
        }
        return null;
    }
	
}
