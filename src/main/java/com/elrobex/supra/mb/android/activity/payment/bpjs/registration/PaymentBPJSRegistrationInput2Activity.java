/*
 * Second step of a BPJS registration form. It reads a Bpjs parcel, a request JSON object and a
 * work-location list from the starting intent, then collects program period, salary, job type,
 * working hours, location and an SMS code. On submit it stores these in the Bpjs and the request
 * JSON, and sends that same JSON twice in order: first to the fee-calculation endpoint, then to
 * the province endpoint. awaitingInquiry tells onResult which reply it holds, and after the second
 * reply both raw strings and the Bpjs go to PaymentBPJSRegistrationInput3Activity.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class PaymentBPJSRegistrationInput2Activity extends MyListActivity implements View.OnClickListener, ResultCallback {

	private Button calculateIuranButton;
	private Spinner programPeriodSpinner;
	private Spinner workLocationSpinner;
	
	private EditText salaryEdit;
	private EditText jobSignEdit;
	private EditText workTimeInEdit;
	private EditText workTimeOutEdit;
	private EditText smsCodeEdit;
	
	private TextView noSmsNotifyDisplay;
	private TextView notifyCodeDisplay;
	
	/**
	 * Index 0 is the placeholder that validateInput rejects; every other entry must have a capital
	 * B after the number, because onClick cuts the period code at it.
	 */
	private String[] periodOptions;
	
	/**
	 * Parallel arrays filled in one loop from the same location JSON, so a spinner position
	 * indexes both; the spinner shows the names and onClick sends the code.
	 */
	private String[] locationNames;
	private String[] locationCodes;
	
	private Bpjs bpjs;
	
	private JSONObject requestJson;
	private JSONArray locationArray;
	
	/**
	 * False while the fee request is out and true while the province request is out; onResult
	 * branches on it.
	 */
	private boolean awaitingInquiry;
	
	/**
	 * Raw fee-calculation reply, kept until the province reply arrives so both can be passed on
	 * together.
	 */
	private String iuranResult;
	
	private CheckBox jhtCheckBox;
	private CheckBox jkkCheckBox;
	private CheckBox jkmCheckBox;
	
	/**
	 * Checks the fields in a fixed order and returns the first failing message, or an empty string
	 * when all pass; callers test the result with equals("").
	 */
	private String validateInput() {
		String errMsg = "";
		
		if (programPeriodSpinner.getSelectedItemPosition() == 0) {
			errMsg = "Periode program belum dipilih";
		} else if (salaryEdit.getText().toString().equals("")) {
			errMsg = "Jumlah penghasilan masih kosong";
		} else if (jobSignEdit.getText().toString().equals("")) {
			errMsg = "Jenis pekerjaan masih kosong";
		} else if (workTimeInEdit.getText().toString().equals("") | workTimeOutEdit.getText().toString().equals("")) {
			errMsg = "Jam kerja belum lengkap";
		} else if (smsCodeEdit.getText().toString().equals("")) {
			errMsg = "Kode notifikasi SMS masih kosong";
		} else if (!smsCodeEdit.getText().toString().equals(String.valueOf(bpjs.getSequence()))) {
			errMsg = "Kode notifikasi SMS tidak sesuai";
		}
		
		return errMsg;
	}
	
	@Override
	public final void onResult(Object... values) {
		String result = (String) values[0];
		if (AppUtil.isValidResponse(result, this)) {
			// The first reply is the fee result. The flag flips to true before the second request
			// starts, so that request's reply takes the else branch.
			if (!awaitingInquiry) {
				iuranResult = result;
				try {
					awaitingInquiry = true;
					// Sends the same requestJson that onClick filled, this time to the province
					// endpoint.
					StringBuffer url = new StringBuffer("https://bank.example/ib/rest/").append("bpjs/getprovinsibpjs2?json=").append(URLEncoder.encode(requestJson.toString(), "UTF-8"));
					new JsonFetchTask(this, this).execute(url.toString(), 0);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// Second reply: passes the fee reply, the province reply, the Bpjs and the
				// incoming portfolio to the next step.
				Intent intent = new Intent(this, PaymentBPJSRegistrationInput3Activity.class);
				intent.putExtra("bpjs", bpjs);
				intent.putExtra("jsonIuran", iuranResult);
				intent.putExtra("jsonProv", result);
				intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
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
		if (v == noSmsNotifyDisplay) {
			notifyCodeDisplay.setText("Masukan Kode : " + bpjs.getSequence());
			smsCodeEdit.requestFocus();
		} else if (v.getId() == R.id.backBtn) {
			onBackPressed();
		} else if (v == calculateIuranButton) {
			// The message is computed again for the dialog; no request is sent while any field
			// fails.
			if (!validateInput().equals("")) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.header_pesan))
					.setMessage(validateInput())
					.setNeutralButton(
					getString(R.string.button_tutup),
					null)
					.show();
			} else {
				if (jhtCheckBox.isChecked()) {
					bpjs.setPaid(true);
				} else {
					bpjs.setPaid(false);
				}
				
				// Called without reading any checkbox, in line with the JKK and JKM boxes that
				// onCreate fixes as checked; progJkk and progJkm below are read back through
				// isConfirmed and isCancelled.
				bpjs.confirm();
				bpjs.cancel();
				
				String tempNote = programPeriodSpinner.getSelectedItem().toString();
				// Keeps the text before the space that precedes B. In "3 Bulan", B is at index 2,
				// so substring(0, 1) gives "3"; "12 Bulan" gives "12". validateInput has already
				// excluded the placeholder, which contains no B.
				bpjs.setNote(tempNote.substring(0, tempNote.indexOf("B") - 1).trim());			//note uses as program period
				// parseDouble needs a numeric string, but validateInput checks only that the field
				// is not empty.
				bpjs.setFee(Double.parseDouble(salaryEdit.getText().toString()));
				bpjs.setTraceNumber(locationCodes[this.workLocationSpinner.getSelectedItemPosition()]);	//traceNumber uses as work location code
				bpjs.setReferenceNumber(jobSignEdit.getText().toString());				//refnumber uses as job type
				bpjs.setCreatedAt(workTimeInEdit.getText().toString());;					//createdAt uses as check in time
				bpjs.setUpdatedAt(workTimeOutEdit.getText().toString());				//updatedAt uses as check out time
				
				StringBuffer url = new StringBuffer();
				try {
					// Values are read back from the Bpjs rather than from the views, so the JSON
					// matches the Bpjs passed to the next screen. Salary is sent as both salary
					// and baseSalary.
					requestJson.put("progJht", bpjs.isPaid());
					requestJson.put("progJkk", bpjs.isConfirmed());
					requestJson.put("progJkm", bpjs.isCancelled());
					requestJson.put("periodeCode", bpjs.getNote());
					requestJson.put("jobLocate", bpjs.getTraceNumber());
					requestJson.put("salary", bpjs.getFee());
					requestJson.put("baseSalary", bpjs.getFee());
					requestJson.put("jobSign", bpjs.getReferenceNumber());
					requestJson.put("jamAwal", bpjs.getCreatedAt());
					requestJson.put("jamAkhir", bpjs.getUpdatedAt());
					
					// Reset so that this request's reply is treated as the fee result in onResult.
					awaitingInquiry = false;
					url.append("https://bank.example/ib/rest/")
						   .append("bpjs/hitungIuran2?json=")
						   .append(URLEncoder.encode(requestJson.toString(), "UTF-8"));
					new JsonFetchTask(this, this).execute(url.toString(),0);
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
		
		View bpjsRegistrationPage = getLayoutInflater().inflate(R.layout.payment_bpjs_registration_input2_page, null);
		
		TextView headerText = (TextView)bpjsRegistrationPage.findViewById(R.id.headerText);
		headerText.setText(getString(R.string.header_bpjs));
		layoutBasePage.addView(bpjsRegistrationPage);
		
		Bundle extras = getIntent().getExtras();
		
		bpjs = (Bpjs) extras.getParcelable("bpjs");
		
		try {
			// jsonObj seeds the request body that onClick later extends; rest_result is an array
			// of objects with jobLocateName and jobLocateCode.
			requestJson = new JSONObject(extras.getString("jsonObj"));
			locationArray = new JSONArray(extras.getString("rest_result"));
			locationNames = new String[locationArray.length()];
			locationCodes = new String[locationArray.length()];
			for (int i = 0; i < locationNames.length; i++) {
				locationNames[i] = locationArray.getJSONObject(i).getString("jobLocateName");
				locationCodes[i] = locationArray.getJSONObject(i).getString("jobLocateCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		periodOptions = new String [5];
		periodOptions[0] = "-Pilih Periode-";
		periodOptions[1] = "1 Bulan";
		periodOptions[2] = "3 Bulan";
		periodOptions[3] = "6 Bulan";
		periodOptions[4] = "12 Bulan";
		
		jhtCheckBox = (CheckBox)findViewById(R.id.jhtChk);
		jkkCheckBox = (CheckBox)findViewById(R.id.jkkChk);
		// JKK and JKM are shown as checked and cannot be changed.
		jkkCheckBox.setChecked(true);
		jkkCheckBox.setEnabled(false);							// nilainya selalu true
		
		jkmCheckBox = (CheckBox)findViewById(R.id.jkmChk);
		jkmCheckBox.setChecked(true);
		jkmCheckBox.setEnabled(false);							// nilainya selalu true
		
		programPeriodSpinner = (Spinner)findViewById(R.id.programPeriodSpinner);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, periodOptions);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		programPeriodSpinner.setAdapter(dataAdapter);
		
		salaryEdit = (EditText)findViewById(R.id.salaryEdit);
		jobSignEdit = (EditText)findViewById(R.id.jobSignEdit);
		
		workLocationSpinner = (Spinner)findViewById(R.id.workLocationSpinner);
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.custom_spinner_component2, locationNames);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		workLocationSpinner.setAdapter(dataAdapter1);
		
		workTimeInEdit = (EditText)findViewById(R.id.workTimeInEdit);
		// Default working hours, which the user can edit.
		workTimeInEdit.setText("08:00");
		workTimeOutEdit = (EditText)findViewById(R.id.workTimeOutEdit);
		workTimeOutEdit.setText("17:00");
		
		smsCodeEdit = (EditText)findViewById(R.id.smsNotifyEdit);
		
		noSmsNotifyDisplay = (TextView) findViewById(R.id.noSmsNotifyDisplay);
		notifyCodeDisplay = (TextView)findViewById(R.id.notifyCodeDisplay);
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
		calculateIuranButton = (Button)findViewById(R.id.calculateIuranButton);
		
		backBtn.setOnClickListener(this);
		calculateIuranButton.setOnClickListener(this);
		noSmsNotifyDisplay.setOnClickListener(this);
	}
}
