/*
 * Collects a KTP-el number, full name, birth date and phone number, asks the server for
 * participant data, and picks the next screen from the answer. A Next tap validates the fields,
 * fills a new Bpjs and sends it as URL-encoded JSON. The awaitingStatus flag splits onResult into
 * two stages. An "unregistered" status goes straight to the input screen. Any other status starts
 * a job-location request, and that reply goes to the already-registered screen together with the
 * first reply kept in registrationResult. The birth date picker runs through showDialog(0),
 * onCreateDialog and dateSetListener.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.elrobex.supra.mb.android.util.DesEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSRegistrationActivity extends BasePortfolioInputActivity
		implements View.OnClickListener, ResultCallback {

	/**
	 * Day, zero-based month and year that onCreateDialog opens the picker on; onCreate copies them
	 * from birthCalendar.
	 */
	int dayOfBirth;
	int monthOfBirth;
	int yearOfBirth;
	TextView dateOfBirthText;
	private EditText ktpEdit;
	private EditText fullNameEdit;
	private EditText phoneEdit;
	private Button pickDateButton;
	private Button nextButton;
	/**
	 * False while the participant-data reply is expected and true while the job-location reply is
	 * expected; onResult reads it to tell the two replies apart.
	 */
	private boolean awaitingStatus;
	/**
	 * The first reply, kept so the second stage can forward it as "jsonObj" after restResult has
	 * become the job-location reply.
	 */
	private JSONObject registrationResult;
	private Bpjs bpjs;
	
	Calendar birthCalendar = Calendar.getInstance();
	/**
	 * Stays empty until a date is assigned; validateInput blocks Next while it is empty, and its
	 * text is sent as the birth date.
	 */
	String birthDate = "";

	/**
	 * Checks the fields in a fixed order and returns only the first failure message, or "" when
	 * all pass; a 15-character KTP-el entry, for example, returns the 16-digit message and the
	 * later fields are not checked.
	 */
	private String validateInput() {
		String message = "";
		if (ktpEdit.getText().toString().equals("")) {
			message = "No. KTP-el masih kosong";
		} else if (ktpEdit.getText().toString().length() != 16) {
			message = "No. KTP-el harus 16 digit";
		} else if (fullNameEdit.getText().toString().equals("")) {
			message = "Nama lengkap masih kosong";
		} else if (birthDate.equals("")) {
			message = "Tanggal lahir belum dipilih";
		} else if (phoneEdit.getText().toString().equals("")) {
			message = "No. Selular masih kosong";
		}

		return message;
	}

	// shows the picked date as dd-MM-yyyy
	static void updateDateDisplay(TextView view, Calendar calendar) {
		// The dd-MM-yyyy pattern pads day and month to two digits, so day 1 of month 1 starts the
		// text with "01-01-".
		view.setText(DateFormatUtil.getDateFormat("dd-MM-yyyy").format(calendar.getTime()));
	}

	@Override
	public final void onResult(final Object... result) {
		String restResult = (String) result[0];
		// A response that AppUtil rejects does nothing here, so awaitingStatus keeps its value and
		// the next reply is handled by the same stage.
		if (AppUtil.isValidResponse(restResult, this)) {
			if (!awaitingStatus) {
				try {
					registrationResult = new JSONObject(restResult);
					// Only the exact string "unregistered" leads to the input screen, and every
					// other value takes the job-location branch; a missing key throws
					// JSONException, which is only logged.
					if (registrationResult.getString("registStatus").equals(
							"unregistered")) {
						Intent intent = new Intent(
								PaymentBPJSRegistrationActivity.this,
								PaymentBPJSRegistrationInputActivity.class);
						// The input screen gets the Bpjs built in onClick, the raw reply and the
						// portfolio; finish() removes this screen so Back does not return to it.
						intent.putExtra("bpjs", bpjs);
						intent.putExtra("rest_result", restResult);
						intent.putExtra("portfolio", portfolio);
						startActivity(intent);
						finish();
					} else {
						// already a member: fetch the job locations the next screen lists
						awaitingStatus = true;
						// The whole first reply is URL-encoded and sent as the json parameter of
						// the job-location request.
						new JsonFetchTask(this, this).execute("https://bank.example/ib/rest/bpjs/jobLocation?json="
								+ URLEncoder.encode(restResult, "UTF-8"), 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// restResult is now the job-location reply, which the next screen parses as a JSON
				// array of locations, while registrationResult supplies the participant data.
				awaitingStatus = false;
				// ACCOUNT REGISTERED - NEXT ACTIVITY
				Intent intent = new Intent(PaymentBPJSRegistrationActivity.this,
						PaymentBPJSRegistrationAlreadyExistActivity.class);
				intent.putExtra("jsonObj", registrationResult.toString());
				intent.putExtra("bpjs", bpjs);
				intent.putExtra("portfolio", portfolio);
				intent.putExtra("rest_result", restResult);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View view) {
		// The date text and the pick button both open the same picker dialog with id 0.
		if (view == dateOfBirthText | view == pickDateButton) {
			showDialog(0);
		} else if (view.getId() == R.id.backBtn) {
			onBackPressed();
		} else if (view == nextButton) {
			// VALIDATE INPUT
			if (!validateInput().equals("")) {
				new AlertDialog.Builder(PaymentBPJSRegistrationActivity.this)
						.setTitle(getString(R.string.header_pesan))
						.setMessage(validateInput())
						.setNeutralButton(getString(R.string.button_tutup), null)
						.show();
			} else {
				// REQUEST PARTICIPANT DATA
				bpjs = new Bpjs();
				JSONObject objJson = new JSONObject();
				StringBuffer url = new StringBuffer();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd MM yyyy HH:mm:ss");
				url.append("https://bank.example/ib/rest/bpjs/getDataPeserta?");
				bpjs.setTransactionType("8K");
				bpjs.setMerchantType("6017");
				bpjs.setCurrencyCode("360");
				// The transaction time is taken when Next is tapped, in "dd MM yyyy HH:mm:ss"
				// form.
				bpjs.setTransactionDate(dateFormat.format(new Date()));
				bpjs.setCardElectronic(ktpEdit.getText().toString());
				bpjs.setFullName(fullNameEdit.getText().toString());
				bpjs.setBirthDate(birthDate);
				bpjs.setPhoneNumber(phoneEdit.getText().toString());
				try {
					objJson.put("customerId", bpjs.getCustomerId());
					objJson.put("accountNumber", bpjs.getAccountNumber());
					objJson.put("accountType", bpjs.getAccountType());
					objJson.put("terminalId", bpjs.getTerminalId());
					objJson.put("merchantType", bpjs.getMerchantType());
					objJson.put("currencyCode", bpjs.getCurrencyCode());
					objJson.put("transactionType", bpjs.getTransactionType());
					objJson.put("transactionDate", bpjs.getTransactionDate());
					objJson.put("cardElectronic", bpjs.getCardElectronic());
					objJson.put("fullName", bpjs.getFullName());
					objJson.put("birdOfDay", bpjs.getBirthDate());
					objJson.put("phoneNumber", bpjs.getPhoneNumber());
					// The customer id is sent encrypted with DesEncryptor, the session token is
					// sent as it is, and the request body goes as URL-encoded JSON.
					url.append("customerId="
							+ DesEncryptor.encryptDes(String.valueOf(customerId))
							+ "&sessionId="
							+ UserSession.getInstance().getToken() + "&json="
							+ URLEncoder.encode(objJson.toString(), "UTF-8"));
					// Cleared before sending so that the reply is handled as the participant-data
					// stage.
					awaitingStatus = false;
					AppUtil.showProgress(PaymentBPJSRegistrationActivity.this);
					new JsonFetchTask(this, this)
							.execute(url.toString(), 0);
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
		// If the base class has already finished the activity, no views are built and no listeners
		// are attached.
		if (isFinishing())
			return;
		setContentView(R.layout.base_page);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
		LayoutInflater inflater = getLayoutInflater();
		linearLayout.addView(inflater.inflate(
				R.layout.payment_bpjs_registration_page, null));

		ktpEdit = (EditText) findViewById(R.id.noKtpBpjsRegistEdit);
		fullNameEdit = (EditText) findViewById(R.id.fullNameBpjsRegistEdit);
		dateOfBirthText = (TextView) findViewById(R.id.dateOfBirthDisplay);
		pickDateButton = (Button) findViewById(R.id.pickDateOfBirth);
		phoneEdit = (EditText) findViewById(R.id.noHpBpjsRegistEdit);
		nextButton = (Button) findViewById(R.id.nextBpjsRegistButton);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		
		dateOfBirthText.setOnClickListener(this);
		pickDateButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// default birth date for the picker: 1 January 1950
		birthCalendar.set(Calendar.YEAR, 1950);
		birthCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		birthCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// The picker fields are read back from the calendar; the month is zero-based, as
		// DatePickerDialog expects, so January is 0.
		dayOfBirth = birthCalendar.get(Calendar.DAY_OF_MONTH);
		monthOfBirth = birthCalendar.get(Calendar.MONTH); 
		yearOfBirth = birthCalendar.get(Calendar.YEAR);

		// Placeholder text that stays until a date is picked; birthDate stays empty in the
		// meantime.
		dateOfBirthText.setText("DD-MM-YYYY");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog creates the dialog for an id once and reuses it, so the picker starts at
		// these field values only the first time it opens; any other id gets null.
		if (id == 0) {
			return new DatePickerDialog(this, dateSetListener, yearOfBirth,
					monthOfBirth, dayOfBirth);
		}
		return null;
	}

	// the call back received when the user "sets" the Date in the DatePickerDialog
	private DatePickerDialog.OnDateSetListener dateSetListener = new PaymentBPJSRegistrationDateListener(this);
}
