/*
 * Third step of BPJS registration: shows the JHT, JKK, JKM, registration and total amounts from
 * the fee reply (jsonIuran) and copies them into the Bpjs parcel. If that reply's registStatus is
 * unregistered, the user picks province, city and office in cascading spinners, and the office
 * code goes to PaymentBPJSRegistrationConfirmActivity. Otherwise the register button chains
 * getPki, getBpjsIkinik2 and inquiryKodeIuran2, and the last reply opens
 * PaymentBPJSPaymentConfirmActivity. Pending flags, set before each request and cleared in
 * onResult, tell onResult which reply arrived.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjs.payment.PaymentBPJSPaymentConfirmActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSRegistrationInput3Activity extends MyListActivity implements View.OnClickListener, ResultCallback {

	private Button cancelButton;
	private Button registButton;
	
	/**
	 * Each names array runs parallel to its codes array, with a placeholder at index 0 whose code
	 * is empty. validateRegion rejects position 0, and onClick reads the code at the selected
	 * position.
	 */
	private String[] stateNames;
	/**
	 * Package-visible, as are the city and office arrays, spinners and list flags, so the spinner
	 * listener objects built with this activity in onCreate can reach them.
	 */
	String[] stateCodes;
	String[] cityNames;
	String[] cityCodes;
	String[] officeNames;
	private String[] officeCodes;
	
	Bpjs bpjs;
	
	/**
	 * Fee reply parsed in onCreate. requestRegionList adds provinceCode or stateCode to it and
	 * sends it as the region request body.
	 */
	private JSONObject iuranJson;
	
	/**
	 * Raw fee reply string, passed on unchanged as rest_result for an unregistered customer.
	 */
	private String jsonIuran;
	private String jsonProv;
	
	private String jhtAmount;
	private String jkkAmount;
	private String jkmAmount;
	private String registAmount;
	private String totalPayAmount;
	
	/**
	 * Set when a city or office list is requested; if both are set, onResult handles the city list
	 * first.
	 */
	boolean cityListPending;
	boolean officeListPending;
	/**
	 * Chain flags for a registered customer, used in the order pki, ikinik, check; onResult clears
	 * each one before the next request sets the following flag.
	 */
	private boolean pkiPending;
	private boolean ikinikPending;
	private boolean checkPending;
	
	Spinner citySpinner;
	Spinner officeSpinner;
	/**
	 * Taken from the optional payment extra and false by default; it decides the registration flag
	 * sent to the payment confirm screen.
	 */
	private boolean isPayment;
	
	/**
	 * Stays true unless onCreate finds registStatus unregistered; it chooses between the region
	 * flow and the inquiry chain.
	 */
	private boolean isRegistered = true;
	
	private Spinner stateSpinner;
	
	/**
	 * Builds the common request from Bpjs getters whose names differ from the JSON keys, then
	 * picks the endpoint by type. "kodeIuran" goes to getBpjsIkinik2 with two extra fields and
	 * sets ikinikPending; any other type goes to inquiryKodeIuran2 with the given code and sets
	 * checkPending.
	 */
	private void sendInquiry(String iuranCode, String type) {
		try {
			StringBuffer url = new StringBuffer();
			String suburl = "";
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customerId", bpjs.getId());
			jsonObject.put("cardNumber", bpjs.getCustomerName());
			jsonObject.put("accountType", bpjs.getFamilyCardNumber());
			jsonObject.put("terminalId", bpjs.getMerchantName());
			jsonObject.put("merchantType", bpjs.getMerchantCode());
			jsonObject.put("currencyCode", bpjs.getTerminalId());
			jsonObject.put("transactionType", bpjs.getReceiptNumber());	
			
			if (type.equals("kodeIuran")) {
				suburl = "bpjs/getBpjsIkinik2?";
				ikinikPending = true;
				jsonObject.put("cardElectronic", bpjs.getBranchCode());
				jsonObject.put("accountNumber", bpjs.getCustomerId());
			} else {
				suburl = "bpjs/inquiryKodeIuran2?";
				checkPending = true;
				jsonObject.put("kodeIuran", iuranCode);
			}
			
			url.append("https://bank.example/ib/rest/")
				   .append(suburl)
				   .append("json=")
				   .append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			
			new JsonFetchTask(this, this).execute(url.toString(), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first unselected level in province, city, office order, or an empty string when
	 * all three are chosen.
	 */
	private String validateRegion() {
		String errMsg = "";
		if (stateSpinner.getSelectedItemPosition() == 0) {
			errMsg = "Provinsi belum dipilih";
		} else if (citySpinner.getSelectedItemPosition() == 0) {
			errMsg = "Kabupaten/Kota belum dipilih";
		} else if (officeSpinner.getSelectedItemPosition() == 0) {
			errMsg = "Kantor cabang belum dipilih";
		}
		
		return errMsg;
	}
	
	// Puts the city and office spinners back to the placeholder alone.
	static void resetCities(PaymentBPJSRegistrationInput3Activity activity) {
		// Codes and names stay one-element arrays, so a later lookup at position 0 stays in range.
		activity.cityCodes = new String[] { "" };
		activity.cityNames = new String[] { "-Pilih Salah Satu-" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner_component2, activity.cityNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.citySpinner.setAdapter(adapter);
		resetOffices(activity);
	}

	// Puts the office spinner back to the placeholder alone.
	static void resetOffices(PaymentBPJSRegistrationInput3Activity activity) {
		activity.officeCodes = new String[] { "" };
		activity.officeNames = new String[] { "-Pilih Salah Satu-" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner_component2, activity.officeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.officeSpinner.setAdapter(adapter);
	}

	/**
	 * For "province", stateIndex indexes stateCodes, and the old stateCode is removed so a city
	 * from an earlier province is not sent along. Otherwise it indexes cityCodes, and the city
	 * code is stored under stateCode. With two provinces loaded, index 2 sends the second one's
	 * code, since index 0 is the placeholder.
	 */
	public final void requestRegionList(int stateIndex, String urlSuffix) {
		try {
			StringBuffer suburl = new StringBuffer();
			if (urlSuffix.equals("province")) {
				if (iuranJson.has("stateCode")) {
					iuranJson.remove("stateCode");
				}
				iuranJson.put("provinceCode", stateCodes[stateIndex]);
				suburl.append("bpjs/getkotabpjs2?");
				cityListPending = true;
			} else {
				iuranJson.put("stateCode", cityCodes[stateIndex]);
				suburl.append("bpjs/getkantorbpjs2?");
				officeListPending = true;
			}
	
			String urlParam = URLEncoder.encode(iuranJson.toString(), "UTF-8");
			StringBuffer url = new StringBuffer();
			
			url.append("https://bank.example/ib/rest/")
				   .append(suburl.toString())
				   .append("json=")
				   .append(urlParam);
			
			new JsonFetchTask(this, this).execute(url.toString(), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onResult(Object... values){
		String result = (String) values[0];
		if (AppUtil.isValidResponse(result, this)) {
			// City and office replies both use the kodeKota and namaKota arrays.
			if (cityListPending | officeListPending) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray codeArray = jsonObject.getJSONArray("kodeKota");
					JSONArray nameArray = jsonObject.getJSONArray("namaKota");
					
					if (cityListPending) {
						cityListPending = false;
						// One extra slot holds the placeholder: a reply with 3 cities gives arrays
						// of 4, with codes at positions 1 to 3.
						cityCodes = new String[codeArray.length() + 1];
						cityNames = new String[cityCodes.length];
						cityCodes[0] = "";
						cityNames[0] = "-Pilih Salah Satu-";
						for (int i = 0; i < nameArray.length(); i++) {
							cityCodes[i + 1] = codeArray.getString(i);
							cityNames[i + 1] = nameArray.getString(i);
						}
						ArrayAdapter<String> kotaAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, cityNames);
						kotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(kotaAdapter);
						
						// A new city list resets the office choices to the placeholder.
						officeNames = new String[1];
						officeNames[0]="-Pilih Salah Satu-";
						ArrayAdapter<String> kantorAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, officeNames);
						kantorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						officeSpinner.setAdapter(kantorAdapter);
					
					} else if (officeListPending) {
						officeListPending = false;
						officeCodes = new String[codeArray.length() + 1];
						officeNames = new String[officeCodes.length];
						officeCodes[0] = "";
						officeNames[0] = "-Pilih Salah Satu-";
						for (int i = 0; i < nameArray.length(); i++) {
							officeCodes[i + 1] = codeArray.getString(i);
							officeNames[i + 1] = nameArray.getString(i);
						}
						ArrayAdapter<String> kantorAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, officeNames);
						kantorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						officeSpinner.setAdapter(kantorAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (pkiPending) {
				pkiPending = false;
				sendInquiry("", "kodeIuran");
			} else if (ikinikPending) {
				ikinikPending = false;
				String iuranCode = "";
				try {
					// The kodeIuran from the ikinik reply is forwarded in the inquiry request.
					iuranCode = new JSONObject(result).getString("kodeIuran");
					sendInquiry(iuranCode, "checkdata");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (checkPending) {
				checkPending = false;
				Intent intent = new Intent(this, PaymentBPJSPaymentConfirmActivity.class);
				intent.putExtra("bpjs", bpjs);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
				// registration is the inverse of isPayment.
				if (isPayment) {
					intent.putExtra("registration", false);
				} else {
					intent.putExtra("registration", true);
				}
				// The inquiry reply body is passed on as rest_result.
				intent.putExtra("rest_result", result);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			onBackPressed();
		} else if (v == cancelButton) {
			// Starts the registration flow over from its first screen, keeping the portfolio.
			startActivity(new Intent(this, PaymentBPJSRegistrationActivity.class).putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio")));
			finish();
		} else if (v == registButton) {
			if (!isRegistered) {
				// belum terdaftar
				if (!validateRegion().equals("")) {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.header_pesan))
						.setMessage(validateRegion())
						.setNeutralButton(
						getString(R.string.button_tutup),
						null)
						.show();
				} else {
					// The chosen office code is stored in the Bpjs error code field.
					bpjs.setErrorCode(officeCodes[officeSpinner.getSelectedItemPosition()]);
					Intent intent = new Intent(this, PaymentBPJSRegistrationConfirmActivity.class);
					intent.putExtra("bpjs", bpjs);
					intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
					// Passes the raw fee string, not the iuranJson object that region requests
					// have added to.
					intent.putExtra("rest_result", jsonIuran);
					startActivity(intent);
					finish();
				}
			} else {
				try {
					// Set before sending so the getPki reply takes the pki branch in onResult.
					pkiPending = true;
					StringBuffer url = new StringBuffer();
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("customerId", bpjs.getId());
					jsonObject.put("cardNumber", bpjs.getCustomerName());
					jsonObject.put("accountType", bpjs.getFamilyCardNumber());
					jsonObject.put("terminalId", bpjs.getMerchantName());
					jsonObject.put("merchantType", bpjs.getMerchantCode());
					jsonObject.put("currencyCode", bpjs.getTerminalId());
					// A fixed transaction type here, whereas sendInquiry sends
					// bpjs.getReceiptNumber().
					jsonObject.put("transactionType", "BI");
					jsonObject.put("cardElectronic", bpjs.getBranchCode());
					
					// dataIuran comes from the fee reply when present, copied into the Bpjs in
					// onCreate.
					jsonObject.put("dataIuran", bpjs.getPaymentMethod());
					
					url.append("https://bank.example/ib/rest/")
						   .append("bpjs/getPki?json=")
						   .append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
					
					new JsonFetchTask(this, this).execute(url.toString(), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		
		setContentView(R.layout.base_page);
		LinearLayout layoutBasePage = (LinearLayout)findViewById(R.id.linearLayoutBasePage);
		
		View bpjsRegistrationPage = getLayoutInflater().inflate(R.layout.payment_bpjs_registration_input3_page, null);
		
		TextView headerText = (TextView)bpjsRegistrationPage.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs));
		layoutBasePage.addView(bpjsRegistrationPage);
		
		Bundle extras = getIntent().getExtras();
		bpjs = (Bpjs) extras.getParcelable("bpjs");
		jsonIuran = extras.getString("jsonIuran");
		// jsonProv is optional and is read only in the unregistered case.
		if (extras.containsKey("jsonProv")) {
			jsonProv = extras.getString("jsonProv");
		}
		
		if (extras.containsKey("payment")) {
			isPayment = extras.getBoolean("payment");
		}
		
		try {
			iuranJson = new JSONObject(jsonIuran);
			// Only an unregistered status loads the provinces and switches to the region flow; any
			// other value leaves a placeholder-only province list.
			if (iuranJson.getString("registStatus").equalsIgnoreCase("unregistered")) {
				isRegistered = false;
				JSONArray provinceArray = new JSONObject(jsonProv).getJSONArray("masterObj");
				stateCodes = new String[provinceArray.length() + 1];
				stateNames = new String[provinceArray.length() + 1];
				
				stateCodes[0] = "";
				stateNames[0] = "-Pilih Salah Satu-";
				
				for (int i = 0; i < provinceArray.length(); i++) {
					stateCodes[i + 1] = provinceArray.getJSONObject(i).getString("kode");
					stateNames[i + 1] = provinceArray.getJSONObject(i).getString("nama");
				}
			} else {
				stateNames = new String[1];
				stateNames[0] = "-Pilih Salah Satu-";
			}
				
			jhtAmount = iuranJson.getString("jht");
			jkkAmount = iuranJson.getString("jkk");
			jkmAmount = iuranJson.getString("jkm");
			registAmount = iuranJson.getString("registAmount");
			totalPayAmount = iuranJson.getString("total_bayar");
			
			if (iuranJson.has("dataIuran")) {
				bpjs.setPaymentMethod(iuranJson.getString("dataIuran"));
			}
			
			// Amounts are kept in Bpjs fields with other names: jht in amount, jkk in adminFee,
			// jkm in penalty, registAmount in discount and total_bayar in tax. Each string must
			// parse as a double.
			bpjs.setAmount(Double.parseDouble(jhtAmount));
			bpjs.setAdminFee(Double.parseDouble(jkkAmount));
			bpjs.setPenalty(Double.parseDouble(jkmAmount));
			bpjs.setDiscount(Double.parseDouble(registAmount));
			bpjs.setTax(Double.parseDouble(totalPayAmount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TextView jhtDisplay = (TextView)findViewById(R.id.jhtDisplay);
		TextView jkkDisplay = (TextView)findViewById(R.id.jkkDisplay);
		TextView jkmDisplay = (TextView)findViewById(R.id.jkmDisplay);
		TextView registDisplay = (TextView)findViewById(R.id.registDisplay);
		TextView totalPayDisplay = (TextView)findViewById(R.id.totalPayDisplay);
		
		stateSpinner = (Spinner)findViewById(R.id.stateSpinner);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, stateNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(dataAdapter);
		
		citySpinner = (Spinner)findViewById(R.id.citySpinner);
		cityNames = new String[1];
		cityNames[0] = "-Pilih Salah Satu-";
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		
		officeSpinner = (Spinner)findViewById(R.id.officeSpinner);
		officeNames = new String[1];
		officeNames[0] = "-Pilih Salah Satu-";
		ArrayAdapter<String> officeAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, officeNames);
		officeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		officeSpinner.setAdapter(officeAdapter);
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		registButton = (Button)findViewById(R.id.registButton);
		
		// A registered customer skips the region choice, so the spinners are hidden and the button
		// takes the button_lanjutkan text.
		if (isRegistered) {
			stateSpinner.setVisibility(View.GONE);
			citySpinner.setVisibility(View.GONE);
			officeSpinner.setVisibility(View.GONE);
			registButton.setText(getString(R.string.button_lanjutkan));
		}
	
		jhtDisplay.setText(CurrencyFormatter.formatNumber(jhtAmount));
		jkkDisplay.setText(CurrencyFormatter.formatNumber(jkkAmount));
		jkmDisplay.setText(CurrencyFormatter.formatNumber(jkmAmount));
		registDisplay.setText(CurrencyFormatter.formatNumber(registAmount));
		totalPayDisplay.setText(CurrencyFormatter.formatNumber(totalPayAmount));
		
		backBtn.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		
		// Only the province and city spinners get selection listeners; the office choice is read
		// only when the register button is pressed.
		stateSpinner.setOnItemSelectedListener(new PaymentBPJSRegistrationProvinceListener(this));
		citySpinner.setOnItemSelectedListener(new PaymentBPJSRegistrationCityListener(this));
	}
}
