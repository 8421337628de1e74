/*
 * Shows the result of the account inquiry for review, asks for a six-character PIN and posts the
 * registration. On a valid reply it opens AdminReceiptActivity with the server's description.
 * onCreate reads the CustomerTransfer passed under "transfer" and fills the labels from it.
 * onClick rebuilds the request from the same fields and sends it through FormPostTask together
 * with the PIN and accessToken. onResult reacts to the reply.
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

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.admin.AdminReceiptActivity;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferAntarBankOnlineConfirmActivity extends BaseAdminActivity implements View.OnClickListener, ResultCallback{
	/**
	 * Read only on submit, trimmed before checking.
	 */
	private EditText pinField;
	/**
	 * Carries the field mapping set by RegisterTransferAntarBankOnlineActivity: sourceAccount is
	 * the entered account number, note the bank code, reference the bank name, destAccount the
	 * receiver name and fee the alias.
	 */
	private CustomerTransfer transfer;
	
	/**
	 * result[0] is the response string. The receipt opens only when AppUtil.isValidResponse accepts
	 * it.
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
			// If the reply is not JSON or lacks "description", the exception is printed and no
			// receipt opens.
			JSONObject json;

			try {
				//Parse JSON result
				json 			= new JSONObject(restResult);
				
				//Display informational message
				
				Intent nextIntent = new Intent(this, AdminReceiptActivity.class);
				// backDestination is "wantTransfer", the same key name
				// RegisterTransferPilihBankOnlineActivity checks in the results it receives.
				nextIntent.putExtra("headerText", getString(R.string.header_penambahanSukses));
				nextIntent.putExtra("bodyText", json.getString("description"));
				nextIntent.putExtra("backDestination","wantTransfer");
				startActivityForResult(nextIntent, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	public void onClick(View button) {		
		if (button.getId() == R.id.submitBtn) {
            // Trimmed first, so "123456 " counts as six. The check needs exactly six: "12345" and
            // "1234567" both get error_panjangTin.
            String pin = pinField.getText().toString().trim();
			if (!TextUtils.isNotBlank(pin)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.header_pesan))
	                .setMessage(getString(R.string.error_tinKosong))
	                .setNeutralButton(getString(R.string.button_tutup), null)
	                .show();
			} else if (pin.length() != 6) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_panjangTin))
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();
			} else {
				// Reached only with a non-blank six-character PIN.
				String deviceId = AppUtil.getDeviceId(this);
				StringBuilder url = new StringBuilder("https://mobile-bank.example/ib/rest/transfer/registerPost");
	        	JSONObject jsObjRequest = new JSONObject();
                try {
                	// Each value is read back from the transfer under the mapping above, so
                	// destinationNote carries the alias and receiverName the name from the
                	// inquiry.
                	jsObjRequest.put("transactionType", "73");
					jsObjRequest.put("customerReference", transfer.getSourceAccount());
					jsObjRequest.put("billerCode", transfer.getNote());
					jsObjRequest.put("billerName", transfer.getReference());
					jsObjRequest.put("receiverName", transfer.getDestAccount());
					jsObjRequest.put("destinationNote", transfer.getFee());					
					
					// The same four form fields as the inquiry step, built from the inherited
					// customerId and sessionId.
					List params = new ArrayList();
					params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					params.add(new BasicNameValuePair("sessionId", sessionId));
					params.add(new BasicNameValuePair("deviceId", deviceId));
					// The JSON string goes into the form and, separately, to FormPostTask with
					// accessToken and the PIN. The reply then comes back to onResult.
					params.add(new BasicNameValuePair("json", jsObjRequest.toString()));
					
					// The same JSON string goes into the form params and also, separately, to
					// FormPostTask together with accessToken and the PIN.
					new FormPostTask(this, this).execute(url.toString(), 2, accessToken, pin, jsObjRequest.toString(), params);
					
				} catch (JSONException e) {
					// On failure nothing is posted and the screen stays open without a message.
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
		// Must run before the lookups of linearLayoutBasePage and headertext below.
		super.onCreate(savedInstanceState);
		
		// merge base layout with the new layout
		ScrollView linearLayoutMain = (ScrollView) findViewById(R.id.linearLayoutBasePage);
		LayoutInflater layoutInflater = getLayoutInflater();
		View advPmtPage = layoutInflater.inflate(R.layout.register_transfer_antar_bank_online_confirm_page, null);
		
		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(getString(R.string.header_konfirmasi));
		
		linearLayoutMain.addView(advPmtPage);
		
		Bundle bundle = getIntent().getExtras();
		
		// A missing "transfer" extra leaves this null, and the label setters below then throw.
		transfer = bundle.getParcelable("transfer");
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
		
		Button submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		TextView bankTujuanValText = (TextView) findViewById(R.id.bankTujuanValText);
		TextView noRekValText = (TextView) findViewById(R.id.noRekValText);
		TextView namaValText = (TextView) findViewById(R.id.namaValText);
		TextView aliasValText = (TextView) findViewById(R.id.aliasValText);
		
		pinField = (EditText) findViewById(R.id.pinEdit);
		
		// Labels show the transfer under the same field mapping, so the alias appears from getFee.
		bankTujuanValText.setText(transfer.getReference());
		noRekValText.setText(transfer.getSourceAccount());
		namaValText.setText(transfer.getDestAccount());
		aliasValText.setText(transfer.getFee());
	}
	
}
