/*
 * Collects a train trip (origin and destination station, departure date, adult and infant counts,
 * and the account), checks it, and sends it as a URL-encoded JSON inquiry. The station fields are
 * filled by fetching the station list, storing it in UserSession and opening
 * PurchaseTiketKaiDestinationActivity, and the date comes from a DatePickerDialog. Every request
 * goes through JsonFetchTask with this activity as the ResultCallback. The pendingRequest field is
 * set just before each request and tells onResult whether the reply is a station list or a
 * schedule search. A non-empty schedule opens PurchaseTiketKaiSearchActivity under request code 1,
 * and onActivityResult passes its navigation flags back up before finishing.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat instances that onClick builds without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat") 
public class PurchaseTiketKaiManualActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {

    private static LinearLayout containerSelected;
    private Button submitButton;
	private TextView childPlusButton;	
	private TextView childMinusButton;
	private TextView adultPlusButton;
	private TextView adultMinusButton;
	/**
	 * These calendars are static, so each new instance's onCreate replaces them with the current
	 * moment rather than keeping a date picked by an earlier screen.
	 */
	public static Calendar departureCalendar = Calendar.getInstance();
	public static Calendar todayCalendar = Calendar.getInstance();
	TextView departureText;
	/**
	 * The view references are static, so the latest onCreate overwrites them; onClick and onResult
	 * read the account number and station codes from their text.
	 */
	public static TextView accountText;
	public static TextView fromStationText;
	public static TextView fromCityText;
	public static TextView toStationText;
	public static TextView toCityText;
	private RelativeLayout accountContainer;
	private LinearLayout fromContainer;
	private LinearLayout toContainer;
	private LinearLayout departureDateContainer;
	private RelativeLayout addPassengerLayout;
	/**
	 * Holds "From" or "To", recorded when a station container is tapped and passed on as the
	 * "stasiun" extra once the station list arrives.
	 */
	private String stationDirection;
	/**
	 * Holds "search" or STASIUN_TAG; onResult branches on it, so it must be set before the
	 * matching JsonFetchTask starts.
	 */
	String pendingRequest;
	private static final String STASIUN_TAG = "stasiun";
    private int adultsStartCount 	= 0;
	private int infantsStartCount 	= 0;	
	TextView adultCountText;
	TextView infantCountText;	
	/**
	 * These are the starting counts shown on screen: one adult and no infants, which passes the 1
	 * to 4 passenger rule in onClick.
	 */
	int adultCount = 1;
	int infantCount = 0;
	/**
	 * Seeded in onCreate from departureCalendar; these fields give the date picker its initial
	 * date and drive the 90-day check in onClick.
	 */
	int selectedYear;
	int selectedMonth;
	int selectedDay;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		setListName(getResources().getString(R.string.label_idPelanggan));
		super.onCreate(savedInstanceState);
		
		// The base onCreate can finish the activity, so the method returns before touching any
		// views.
		if (isFinishing()) return;
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
        // The page is appended into the base screen's main container, which is why the later
        // findViewById calls on the activity can find its views.
        View layout = getLayoutInflater().inflate(R.layout.purchase_kai_manual_page, null);
        
        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_tiketKereta));
        
        linearLayout.addView(layout);
		
		// The static calendars are reset here so a new screen starts from the current date and not
		// from a previous instance's selection.
		departureCalendar = Calendar.getInstance(); // tambahkan ini untuk menampilkan tangga sekarang
		todayCalendar = Calendar.getInstance();
	
        accountContainer = (RelativeLayout) findViewById(R.id.linearContainerAccount);
        accountContainer.setOnClickListener(this);
        
        fromContainer = (LinearLayout) findViewById(R.id.linearContainerFrom);
        fromContainer.setOnClickListener(this);

        toContainer = (LinearLayout) findViewById(R.id.linearContainerTo);
        toContainer.setOnClickListener(this);
				
        departureDateContainer = (LinearLayout) findViewById(R.id.linearDepartureDate);
        departureDateContainer.setOnClickListener(this);
        
        departureText  = (TextView) findViewById(R.id.departureValText);
        
        selectedYear = departureCalendar.get(Calendar.YEAR);
		selectedMonth = departureCalendar.get(Calendar.MONTH);
		selectedDay = departureCalendar.get(Calendar.DAY_OF_MONTH);
        
        accountText = (TextView) findViewById(R.id.account);
        // This second assignment replaces the first, so accountText ends up as the bottomtext view
        // of the inherited layout field, and that view's text is sent as the account number.
        accountText = (TextView) this.layout.findViewById(R.id.bottomtext);
           
        fromStationText = (TextView) findViewById(R.id.fromValText);
        fromCityText = (TextView) findViewById(R.id.kotaFromValText);
		
        toStationText = (TextView) findViewById(R.id.toValText);
        toCityText = (TextView) findViewById(R.id.kotaToValText);
		
        // Looked up in the inherited layout field rather than in the page just inflated.
        submitButton = (Button) this.layout.findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);

		adultCountText = ((TextView)findViewById(R.id.jumlah_dewasa));
		adultCountText.setText(String.valueOf(adultCount));
		
		infantCountText = ((TextView)findViewById(R.id.jumlah_kecil));
		infantCountText.setText(String.valueOf(infantCount));
		
        containerSelected = (LinearLayout) findViewById(R.id.linearContainerSelected);
        containerSelected.setOnClickListener(this);
        
		adultCountText.setText("1");
		infantCountText.setText("0");
		infantCountText.setText("0");
		
		adultPlusButton = (TextView) findViewById(R.id.btn_dewasa_plus);
		// Each counter button gets its own listener object holding this activity.
		adultPlusButton.setOnClickListener(new AdultIncrementListener(this));
		
		adultMinusButton = (TextView) findViewById(R.id.btn_dewasa_minus);
		adultMinusButton.setOnClickListener(new AdultDecrementListener(this));
		
		childPlusButton = (TextView) findViewById(R.id.btn_kecil_plus);
		childPlusButton.setOnClickListener(new InfantIncrementListener(this));
		
		childMinusButton = (TextView) findViewById(R.id.btn_kecil_minus);
		childMinusButton.setOnClickListener(new InfantDecrementListener(this));
        
        addPassengerLayout = (RelativeLayout) findViewById(R.id.tambahDaftarLayout);
        // The passenger-list section stays hidden on this screen.
        addPassengerLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog; onClick requests it with showDialog(0) when the departure
		// date row is tapped. Any other id returns null.
		switch (id) {
		case 0:
			// set date picker as current date
			DatePickerDialog dialog = new DatePickerDialog(this,
					 android.R.style.Theme_Holo_Light_Dialog_MinWidth,
					dateSetListener, selectedYear, selectedMonth,
					selectedDay);
			// The window background is made transparent, and the dialog is shown here as well as
			// returned.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.show();
			
			return dialog;
		}
		return null;
	}

	/**
	 * Field initializers run at construction, so the listener exists before onCreateDialog can
	 * pass it to the picker.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new ManualDateSetListener(this);
	
	/**
	 * Static helper that writes one string into each of two views, so callers can fill a short and
	 * a long label in one call.
	 */
	public static void setTwoTexts(TextView bottomText, String shortText, TextView labelText, String longText) {
		bottomText.setText(shortText);
		labelText.setText(longText);
    }

	// Shows the calendar's date in the given view as dd-MMM-yyyy
	static void showDate(TextView view, Calendar calendar) {
		view.setText(DateFormatUtil.getDateFormat("dd-MMM-yyyy").format(calendar.getTime()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the PurchaseTiketKaiSearchActivity launch in onResult.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The keys are checked in this order and only the first one present is
						// forwarded. The same key is returned with RESULT_OK and the activity
						// finishes, so the flag travels back through each screen in the chain. A
						// result without any of these keys leaves this screen open.
						if (bundle.getString("wantLogout") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantLogout", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantHome") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantHome", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantAccountMain") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantAccountMain", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantInbox") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantInbox", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantAdmin") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantAdmin", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantLocation") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantLocation", "true");

							setResult(RESULT_OK, intent);
							finish();
						} else if (bundle.getString("wantMessage") != null) {
							Intent intent = new Intent();
							intent.putExtra("wantMessage", "true");

							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The date bounds are computed on every click, before the network check: minDate is now
		// and maxDate is now plus 90 days.
		Calendar minCal = Calendar.getInstance();
		Calendar selectedCal = Calendar.getInstance();
		Date minDate = minCal.getTime();
		// set(year, month, day) keeps selectedCal's current time of day, so the difference from
		// minDate is almost exactly a whole number of days.
		selectedCal.set(selectedYear, selectedMonth, selectedDay);
		Date selectedDate = selectedCal.getTime();
		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(minDate);
		maxCal.add(Calendar.DATE, 90);
		Date maxDate = maxCal.getTime();
		long diffMnDate = minDate.getTime();
		long diff = selectedDate.getTime() - diffMnDate;
		// Integer division truncates, so a date 89 days ahead gives 89 and passes, while a date 90
		// days ahead gives 90 and is rejected below.
		long diffInDays = diff/(24*3600*1000); 
		String checkDepartureDate = "";
		// Without a network, every click only shows the disconnected alert.
		if(AppUtil.isNetworkAvailable(this)){
			if (v.getId() == R.id.submitBtn) {
				// The checks run in order and the first failing one shows its alert and stops the
				// submit; the literal "Pilih" in a station field counts as not selected.
				if(fromStationText.getText().toString().equals("Pilih") && toStationText.getText().toString().equals("Pilih")){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
				        .setTitle(getString(R.string.alert_message))
				        .setMessage(getString(R.string.alert_message_pilih_stasiun))
				        .setNeutralButton(getString(R.string.button_tutup), null)
				        .show();
				}else if(fromStationText.getText().toString().equals("Pilih")){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
				        .setTitle(getString(R.string.alert_message))
				        .setMessage(getString(R.string.alert_message_pilih_stasiun_asal))
				        .setNeutralButton(getString(R.string.button_tutup), null)
				        .show();
				}else if(toStationText.getText().toString().equals("Pilih")){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_pilih_stasiun_tujuan))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if(fromStationText.getText().toString().equals(toStationText.getText().toString())){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_asal_tujuan))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if(departureText.getText().toString().equals(getString(R.string.label_departure_date))){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_pilih_tangal))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if((Integer.valueOf(adultCountText.getText().toString())+Integer.valueOf(infantCountText.getText().toString()))>4){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_max_penumpang))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if((Integer.valueOf(adultCountText.getText().toString())+Integer.valueOf(infantCountText.getText().toString()))<=0){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_min_penumpang))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if((Integer.valueOf(infantCountText.getText().toString())) > (Integer.valueOf(adultCountText.getText().toString()))){
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_infant))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if(!(((departureCalendar.getTime().getTime() - new Date().getTime())/(24*3600*1000)) >= 0)) {
					checkDepartureDate = new SimpleDateFormat("dd-MM-yyyy ").format(maxDate);
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(getString(R.string.alert_message_tanggal))
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else if(diffInDays >= 90){
					SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
					checkDepartureDate = df.format(maxDate);
					String Text = getString(R.string.alert_message_90hari);
					Text += df.format(maxDate);
					new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
			        .setTitle(getString(R.string.alert_message))
			        .setMessage(Text)
			        .setNeutralButton(getString(R.string.button_tutup), null)
			        .show();
				}else {
					// Onclick Submit Button.
					AppUtil.showProgress(PurchaseTiketKaiManualActivity.this);
		    		
					String url = "https://mobile-banking.example/ib/rest/train/inquiryTrain?";
					String jsonText = null;
					JSONObject jsonObject = new JSONObject();
					try{
				    	UserSession session  = UserSession.getInstance();
				    	
						//format untuk mengkonversi tangal setelah di pilih di date picker
						SimpleDateFormat departureDateFormat = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
				    	
						// Set before the fetch so that onResult handles the reply as a schedule
						// search.
						pendingRequest = "search";

						jsonObject.put("originCode", fromStationText.getText().toString());
						jsonObject.put("destinationCode", toStationText.getText().toString());
						// The departure date is sent with its time of day, in day-month-year order
						// separated by spaces.
						jsonObject.put("departureDate", departureDateFormat.format(departureCalendar.getTime()));
						jsonObject.put("transactionType", "K0");
						jsonObject.put("accountNumber", accountText.getText().toString());
						jsonObject.put("adult",  adultCountText.getText().toString());
						jsonObject.put("infant", infantCountText.getText().toString());
						
						jsonText = jsonObject.toString();
				    	
				    	// The whole JSON text is URL-encoded into a single json query parameter.
				    	url = url+"json="+URLEncoder.encode(jsonText, "UTF-8");
				    	
						// The reply arrives in onResult. If building the JSON or encoding fails,
						// the exception is only printed and no request is sent.
						new JsonFetchTask(this, this).execute(url, 0);
					}catch(JSONException e){
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else if (v.getId() == R.id.backBtn) {
				onBackPressed();
			} else if (v.getId() == R.id.linearContainerFrom) {
				 pendingRequest = STASIUN_TAG;
				 // The direction is recorded now because onResult forwards it only after the
				 // station list has loaded.
				 stationDirection = "From";
				 AppUtil.showProgress(PurchaseTiketKaiManualActivity.this);
		    	 new JsonFetchTask(this, this).execute("https://mobile-banking.example/ib/rest/train/getStations?", 0);
			} else if (v.getId() == R.id.linearContainerTo) {
				 pendingRequest = STASIUN_TAG;
				 stationDirection = "To";
				 AppUtil.showProgress(PurchaseTiketKaiManualActivity.this);
		    	 new JsonFetchTask(this, this).execute("https://mobile-banking.example/ib/rest/train/getStations?", 0);
			} else if (v.getId() == R.id.linearDepartureDate) {
				// Triggers onCreateDialog(0), which builds the date picker.
				showDialog(0);
			} 
		}else{
			new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
	        .setTitle("Pesan")
	        .setMessage(R.string.error_koneksiTerputus)
	        .setNeutralButton(getString(R.string.button_tutup), null)
	        .show();
		}
	}

	@Override
	public final void onResult(Object... resultObject) {
		// The first element is expected to be the raw response text.
		String result = (String) resultObject[0];
		
		// The literal "stasiun" equals STASIUN_TAG, so this branch handles the station-list
		// requests started from the From and To containers.
		if (pendingRequest.equals("stasiun")) {
			String stationName, cityName, stationCode = "";
			try{
				JSONArray jsonArray = new JSONArray(result);
				// The array's first element must carry stationCode. An empty array or a non-array
				// reply throws, the exception is caught, and nothing is stored.
				if(jsonArray.getJSONObject(0).has("stationCode")){				
					// Index 0 holds a header entry, so n stations fill n+1 slots.
					String[] menuName = new String[jsonArray.length()+1];					
					menuName[0] = "isSection"+ "--" +"Silahkan Pilih Stasiun";
					for(int x = 0 ; x < jsonArray.length(); x ++){
						stationCode = ""; cityName = ""; stationName = "";						
						// getString throws when a key is missing, which abandons the loop so the
						// array is never stored; a blank value leaves the field as an empty
						// string.
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("stationCode"))){
							stationCode = jsonArray.getJSONObject(x).getString("stationCode");
						}
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("cityName"))){
							cityName = jsonArray.getJSONObject(x).getString("cityName");
						}
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("stationName"))){
							stationName = jsonArray.getJSONObject(x).getString("stationName");
						}
						// Each entry joins code and name with "--"; a station with code A and name
						// B becomes "A--B".
						menuName[x+1] = stationCode + "--" + stationName;
					}					
					UserSession.getInstance().setMenuNames(menuName);				
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// A second parse builds the same strings again, this time stored as the session's menu
			// codes.
			try{
				JSONArray jsonArray = new JSONArray(result);
				if(jsonArray.getJSONObject(0).has("stationCode")){				
					String[] menuCode = new String[jsonArray.length()+1];
					menuCode[0] = "isSection"+ "--" +"Silahkan Pilih Stasiun";
					for(int x = 0 ; x < jsonArray.length(); x ++){
						stationCode = ""; cityName = ""; stationName = "";						
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("stationCode"))){
							stationCode = jsonArray.getJSONObject(x).getString("stationCode");
						}
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("cityName"))){
							cityName = jsonArray.getJSONObject(x).getString("cityName");
						}
						if(TextUtils.isNotBlank(jsonArray.getJSONObject(x).getString("stationName"))){
							stationName = jsonArray.getJSONObject(x).getString("stationName");
						}
						menuCode[x+1] = stationCode + "--" + stationName;
					}
					UserSession.getInstance().setMenuCodes(menuCode);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Without any station list the error is shown instead of an empty station screen.
			if(UserSession.getInstance().getMenuNames() == null){
				AppUtil.isValidResponse(result, this);
				return;
			}
			// Reached whenever the session holds menu names, including names stored by an earlier
			// request. The destination screen receives only the direction; the list itself travels
			// through UserSession.
			Intent intent = new Intent(PurchaseTiketKaiManualActivity.this, PurchaseTiketKaiDestinationActivity.class);				
			intent.putExtra("stasiun", stationDirection);
			startActivity(intent);
		}else if(pendingRequest.equals("search")){
			try {
				JSONObject jsonObjectSearch=new JSONObject(result);
				// An errorCode of "0" means success. If errorCode is missing, getString throws,
				// the exception is caught, and no alert appears.
				if(jsonObjectSearch.getString("errorCode").equals("0")) {
					if(jsonObjectSearch.has("trainSchedule")) {
						// Reading trainSchedule as a string and parsing it again accepts either a
						// JSON array or a string that holds one.
						JSONArray jsonArray = new JSONArray(jsonObjectSearch.getString("trainSchedule"));
						if(jsonArray.length() > 0) {
							// Launched under request code 1 so that onActivityResult can relay
							// this screen's navigation flags. The raw reply and the form values go
							// along as extras, and portfolio comes from the base class.
							Intent intent = new Intent(PurchaseTiketKaiManualActivity.this,PurchaseTiketKaiSearchActivity.class);
							intent.putExtra("portfolio", portfolio);
							intent.putExtra("rest_result", result);
							intent.putExtra("adult", adultCountText.getText().toString());
							intent.putExtra("infant", infantCountText.getText().toString());
							intent.putExtra("accountNumber", accountText.getText().toString());
							intent.putExtra("originCode", fromStationText.getText().toString());
							intent.putExtra("destinationCode", toStationText.getText().toString());
							startActivityForResult(intent, 1);
						}else{
								new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
						        .setTitle("Message")
						        .setMessage("Route tidak tersedia")
						        .setNeutralButton(getString(R.string.button_tutup), null)
						        .show();
						}
					}else{
							new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					        .setTitle("Message")
					        .setMessage("Route tidak tersedia")
					        .setNeutralButton(getString(R.string.button_tutup), null)
					        .show();
					}
				}else{
					// The raw text is searched for this phrase before any error code is compared,
					// so it wins over a matching code.
					if(result.contains("must be greater than today")) {
							new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					        .setTitle("Message")
					        .setMessage("Tanggal keberangkatan tidak valid")
					        .setNeutralButton(getString(R.string.button_tutup), null)
					        .show();
					} else if(jsonObjectSearch.getString("errorCode").equals("10")) {
							new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					        .setTitle("Message")
					        .setMessage("Kursi tidak mencukupi atau kursi tidak tersedia")
					        .setNeutralButton(getString(R.string.button_tutup), null)
					        .show();
					} else if(jsonObjectSearch.getString("errorCode").equals("9")) {
							new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					        .setTitle("Message")
					        .setMessage("Tiket dengan waktu keberangkatan dibawah 8 jam  tidak dapat dipesan")
					        .setNeutralButton(getString(R.string.button_tutup), null)
					        .show();
					} else if(jsonObjectSearch.getString("errorCode").equals("8")) {
							new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					        .setTitle("Message")
					        .setMessage("Route Tidak Tersedia")
					        .setNeutralButton(getString(R.string.button_tutup), null)
					        .show();
					} else if(jsonObjectSearch.getString("errorCode").equals("IB-0600")) {
						// Both IB-0600 and any unlisted code show the server's fullMessage; a
						// missing fullMessage throws and no alert is shown.
						new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
				        .setTitle("Message")
				        .setMessage(jsonObjectSearch.getString("fullMessage"))
				        .setNeutralButton(getString(R.string.button_tutup), null)
				        .show();
					} else{
						new AlertDialog.Builder(PurchaseTiketKaiManualActivity.this)
					    .setTitle("Message")
					    .setMessage(jsonObjectSearch.getString("fullMessage"))
					    .setNeutralButton(getString(R.string.button_tutup), null)
					    .show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
