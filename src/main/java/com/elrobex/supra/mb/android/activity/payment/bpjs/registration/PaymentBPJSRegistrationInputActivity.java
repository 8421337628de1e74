/*
 * Runs the BPJS registration step that receives a Bpjs model and a JSON answer from the previous
 * screen, shows their values in edit fields, and asks for a KTP-el end date and a debit account.
 * The date comes back through PaymentBPJSRegistrationInputDateListener, which writes dateEndOfKtp,
 * calendar and the year, month and dayOfMonth fields shared with it. Pressing next validates the
 * form, copies the date, address, email and chosen account into both the model and jsonObj, then
 * sends jsonObj to the jobLocation service. onResult forwards everything to
 * PaymentBPJSRegistrationInput2Activity.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.MyListActivity;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.Bpjs;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.Remark;
import com.elrobex.supra.mb.android.restful.JsonFetchTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSRegistrationInputActivity extends MyListActivity
    implements View.OnClickListener, ResultCallback {
  private Button nextButton;
  private AccountList accountList;
  private EditText ktpNumberEdit;
  private EditText fullNameEdit;
  private EditText placeOfBirthEdit;
  private EditText dateOfBirthEdit;
  private EditText cityEdit;
  private EditText addressEdit;
  private EditText villageEdit;
  private EditText districtEdit;
  private EditText postalCodeEdit;
  private EditText phoneEdit;
  private EditText emailEdit;
  private Spinner noRekSpinner;
  /**
   * Package-private so the date listener can write the chosen date into it.
   */
  TextView dateEndOfKtpDisplay;
  private Button pickDateEndOfKtpButton;
  /**
   * Passed to showDialog and matched as case 0 in onCreateDialog.
   */
  static final int DATE_DIALOG_ID = 0;
  /**
   * Seed the date picker; they start at today and are overwritten by each pick, with month
   * zero-based as Calendar uses it.
   */
  int year;
  int month;
  int dayOfMonth;
  Calendar calendar = Calendar.getInstance();
  /**
   * Stays empty until a date is picked, and validateInput rejects the form on that empty value.
   */
  String dateEndOfKtp = "";
  private Bpjs bpjs;
  /**
   * Parsed from rest_result in onCreate and later extended with the form's values before being
   * sent; if rest_result is not valid JSON it stays null.
   */
  private JSONObject jsonObj;
  private String restResult;
  
  public DatePickerDialog.OnDateSetListener dateSetListener = new PaymentBPJSRegistrationInputDateListener(this);

  /**
   * Static so the date listener can refresh the label; the dd-MM-yyyy pattern zero-pads day and
   * month to two digits.
   */
  static void updateDisplay(TextView labelText, Calendar mCalendar) {
		labelText.setText(DateFormatUtil.getDateFormat("dd-MM-yyyy").format(
				mCalendar.getTime()));
	}

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips all view setup when the activity is already finishing after super.onCreate.
    if (isFinishing())
      return;
    setContentView(R.layout.base_page);

    LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
    
    // The page is inflated on its own and appended to the base page's container; the activity's
    // findViewById calls below only find its views once ll.addView has run.
    View s3 = getLayoutInflater().inflate(R.layout.payment_bpjs_registration_input_page, null);
    
    TextView tvHeader  = (TextView) s3.findViewById(R.id.headerText);
	tvHeader.setText(getString(R.string.header_bpjs));
    ll.addView(s3);
    
    accountList = UserSession.getInstance().getSelectedItem();
    
    Bundle extras = getIntent().getExtras();
    this.bpjs = ((Bpjs) extras.getParcelable("bpjs"));
    this.restResult = extras.getString("rest_result");
    
    // Copies the lookup answer into bpjs, reusing the model's setters for other meanings, e.g.
    // place of birth goes into status and postal code into period; the edit fields below read them
    // back through the matching getters.
    try {
    	jsonObj = new JSONObject(restResult);
    	bpjs.setStatus(jsonObj.getString("birdOfPlace"));
    	bpjs.setAccountNumber(jsonObj.getString("domisili"));
    	bpjs.setAccountName(jsonObj.getString("address"));
    	bpjs.setReference(jsonObj.getString("kelurahan"));
    	bpjs.setChannel(jsonObj.getString("kecamatan"));
    	bpjs.setPeriod(jsonObj.getString("postCode"));
    	bpjs.setSequence(Long.parseLong(jsonObj.getString("sms_otp")));
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
    
    
    noRekSpinner = ((Spinner) findViewById(R.id.noRekBpjsInputSpinner));
    // The spinner rows come from the same account list later indexed by the selected position in
    // onClick.
    ArrayAdapter<Remark> adapter = new ArrayAdapter<Remark>(this,
        R.layout.custom_spinner_component2, this.accountList.getAccounts());
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    noRekSpinner.setAdapter(adapter);
    
    ktpNumberEdit = (EditText) findViewById(R.id.noKtpBpjsInputEdit);
    fullNameEdit = (EditText) findViewById(R.id.fullNameBpjsInputEdit);
    dateEndOfKtpDisplay = (TextView) findViewById(R.id.dateEndOfKtpDisplay);
    placeOfBirthEdit = (EditText) findViewById(R.id.placeOfBirthBpjsInputEdit);
    dateOfBirthEdit = (EditText) findViewById(R.id.dateOfBirthBpjsInputEdit);
    cityEdit = (EditText) findViewById(R.id.cityBpjsInputEdit);
    addressEdit = (EditText) findViewById(R.id.addressBpjsInputEdit);
    villageEdit = (EditText) findViewById(R.id.villageBpjsInputEdit);
    districtEdit = (EditText) findViewById(R.id.districtBpjsInputEdit);
    postalCodeEdit = (EditText) findViewById(R.id.postalCodeBpjsInputEdit);
    phoneEdit = (EditText) findViewById(R.id.noHpBpjsInputEdit);
    emailEdit = (EditText) findViewById(R.id.emailBpjsInputEdit);
    
    pickDateEndOfKtpButton = (Button) findViewById(R.id.pickDateEndOfKtp);
    nextButton = (Button) findViewById(R.id.nextBpjsInputButton);
    Button backButton = (Button) findViewById(R.id.backBtn);
    
    ktpNumberEdit.setText(bpjs.getBranchCode());
    fullNameEdit.setText(bpjs.getEmail());
    placeOfBirthEdit.setText(bpjs.getStatus());
    dateOfBirthEdit.setText(bpjs.getBankCode());
    cityEdit.setText(bpjs.getAccountNumber());
    addressEdit.setText(bpjs.getAccountName());
    villageEdit.setText(bpjs.getReference());
    districtEdit.setText(bpjs.getChannel());
    postalCodeEdit.setText(bpjs.getPeriod());
    phoneEdit.setText(bpjs.getDueDate());
    
    dateEndOfKtpDisplay.setOnClickListener(this);
    pickDateEndOfKtpButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    
    // The picker opens on today's date while the label shows a format hint until a date is chosen.
    year = calendar.get(Calendar.YEAR);
	month = calendar.get(Calendar.MONTH);
	dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	dateEndOfKtpDisplay.setText("DD-MM-YYYY");
    
  }

	/**
	 * Only DATE_DIALOG_ID builds a dialog; Android's managed dialogs call this once per id and
	 * then reuse that dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		
		switch (id) 
        {
        case 0:
                return new DatePickerDialog(this, dateSetListener, year,
                                month, dayOfMonth);
        }
        return null;
		
	}
  
  // Returns an error message, or an empty string when the input is valid.
  private String validateInput() {
	  String validateResult = "";
	  // The first failing check decides the message; the email is optional and only checked when
	  // something was typed.
	  if (dateEndOfKtp.equals("")) {
		  validateResult = "Tanggal berakhir KTP-el belum dipilih";
	  } else if (addressEdit.getText().toString().equals("")) {
		  validateResult = "Alamat masih kosong";
	  } else if (!emailEdit.getText().toString().equals("")) {
		  String email = emailEdit.getText().toString();
		  
		  Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		  Matcher emailMatcher = emailPattern.matcher(email);
		  
		  if (!emailMatcher.matches()) {
			  validateResult = "Format E-mail tidak valid";
		  }
	  } 
	  
	  return validateResult;
  }

  @Override
  public final void onResult(Object... params) {
	  // params[0] is the service's answer string from the request started in onClick.
	  String restResult = (String) params[0];
      // Moves on only for a response AppUtil accepts; otherwise this screen stays open.
      if (AppUtil.isValidResponse(restResult, this)) {
    	  
    	  Intent intent = new Intent(PaymentBPJSRegistrationInputActivity.this, PaymentBPJSRegistrationInput2Activity.class);
  	      intent.putExtra("bpjs", bpjs);
  	      // The portfolio received from the previous screen is passed through unchanged.
  	      intent.putExtra("portfolio", (PortfolioView) getIntent().getParcelableExtra("portfolio"));
  	      intent.putExtra("jsonObj", jsonObj.toString());
  	      intent.putExtra("rest_result", restResult);
  	      startActivity(intent);
  	      // Finishing removes this step from the back stack, so Back from the next screen skips
  	      // it.
  	      finish();
      }
  }
  
  public void onBackPressed(){
		super.onBackPressed();
		finish();
  }
  
  public void onClick(View view) {
	  
	  // Either the date label or its button opens the picker; no return follows, so the later
	  // checks still run but do not match these views.
	  if (view == dateEndOfKtpDisplay | view == pickDateEndOfKtpButton) {
			showDialog(DATE_DIALOG_ID);
		}
	  
	  if (view.getId() == R.id.backBtn) {
		    onBackPressed();
		    return;
		  }
	  
	  if (view == nextButton){
		  // validateInput is called again to get the message, which matches because the fields
		  // have not changed in between.
		  if (!validateInput().equals("")) {
			  new AlertDialog.Builder(this).setTitle(
					    getString(R.string.header_pesan)).setMessage(validateInput()).setNeutralButton(
					    getString(R.string.button_tutup), null).show();
					return;
		  } else {
		      bpjs.setPaymentDate(dateEndOfKtp);
		      bpjs.setAccountName(addressEdit.getText().toString());
		      bpjs.setTotalAmount(emailEdit.getText().toString());
		      // The spinner position indexes the same list that filled its adapter, so row and
		      // account correspond.
		      bpjs.setCustomerId(accountList.getAccounts().get(noRekSpinner.getSelectedItemPosition()).getText());

		      try {
				// put replaces existing keys, so the address from the lookup is overwritten by the
				// edited one.
				jsonObj.put("cardExpired", bpjs.getPaymentDate());
				jsonObj.put("address", bpjs.getAccountName());
				jsonObj.put("email", bpjs.getTotalAmount());
				jsonObj.put("accountNumber", bpjs.getCustomerId());
				
				StringBuffer data = new StringBuffer();
			    data.append("https://mobile-bank.example/ib/rest/bpjs/" + "jobLocation?json=");
			    // The whole JSON object is URL-encoded as UTF-8 into the json query parameter.
			    data.append(URLEncoder.encode(jsonObj.toString(), "UTF-8"));
			    // This activity is passed as the ResultCallback, so the answer arrives in
			    // onResult.
			    new JsonFetchTask(this, this).execute(data.toString(), Integer.valueOf(2));
			      
		      } catch (JSONException e) {
					e.printStackTrace();
					return;
			  } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
			  }
		  }
	  }
  }
}
