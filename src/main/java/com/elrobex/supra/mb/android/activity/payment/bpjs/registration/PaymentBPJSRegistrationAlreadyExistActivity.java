/*
 * Shows the data of an already registered participant and lets the user adjust the program,
 * period, salary, job and work hours before asking the server for the contribution amount.
 * onCreate reads the first lookup reply ("jsonObj") into registrationJson and the Bpjs. It reads
 * the job-location reply ("rest_result") into parallel name and code arrays for the location
 * spinner. A Calculate tap validates the fields, copies the choices into the Bpjs, overwrites the
 * matching keys in registrationJson and sends the whole object. onResult forwards the reply to the
 * next input screen with the Bpjs, the payment flag and the portfolio. JKK and JKM stay checked
 * and only show their validity dates.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSRegistrationAlreadyExistActivity extends MyListActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback {

	private Spinner periodSpinner;
	private CheckBox jhtCheck;
	private CheckBox jkkCheck;
	private CheckBox jkmCheck;
	private Button calculateButton;
	/**
	 * The first lookup reply; it is reused as the request body, so keys the user does not change
	 * are sent back as they were received.
	 */
	private JSONObject registrationJson;
	private Bpjs bpjs;
	private String[] periodOptions;
	private EditText salaryEdit;
	private EditText jobSignEdit;
	private Spinner workLocationSpinner;
	private EditText workTimeInEdit;
	private EditText workTimeOutEdit;
	private String restResult;
	private String existingJson;
	private JSONArray locationArray;
	/**
	 * locationNames and locationCodes are filled from locationArray in the same order, so one
	 * spinner position indexes both.
	 */
	private String[] locationNames;
	private String[] locationCodes;
	/**
	 * Index of the location whose code matches the reply's jobLocate; it stays 0 when none
	 * matches.
	 */
	private int selectedLocationIndex = 0;
	/**
	 * Stays false unless the "payment" extra is present; it is passed on unchanged.
	 */
	private boolean paymentFlag;
	/**
	 * The salary text as received, shown in the field as it is.
	 */
	private String salary;
	
	
	/**
	 * Returns the first failing message, or "" when all pass; both work-time fields are checked
	 * together, so either one being empty gives the same message.
	 */
	private String validateInput() {
        String message = "";
        if (salaryEdit.getText().toString().equals("")) {
            message = "Jumlah penghasilan masih kosong";
        } else if (jobSignEdit.getText().toString().equals("")) {
            message = "Jenis pekerjaan masih kosong";
        } else if (workTimeInEdit.getText().toString().equals("") | workTimeOutEdit.getText().toString().equals("")) {
            message = "Jam kerja belum lengkap";
        }

        return message;
    }

	@Override
	public final void onResult(final Object... result) {
		// The reply is passed on as a string and not parsed here; a rejected response keeps the
		// user on this screen.
		String jsonIuran = (String) result[0];
		if (AppUtil.isValidResponse(jsonIuran, this)) {
			Intent intent = new Intent(PaymentBPJSRegistrationAlreadyExistActivity.this, PaymentBPJSRegistrationInput3Activity.class);
		    intent.putExtra("bpjs", bpjs);
			intent.putExtra("jsonIuran", jsonIuran);
			intent.putExtra("payment", paymentFlag);
			intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
		    startActivity(intent);
		    finish();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Undoes any change so the box stays checked, then shows the program's active and expiry
		// dates from the Bpjs; the listener is attached only after onCreate has checked the box,
		// so setup shows no dialog.
		if (buttonView == jkkCheck) {
			jkkCheck.setChecked(true);
	    	new AlertDialog.Builder(PaymentBPJSRegistrationAlreadyExistActivity.this)
	        .setTitle(getString(R.string.header_pesan))
	        .setMessage(getString(R.string.label_bpjs_jkk) + " berlaku dari " + bpjs.getActiveDate() + " s/d " + bpjs.getExpiredDate())
	        .setNeutralButton(getString(R.string.button_tutup), null)
	        .show();
		} else if (buttonView == jkmCheck) {
			jkmCheck.setChecked(true);
	    	new AlertDialog.Builder(PaymentBPJSRegistrationAlreadyExistActivity.this)
	        .setTitle(getString(R.string.header_pesan))
	        .setMessage(getString(R.string.label_bpjs_jkm) + " berlaku dari " + bpjs.getActiveDate() + " s/d " + bpjs.getExpiredDate())
	        .setNeutralButton(getString(R.string.button_tutup), null)
	        .show();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backBtn) {
			onBackPressed();
		} 
		else if (view == calculateButton) {
			// VALIDATE INPUT
			if (!validateInput().equals("")) {
				new AlertDialog.Builder(PaymentBPJSRegistrationAlreadyExistActivity.this)
					.setTitle(getString(R.string.header_pesan))
					.setMessage(validateInput())
					.setNeutralButton(getString(R.string.button_tutup), null)
					.show();
			} else {
				// GET CHECKBOX EXTRAS
		    	if (jhtCheck.isChecked()) {
		    		// JHT follows the checkbox on every tap, replacing the value onCreate derived
		    		// from bit48.
		    		bpjs.setProgramJht(true);
		    	} else {
		    		bpjs.setProgramJht(false);
		    	}
		    	
		    	// GET PERIOD VALUE
		    	String programPeriode = periodSpinner.getSelectedItem().toString();
		    	// Keeps the text before " Bulan": for "3 Bulan", indexOf("B") is 2, so
		    	// substring(0, 1) gives "3", and "12 Bulan" gives "12"; each label in
		    	// periodOptions must keep the number, one space, then a word starting with "B".
		    	programPeriode = programPeriode.substring(0, programPeriode.indexOf("B") - 1).trim(); 
		    	bpjs.setPeriodCode(programPeriode);
		    	
		    	// SET SALARY & JOB CRITERIA
		    	bpjs.setSalary(Double.parseDouble(salaryEdit.getText().toString()));
		    	
		    	// The spinner position picks the code at the same index, because the adapter was
		    	// built from locationNames in the same order as locationCodes.
		    	bpjs.setJobLocation(locationCodes[workLocationSpinner.getSelectedItemPosition()]);
		    	
		    	bpjs.setJobSign(jobSignEdit.getText().toString());
		    	bpjs.setWorkTimeIn(workTimeInEdit.getText().toString());
		    	bpjs.setWorkTimeOut(workTimeOutEdit.getText().toString());
		    	
		    	// CALL REST SERVICE
		    	try {
		    		StringBuffer url = new StringBuffer();
			    	// put overwrites existing keys of the first reply, so the request carries the
			    	// lookup data plus the user's choices.
			    	registrationJson.put("progJht", bpjs.isProgramJht());
			    	registrationJson.put("progJkk", bpjs.isProgramJkk());
			    	registrationJson.put("progJkm", bpjs.isProgramJkm());
			    	registrationJson.put("periodeCode", bpjs.getPeriodCode());
			    	
			    	registrationJson.put("jobLocate", bpjs.getJobLocation());
			    	registrationJson.put("salary", bpjs.getSalary());
			    	registrationJson.put("jobSign", bpjs.getJobSign());
			    	registrationJson.put("jamAwal", bpjs.getWorkTimeIn());
			    	registrationJson.put("jamAkhir", bpjs.getWorkTimeOut());
			    	
			    	// The json parameter carries the whole updated object, URL-encoded.
			    	url.append("https://bank.example/ib/rest/bpjs/hitungIuran2?json=" + URLEncoder.encode(registrationJson.toString(), "UTF-8"));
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
        if (isFinishing())
            return;
        setContentView(R.layout.base_page);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = getLayoutInflater();
        View tipsView = inflater.inflate(R.layout.payment_bpjs_registration_already_exist_page, null);
        TextView headerText = (TextView) tipsView.findViewById(R.id.headerText);
        headerText.setText(getString(R.string.header_bpjs));
        linearLayout.addView(tipsView);
        // The extras are expected to hold "bpjs", "jsonObj" and "rest_result", which the
        // registration screen's second stage supplies.
        final Bundle extras = getIntent().getExtras();
        bpjs = extras.getParcelable("bpjs");
        existingJson = extras.getString("jsonObj");
        restResult = extras.getString("rest_result");
		if (extras.containsKey("payment")) {
			paymentFlag = extras.getBoolean("payment");
		}

		try {
			// A missing key or malformed text anywhere from here down throws JSONException, which
			// finishes the screen before any view is filled.
			registrationJson = new JSONObject(existingJson);
			// The job-location reply must be a JSON array.
			locationArray = new JSONArray(restResult);
			
			bpjs.setBirthPlace(registrationJson.getString("birdOfPlace"));
			bpjs.setDomisili(registrationJson.getString("domisili")); 
	        bpjs.setKecamatan(registrationJson.getString("kecamatan")); 
	        bpjs.setKelurahan(registrationJson.getString("kelurahan")); 
	        bpjs.setPostCode(registrationJson.getString("postCode")); 
	        // JHT starts off and is switched on below only if bit48 lists it; JKM and JKK are
	        // always on.
	        bpjs.setProgramJht(false); 
			bpjs.enableProgramJkm(); 
			bpjs.enableProgramJkk();
			bpjs.setFullName(registrationJson.getString("fullName"));
			bpjs.setAddress(registrationJson.getString("address"));
			bpjs.setKpj(registrationJson.getString("kpj"));
			bpjs.setActiveDate(registrationJson.getString("tglAktif"));
			bpjs.setExpiredDate(registrationJson.getString("tglExpired"));
			bpjs.setPhoneNumber(registrationJson.getString("phoneNumber"));
			bpjs.setCardNumber(registrationJson.getString("cardNumber"));
			bpjs.setAccountNumber(registrationJson.getString("accountNumber"));
			
			salary = registrationJson.getString("salary");
			bpjs.setSalary(Double.parseDouble(salary));
			// The job sign is uppercased before it is shown and sent.
			bpjs.setJobSign(registrationJson.getString("jobSign").toUpperCase());
			bpjs.setWorkTimeIn(registrationJson.getString("jamAwal"));
			bpjs.setWorkTimeOut(registrationJson.getString("jamAkhir"));
			
			// bit48 holds JSON inside a string, so it is parsed a second time; without a
			// "programObj" array JHT stays off, and the loop stops at the first "JHT" entry.
			if (registrationJson.has("bit48")) {
				JSONObject byteForty = new JSONObject(registrationJson.getString("bit48"));
				JSONArray programs = byteForty.optJSONArray("programObj");
				if (programs != null) {
					for (int i = 0; i < programs.length(); i++) {
					    if (programs.getJSONObject(i).getString("kodeProgram").equals("JHT")) {
					    	bpjs.setProgramJht(true);
					    	break;
					    }
					}
				}
			}
			
			locationNames = new String[locationArray.length()];
			locationCodes = new String[locationArray.length()];
			for (int i = 0; i < locationNames.length; i++) {
				locationNames[i] = locationArray.getJSONObject(i).getString("jobLocateName");
				locationCodes[i] = locationArray.getJSONObject(i).getString("jobLocateCode");
				
				// If codes repeat, the last match wins; with no match the first location stays
				// selected.
				if (registrationJson.getString("jobLocate").equals(locationCodes[i])) {
					selectedLocationIndex = i;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		// The leading number of each label becomes the period code in onClick, so "6 Bulan" sends
		// "6".
		periodOptions = new String[4];
		periodOptions[0] = "1 Bulan";
		periodOptions[1] = "3 Bulan";
		periodOptions[2] = "6 Bulan";
		periodOptions[3] = "12 Bulan";
		
        final TextView noKtpView = (TextView) findViewById(R.id.noKtpDisplay);
        final TextView noRegistView = (TextView) findViewById(R.id.noRegistDisplay);
        final TextView nameView = (TextView) findViewById(R.id.nameDisplay);
        final TextView addressView = (TextView) findViewById(R.id.addressDisplay);
        jhtCheck = (CheckBox) findViewById(R.id.jhtChk);
        jhtCheck.setText(getString(R.string.label_bpjs_jht));
        // The JKK and JKM labels are underlined; tapping either box shows a validity dialog
        // instead of toggling it.
        SpannableString jkkLabel = new SpannableString(getString(R.string.label_bpjs_jkk));
        jkkLabel.setSpan(new UnderlineSpan(), 0, jkkLabel.length(), 0);
        jkkCheck = (CheckBox) findViewById(R.id.jkkChk);
        jkkCheck.setText(jkkLabel);
        SpannableString jkmLabel = new SpannableString(getString(R.string.label_bpjs_jkm));
        jkmLabel.setSpan(new UnderlineSpan(), 0, jkmLabel.length(), 0);
        jkmCheck = (CheckBox) findViewById(R.id.jkmChk);
        jkmCheck.setText(jkmLabel);
        periodSpinner = (Spinner) findViewById(R.id.programPeriodSpinner);
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(this, R.layout.custom_spinner_component2, periodOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(spinnerAdapter);
        salaryEdit = (EditText) findViewById(R.id.salaryEdit);
        jobSignEdit = (EditText) findViewById(R.id.jobSignEdit);
        workLocationSpinner = (Spinner) findViewById(R.id.workLocationSpinner);
        ArrayAdapter<CharSequence> spinnerAdapter2 = new ArrayAdapter<CharSequence>(this, R.layout.custom_spinner_component2, locationNames);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        workLocationSpinner.setAdapter(spinnerAdapter2);
        workTimeInEdit = (EditText) findViewById(R.id.workTimeInEdit);
        workTimeOutEdit = (EditText) findViewById(R.id.workTimeOutEdit);

        calculateButton = (Button) findViewById(R.id.calculateIuranButton);
        Button backBtn = (Button)findViewById(R.id.backBtn);
        
        noKtpView.setText(bpjs.getCardElectronic());
        noRegistView.setText(bpjs.getKpj());
        nameView.setText(bpjs.getFullName());
        addressView.setText(bpjs.getAddress());
        // JHT reflects bit48 and JKK and JKM are always checked; these run before the checkbox
        // listeners are set, so no dialog appears.
        jhtCheck.setChecked(bpjs.isProgramJht());
        jkkCheck.setChecked(true);
        jkmCheck.setChecked(true);
        // The raw salary string is shown instead of the parsed double, so a value such as
        // "1500000" is not displayed as "1500000.0".
        salaryEdit.setText(salary);
        jobSignEdit.setText(bpjs.getJobSign());
        workLocationSpinner.setSelection(selectedLocationIndex);
        workTimeInEdit.setText(bpjs.getWorkTimeIn());
        workTimeOutEdit.setText(bpjs.getWorkTimeOut());
        
        calculateButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Only JKK and JKM get the change listener; JHT toggles freely and is read on Calculate.
        jkkCheck.setOnCheckedChangeListener(this);
        jkmCheck.setOnCheckedChangeListener(this);
	}
	
}
