/*
 * Collects the destination account number and alias for a bank picked on the previous screen. It
 * sends an account inquiry and, on a valid reply, hands a filled CustomerTransfer to the
 * confirmation screen. onCreate reads bankName and bankCode from the intent extras and wires both
 * buttons. onClick checks the account number, builds the transfer and the inquiry form, and starts
 * a RestTask with this activity as its callback. onResult copies the returned receiverName into
 * that same transfer and opens RegisterTransferAntarBankOnlineConfirmActivity, so it relies on a
 * submit having set the transfer first.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferAntarBankOnlineActivity extends BaseAdminActivity implements View.OnClickListener, ResultCallback {	
	/**
	 * Bound in onCreate and read on every submit, so they must be found before any click arrives.
	 */
	private EditText aliasField, accountNumberField;
	
	/**
	 * Taken from the "bankName" and "bankCode" extras and copied into both the transfer and the
	 * inquiry JSON.
	 */
	private String bankName;
	private String bankCode;
	/**
	 * Replaced on each accepted submit and written again in onResult, so a reply always updates
	 * the transfer from the latest submit.
	 */
	private CustomerTransfer transfer;

	/**
	 * result[0] is the inquiry response string. The flow continues only when AppUtil.isValidResponse
	 * accepts it.
	 */
	@Override
	@SuppressWarnings(value={"unchecked","rawtypes"})
	public final void onResult(Object... result)
	{
		//Unpack parameters
		String restResult	= (String)result[0];
		
		//check rest result, true if no error occurred
		if (AppUtil.isValidResponse(restResult, this))
		{
			// If the reply lacks receiverName, the exception is only printed and the confirm
			// screen still opens without a receiver name set here.
			JSONObject json;
			try {
				//Parse JSON result
				json = new JSONObject(restResult);
				transfer.setDestAccount(json.getString("receiverName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			// The confirm screen reads the whole transfer back with getParcelable("transfer"), so
			// the key must stay the same on both sides.
			Intent nextIntent = new Intent(this, RegisterTransferAntarBankOnlineConfirmActivity.class);
			nextIntent.putExtra("transfer", transfer);
			startActivityForResult(nextIntent, 1);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View button) {
		// Only submitBtn and backBtn are handled; other views using this listener do nothing.
		if (button.getId() == R.id.submitBtn) {
			String noRek = accountNumberField.getText().toString();
			
			// The blank check runs first, so the length rule only sees non-blank text: "123" is
			// rejected and "1234" goes on to the inquiry.
			if (!TextUtils.isNotBlank(noRek)) {
				// The single neutral button has a null listener, so closing the dialog only
				// dismisses it and nothing is sent.
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_noRekeningKosong))
				.setNeutralButton(getString(R.string.button_tutup), null)
				.show();
			} else if (noRek.length() < 4) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.header_pesan))
				.setMessage(getString(R.string.error_noRekeningMaksimum))
				.setNeutralButton(getString(R.string.button_tutup), null)
				.show();
			} else {
				
				// CustomerTransfer fields are reused: sourceAccount holds the entered account
				// number, fee holds the alias, note holds the bank code and reference holds the
				// bank name. The confirm screen reads them back under this same mapping.
				transfer = new CustomerTransfer();
				transfer.setId(-1L);
				transfer.setAccountId(customerId);
				transfer.setSourceAccount(accountNumberField.getText().toString());
				transfer.setFee(aliasField.getText().toString());
				transfer.setNote(bankCode); //byBankCode
				transfer.setReference(bankName); //byBankName
				
				// The bank code goes out twice, as billerCode and as bankCode.
				JSONObject jSONObject = new JSONObject();
				StringBuilder url = new StringBuilder();
		    	
		    	try {
					jSONObject.put("customerReference", accountNumberField.getText().toString());
					jSONObject.put("billerCode", bankCode);
					jSONObject.put("billerName", bankName);
					jSONObject.put("bankCode", bankCode);
					
					String deviceId = AppUtil.getDeviceId(this);
		    		
					// customerId and sessionId come from BaseAdminActivity, and the JSON travels
					// as a plain string in the "json" form field.
					List params = new ArrayList();
					params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					params.add(new BasicNameValuePair("sessionId", sessionId));
					params.add(new BasicNameValuePair("deviceId", deviceId));
					params.add(new BasicNameValuePair("json", jSONObject.toString()));
					
					// The form is encoded as UTF-8; the encoding exception is caught below.
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					url.append("https://mobile-bank.example/ib/rest/transfer/inquiryRegisterTransferOnlinePost");
					
					// The reply arrives in onResult because this activity is passed as the
					// ResultCallback.
					new RestTask(this, this).execute(url.toString(), 2, urlEncodedFormEntity);
				} catch (JSONException e) {
					// On a JSON or encoding failure no request is sent and the user sees no
					// message.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
							
			
			}
		}
		else if (button.getId() == R.id.backBtn) {
			super.onBackPressed();
		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs first because the lookups below expect linearLayoutBasePage and headertext to exist
		// after the base onCreate.
		super.onCreate(savedInstanceState);

		// merge base layout with the new layout
		ScrollView linearLayoutMain = (ScrollView) findViewById(R.id.linearLayoutBasePage);
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated with no parent and then added to the scroll view, so the page sits inside the
		// shared base layout.
		View advPmtPage = layoutInflater.inflate(R.layout.register_transfer_antar_bank_online_page, null);
		
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(getString(R.string.header_inputRekening));
		
		// findViewById searches the window, which holds this page's own fields only once it is
		// added here.
		linearLayoutMain.addView(advPmtPage);
		
		Bundle bundle = getIntent().getExtras();
		
		// Needs the extras that RegisterTransferPilihBankOnlineActivity puts; without any extras,
		// bundle is null and this line throws.
		bankName = bundle.getString("bankName");
		bankCode = bundle.getString("bankCode");
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
		
		Button submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		TextView bankTujuanValText = (TextView) findViewById(R.id.bankTujuanValText);
		accountNumberField = (EditText) findViewById(R.id.noRekValText);
		aliasField = (EditText) findViewById(R.id.aliasValText);
		
		bankTujuanValText.setText(bankName);
		
		// The label_noRek text fills the placeholder in the toast_penjelasanAlias format string.
		String _description = String.format(this.getResources().getString
				(R.string.toast_penjelasanAlias), this.getResources().getString(R.string.label_noRek));
		Toast.makeText(this, _description, Toast.LENGTH_LONG).show();
	}

}
