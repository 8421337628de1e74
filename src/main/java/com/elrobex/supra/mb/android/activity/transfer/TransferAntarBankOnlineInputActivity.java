/*
 * Collects the amount, message and reference number for a transfer to another bank and sends an
 * inquiry to inquiryExecuteTransferOnlinePost. On a valid reply it stores receiverName, fee, total
 * and the server-returned "json" string on the Transaction, then opens
 * TransferAntarBankOnlineConfirmActivity. The Transaction arrives in the extras, is updated in
 * onClick and again in onResult, and is passed on whole. Several of its fields hold values
 * unrelated to their names: status is the message, currency the reference number, errorCode the
 * bank id and authCode the bank name.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferAntarBankOnlineInputActivity extends BasePortfolioNoListActivity implements View.OnClickListener, ResultCallback{
	/**
	 * Shared by onClick, which sets the user's input, and onResult, which sets the inquiry results
	 * before forwarding it.
	 */
	private Transaction transaction;
	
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
			// The extra is added before the setters below run; the bundle keeps the object
			// reference until the intent is sent, so those updates still reach the confirm screen.
			Intent nextIntent = new Intent(this, TransferAntarBankOnlineConfirmActivity.class);
			nextIntent.putExtra("transaction", transaction);
			nextIntent.putExtra("portfolio", portfolio);
			
			JSONObject json;
			try {
				json = new JSONObject(restResult);
				transaction.setToken(json.getString("receiverName"));
				// new BigDecimal(double) keeps the exact binary value, so a fee of 0.1 becomes
				// 0.1000000000000000055511151231257827021181583404541015625 before formatting.
				transaction.setFee(new BigDecimal(json.getDouble("fee")));
				transaction.setTotal(new BigDecimal(json.getDouble("total")));
				// The confirm screen posts this string as is, so it must be the reply's own "json"
				// value.
				transaction.setNote(json.getString("json"));
			} catch (JSONException e) {
				// Setters after the failing key are skipped but the confirm screen still opens: if
				// "fee" is missing, token is set while fee, total and note are not.
				e.printStackTrace();
			}
			
			startActivityForResult(nextIntent, 1);
		}
	}
	
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			// Looked up on every click rather than kept in fields.
			EditText jumlahEdit = (EditText) findViewById(R.id.jumlahEdit);
			EditText beritaEdit = (EditText) findViewById(R.id.beritaEdit);
			EditText noReffEdit = (EditText) findViewById(R.id.noReffEdit);
			
			
			// Only blank input is stopped here; "150000" becomes BigDecimal 150000, while text
			// BigDecimal cannot read throws NumberFormatException.
			if (!TextUtils.isNotBlank(jumlahEdit.getText().toString())) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.header_pesan))
	                .setMessage(getString(R.string.error_nominalTransferKosong))
	                .setNeutralButton(getString(R.string.button_tutup), null)
	                .show();
			} else if (beritaEdit.getText().toString().length() > 30) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.header_pesan))
                .setMessage(getString(R.string.error_beritaKepanjangan))
                .setNeutralButton(getString(R.string.button_tutup), null)
                .show();
			} 
			else {
				// status stores the message and currency stores the reference number; the confirm
				// screen reads them back the same way.
				transaction.setAmount(new BigDecimal(jumlahEdit.getText().toString()));
				transaction.setStatus(beritaEdit.getText().toString());
				transaction.setCurrency(noReffEdit.getText().toString());
				
				String deviceId = AppUtil.getDeviceId(this);
				StringBuilder url = new StringBuilder("https://mobile-bank.example/ib/rest/transfer/inquiryExecuteTransferOnlinePost");
		    	JSONObject jsonObject = new JSONObject();
				
				try {
		    		// bankId and billerCode both come from errorCode and billerName from authCode;
		    		// save, destinationNote and inputType are fixed values, and currencyCode comes
		    		// from the portfolio.
		    		jsonObject.put("accountNumber", transaction.getRecipientNumber());
		    		jsonObject.put("customerReference", transaction.getReferenceNumber());
		    		jsonObject.put("bankId", transaction.getErrorCode());
		    		jsonObject.put("amount", transaction.getAmount());
		    		jsonObject.put("description", transaction.getStatus());
		    		jsonObject.put("billerCode", transaction.getErrorCode());
		    		jsonObject.put("billerName", transaction.getAuthCode());
		    		jsonObject.put("save", false);
		    		jsonObject.put("destinationNote", "");
		    		jsonObject.put("currencyCode", portfolio.getCurrencyCode());
		    		jsonObject.put("inputType", "L");
		    		jsonObject.put("numberReff", transaction.getCurrency());
		    		
		    		List params = new ArrayList();
					params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					params.add(new BasicNameValuePair("sessionId", sessionId));
					params.add(new BasicNameValuePair("deviceId", deviceId));
					// The JSON travels as a string in the "json" form field beside the inherited
					// customerId and sessionId.
					params.add(new BasicNameValuePair("json", jsonObject.toString()));
					
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					
					// The reply comes back to onResult because this activity is the
					// ResultCallback.
					new RestTask(this, this).execute(url.toString(), 2, urlEncodedFormEntity);
		        } catch (JSONException e) {
		        	// On a JSON or encoding failure no inquiry is sent and the user sees no
		        	// message.
		        	e.printStackTrace();
		        } catch (UnsupportedEncodingException e) {
		        	e.printStackTrace();
		        }
		    }
		}
		else if (v.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hides the base layout's top portfolio area, as the confirm screen also does.
		layout.findViewById(R.id.mainTopLayout1).setVisibility(View.GONE);
		// merge base layout with the new layout
		LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		LayoutInflater layoutInflater = getLayoutInflater();
		View generalTransactionPage = layoutInflater.inflate(R.layout.transfer_antar_bank_page, null);

		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(getString(R.string.header_transferKeBankLain));

		linearLayoutMain.addView(generalTransactionPage);

		Bundle bundle = getIntent().getExtras();
		// Must already hold authCode, serial and token, which label the bank, account and receiver
		// below.
		transaction = bundle.getParcelable("transaction");
		
		TextView namaBankText = (TextView) findViewById(R.id.bankTujuanValText);
		namaBankText.setText(transaction.getAuthCode());
		
		TextView noRekText = (TextView) findViewById(R.id.rekTujuanValText);
		noRekText.setText(transaction.getSerial());
		
		TextView namaText = (TextView) findViewById(R.id.nasabahTujuanValText);
		namaText.setText(transaction.getToken());
		
		// Despite the variable name, this is the submit button that starts the inquiry.
		Button cancelButton = (Button) findViewById(R.id.submitBtn);
		cancelButton.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		TransferAntarBankInputFilter transferAntarBankInputFilter = new TransferAntarBankInputFilter(this);
    	EditText berita = (EditText) findViewById(R.id.beritaEdit);
    	// The custom filter comes first in the array and LengthFilter(30) second, so every edit to
    	// the message passes both.
    	berita.setFilters(new InputFilter[] { transferAntarBankInputFilter, new InputFilter.LengthFilter(30)});	
	}
}
