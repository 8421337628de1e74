/*
 * Collects card number, ATM PIN, birth date and mother's name, checks them field by field, and
 * posts them as a JSON form parameter to an activation endpoint through RestTask. The birth date
 * is kept in three separate text fields. setDateFields fills them from a Calendar: the one
 * captured when the activity is built, or a date chosen in the picker from onCreateDialog. The
 * activity is its own click handler and its own result callback. onClick starts the request, and
 * on a valid reply onResult passes the raw JSON and the incoming extras to
 * ActivationCreateMobilePinActivity. The rest_result and username extras read in onCreate are
 * passed on unchanged to whichever screen comes next.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivity extends BaseActivity implements OnClickListener, ResultCallback{
	private EditText cardNumberEdit;
	private EditText atmPinEdit;
	private EditText motherNameEdit;
	private Button activationButton;
	private String username;
	/**
	 * Created in the constructor with a reference to this activity, and handed to the
	 * DatePickerDialog that onCreateDialog builds.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;
	private EditText birthDayEdit;
	private EditText birthMonthEdit;
	private EditText birthYearEdit;
	private Button pickDateButton;
	private String restResult;
	
	/**
	 * Captured when the activity object is constructed. In onCreate its year, month and day are
	 * copied into the fields below, which set the picker's starting date. month keeps Calendar's
	 * zero-based value, which is the form DatePickerDialog expects.
	 */
	Calendar calendar = Calendar.getInstance();
	int year;
	int month;
	int day;
	private String cardNumber;
	private String atmPin;
	private String motherName;
	
	public ActivationActivity() {
    	dateSetListener = new ActivationDateSetListener(this);
    }
    
    /**
     * Formats the calendar as dd-MM-yyyy and splits on the dash, so each field gets zero-padded
     * text. For example, 5 March 1990 becomes 05, 03 and 1990. The three EditTexts must already be
     * bound by onCreate.
     */
    void setDateFields(Calendar calendar){    	
    	DateFormat df = DateFormatUtil.getDateFormat("dd-MM-yyyy");
    	String[] tokens = df.format(calendar.getTime()).split("-");
		String day = tokens[0];
		String month = tokens[1];
		String year = tokens[2];
		
		birthDayEdit.setText(day);
		birthMonthEdit.setText(month);
		birthYearEdit.setText(year);
    }
		
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 0, the one the date button requests, is supported. Any other id falls
		// through and returns null.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		default:
		}
		return null;
    }
	
	@Override
	public final void onResult(Object... resultData) {
		// The response body is taken from the first callback argument and cast to String.
		String result = (String) resultData [0];
		
		// When AppUtil.isValidResponse rejects the reply, nothing more happens here. The accepted
		// reply is passed on as jsonActivation, and the PIN screen later sends it to the server
		// again.
		if(AppUtil.isValidResponse(result,this)){
			Intent intent = new Intent(this, ActivationCreateMobilePinActivity.class);
			intent.putExtra("rest_result", restResult);
			intent.putExtra("jsonActivation", result);
			intent.putExtra("username", username);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// finish() takes this screen off the back stack once the next step has started.
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Back goes to EulaActivity with the same username and rest_result extras this screen
		// received.
		Intent intent = new Intent(ActivationActivity.this,EulaActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("rest_result", restResult);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
   
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.pickDateOfBirth){
			showDialog(0);
		}
		else if(v.getId()==R.id.activationBtn){
			// The checks run in a fixed order, and only the first one that fails shows a dialog.
			// Every field must be non-blank, then the card number must be exactly 16 characters
			// and the ATM PIN exactly 6. Lengths are measured on the untrimmed text, so
			// surrounding spaces count toward them.
			if(!TextUtils.isNotBlank(cardNumberEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyCardNumber)).setNeutralButton("Tutup",null).show();
			else if(!TextUtils.isNotBlank(atmPinEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyPinAtm)).setNeutralButton("Tutup",null).show();
			else if(!TextUtils.isNotBlank(birthDayEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyDateOfBirthDay)).setNeutralButton("Tutup",null).show();
			else if(!TextUtils.isNotBlank(birthMonthEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyDateOfBirthMonth)).setNeutralButton("Tutup",null).show();
			else if(!TextUtils.isNotBlank(birthYearEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyDateOfBirthYear)).setNeutralButton("Tutup",null).show();
			else if(!TextUtils.isNotBlank(motherNameEdit.getText().toString()))
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_emptyMotherName)).setNeutralButton("Tutup",null).show();
			else if(cardNumberEdit.getText().toString().length()!=16)
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_LenCardNumber)).setNeutralButton("Tutup",null).show();
			else if(atmPinEdit.getText().toString().length()!=6)
				new AlertDialog.Builder(ActivationActivity.this).setTitle("Pesan").setMessage(getString(R.string.error_LenPinAtm)).setNeutralButton("Tutup",null).show();
			else{
				// The values are trimmed only after they pass the checks, and are stored in fields
				// as well as sent.
				cardNumber = cardNumberEdit.getText().toString().trim();
				atmPin = atmPinEdit.getText().toString().trim();
				motherName = motherNameEdit.getText().toString().trim();
				
				String deviceId = AppUtil.getDeviceId(ActivationActivity.this);
				JSONObject data = new JSONObject();
				
				try {
					// The three parts are joined with spaces, parsed as dd MM yyyy, and formatted
					// again with a midnight time. For example, fields 05, 03 and 1990 give 05 03
					// 1990 00:00:00. Text that cannot be parsed throws ParseException, which is
					// only printed, so no request is sent.
					String partDate = birthDayEdit.getText().toString().trim()
					+" "+
					birthMonthEdit.getText().toString().trim()
					+" "+birthYearEdit.getText().toString().trim();

					Date d = new SimpleDateFormat("dd MM yyyy").parse(partDate);

					SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
					
					data.put("cardNumber", cardNumber);
					data.put("atmPinNumber", atmPin);
					// SimpleDateFormat.format accepts the epoch milliseconds from getTime() as a
					// Number.
					data.put("dateOfBirth", sdf.format(d.getTime()));
					data.put("motherName", motherName);
					data.put("merchantType", "6017");
					
					String endpoint = "https://bank.example/ib/rest/administration/activateDevicePost";
					
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					
					// The session identity comes from the UserSession singleton, so a login must
					// already have set the user id and token. The card details travel only inside
					// the json parameter.
					parameters.add(new BasicNameValuePair("deviceId", deviceId));
					parameters.add(new BasicNameValuePair("customerId", String.valueOf(UserSession.getInstance().getUserId())));
					parameters.add(new BasicNameValuePair("sessionId", UserSession.getInstance().getToken()));
					parameters.add(new BasicNameValuePair("json", data.toString()));
					
					UrlEncodedFormEntity parameterEntity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
					
					RestTask restTask = new RestTask(this, this);
					// The reply arrives later through onResult on this activity, which is passed
					// as the callback.
					restTask.execute(endpoint,Integer.valueOf(2),parameterEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activation_page);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
		// while card data is on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		// The launching intent must carry extras, because getExtras() is used here without a null
		// check.
		restResult = extra.getString("rest_result");
		username = extra.getString("username");
		
		cardNumberEdit=(EditText)findViewById(R.id.txt_noKartuAtm);
		atmPinEdit=(EditText)findViewById(R.id.txt_pinAtm);
		motherNameEdit=(EditText)findViewById(R.id.txt_motherName);
		birthDayEdit=(EditText)findViewById(R.id.tglLahir);
		birthMonthEdit=(EditText)findViewById(R.id.bulanLahir);
		birthYearEdit=(EditText)findViewById(R.id.tahunLahir);
		
		pickDateButton=(Button)findViewById(R.id.pickDateOfBirth);
		activationButton=(Button)findViewById(R.id.activationBtn);
		
		activationButton.setOnClickListener(this);
		pickDateButton.setOnClickListener(this);
		
		// Both the picker's starting date and the initial birth fields come from the calendar
		// captured at construction.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		setDateFields(calendar);
	}
}
