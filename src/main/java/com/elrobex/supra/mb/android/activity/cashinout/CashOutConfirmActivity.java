/*
 * Final step before a cash-out token is issued: it shows the account, name and amount returned by
 * the denomination check and asks for a PIN. onCreate parses the rest_result extra into fields,
 * and onClick later puts those fields into the JSON order. onClick validates the PIN before
 * sending that order with FormPostTask to the generateTokenCashOut endpoint. The response arrives
 * in onResult, which opens CashOutReceiptActivity on success or clears the PIN so the user can
 * retry.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutConfirmActivity extends BasePortfolioNoListActivity implements OnClickListener, ResultCallback  {
	
	private EditText pinEdit;
	
	/**
	 * Response body of the denomination check, passed in by CashOutInputActivity and read once in
	 * onCreate.
	 */
	private String restResult;
    
    private String accountNumber;
    
    private String accountName;
    
    /**
     * amountText is the server-formatted amount used for display, while amount is the numeric
     * value sent in the order JSON. Both come from the same response.
     */
    private String amountText;
    
    private BigDecimal amount;
    
    @Override
    public final void onResult(Object... params) {
    	String restResult = (String) params[0];
    	// This overload of isValidResponse also receives the portfolio. On rejection the PIN field
    	// is emptied, so the next attempt starts from an empty field.
    	if(AppUtil.isValidResponse(restResult,this, portfolio)) {
			Intent intent2 = new Intent(this,CashOutReceiptActivity.class);
			intent2.putExtra("portfolio", portfolio);
			intent2.putExtra("rest_result", restResult);
			startActivityForResult(intent2, 1);
    	} else {
    		pinEdit.setText("");
    	}
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.submitBtn) {
			// Checks run in order: blank first, then fewer than six characters. Only input that
			// passes both reaches the request; a 4-character entry, for example, shows the length
			// error.
			if(!TextUtils.isNotBlank(pinEdit.getText().toString())) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_tinKosong))
						.setNeutralButton(getString(R.string.button_tutup), null).show();
			}else if(pinEdit.getText().toString().length()<6) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_panjangTin))
						.setNeutralButton(getString(R.string.button_tutup), null).show();
			} else {
				String deviceId = AppUtil.getDeviceId(this);
				
				JSONObject json = new JSONObject();

				StringBuilder resp = new StringBuilder();
				try {
					// The PIN is trimmed and handed to FormPostTask as its own argument, not
					// inside the JSON order.
					String accountReff = pinEdit.getText().toString().trim();
					json.put("customerId", customerId);
					json.put("accountNumber", accountNumber);
					json.put("amount", amount);
					json.put("accountName", accountName);
					final Calendar cal = Calendar.getInstance();
					// The timestamp pattern is day, month and year separated by spaces, followed
					// by a 24-hour time taken from the device clock.
					SimpleDateFormat parserSDF=new SimpleDateFormat("dd MM yyyy HH:mm:ss");
					json.put("date", parserSDF.format(cal.getTime()));
					String url = resp.append("https://bank.example/ib/rest/transaction/generateTokenCashOut").toString();
					List<NameValuePair> postValues = new ArrayList<NameValuePair>();
					postValues.add(new BasicNameValuePair("customerId", customerId +""));
					postValues.add(new BasicNameValuePair("sessionId", sessionId));
					postValues.add(new BasicNameValuePair("deviceId", deviceId));
					postValues.add(new BasicNameValuePair("json", json.toString()));
	
					FormPostTask setBalance= new FormPostTask(this, this);
					// FormPostTask receives the URL, 2, the access token, the PIN, the JSON text
					// and the form list. The same order string travels both as this argument and
					// as the json form field.
					setBalance.execute(url, 2, accessToken, accountReff, json.toString(), postValues);
				} catch(JSONException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} else if(id==R.id.backBtn) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        LinearLayout linearLayoutMain = (LinearLayout) this.findViewById(R.id.linearLayoutMain);
       	// linearLayoutMain is looked up without any setContentView call here, so it comes from the
       	// layout set up by super.onCreate. The confirm page is appended into it.
       	View subView = getLayoutInflater().inflate(R.layout.cashout_confirm_page, null);
       	
       	TextView headerTitle = (TextView)findViewById(R.id.headertext);
       	headerTitle.setText(getString(R.string.header_cashOutAlfamart));
       	
        linearLayoutMain.addView(subView);
        
        Button btnBack = (Button)this.findViewById(R.id.backBtn);
		btnBack.setOnClickListener(this);
		Button btnSubmit = (Button)this.findViewById(R.id.submitBtn);
		btnSubmit.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		restResult=extras.getString("rest_result");
		
		// accountNumber, strAmount and amount are read in that order. If one of them is missing,
		// the ones after it stay null and only the error message is logged.
		try {
			JSONObject json= new JSONObject(restResult);
			accountNumber=json.getString("accountNumber");
			amountText=json.getString("strAmount");
			amount=new BigDecimal(json.getString("amount"));
		}catch(JSONException e){
			Log.e("JSONException", e.getMessage());
		}
		// accountName arrives as its own extra. CashOutInputActivity fills it with
		// portfolio.getBalance().
		accountName= extras.getString("accountName");
		
		TextView tangalText=(TextView)this.findViewById(R.id.tangalValText);
		tangalText.setText(DateFormatUtil.getDateFormat("dd-MMM-yyyy HH:mm").format(new Date()));
		TextView noRekeningText=(TextView)this.findViewById(R.id.accountNumberValText);
		noRekeningText.setText(accountNumber);
		TextView namaText=(TextView)this.findViewById(R.id.customerNameValText);
		namaText.setText(accountName);
		TextView nominalText=(TextView)this.findViewById(R.id.amountValText);
		nominalText.setText(amountText);
		
		pinEdit=(EditText)this.findViewById(R.id.pinEdit);
	}
}
