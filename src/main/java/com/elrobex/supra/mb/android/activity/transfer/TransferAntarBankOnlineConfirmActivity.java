/*
 * Shows a transfer to another bank as computed by the inquiry step, takes the PIN, and posts the
 * transfer to transferOnlinePost through FormPostTask. The body posted is the JSON string the
 * inquiry reply returned, kept in transaction.note, not one rebuilt from the fields shown. On a
 * valid reply it opens TransactionReceiptActivity with the portfolio and the raw reply. The
 * Transaction fields keep the mapping set by the input screen: authCode bank name, serial account
 * number, token receiver name, status message, currency reference number.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TransferAntarBankOnlineConfirmActivity extends BasePortfolioNoListActivity implements View.OnClickListener, ResultCallback{
	/**
	 * Arrives from TransferAntarBankOnlineInputActivity with the inquiry results already set.
	 */
	private Transaction transaction;
	
	private EditText pinField;
	
	/**
	 * result[0] is the response string. AppUtil.isValidResponse also gets the portfolio,
	 * and the raw response is handed to the receipt screen.
	 */
	@Override
	@SuppressWarnings(value={"unchecked","rawtypes"})
	public final void onResult(Object... result)
	{
		//Unpack parameters
		String restResult	= (String)result[0];

		//check rest result, true if no error occurred
		if (AppUtil.isValidResponse(restResult, this, portfolio))
		{		
			// The raw reply is passed unparsed; the receipt screen gets it along with the
			// portfolio.
			Intent nextIntent = new Intent(this, TransactionReceiptActivity.class);
			nextIntent.putExtra("portfolio", portfolio);
			nextIntent.putExtra("rest_result", restResult);
			startActivityForResult(nextIntent, 1);
		}
	}
	
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			// Each failed check shows its dialog and returns, so only a PIN passing both reaches
			// the post.
			if (!TextUtils.isNotBlank(pinField.getText().toString())) {
	        	AlertDialog alertDialog = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.header_pesan))
	                .setMessage(getString(R.string.error_tinKosong))
	                .setNeutralButton(getString(R.string.button_tutup), null)
	                .show();
	        	return;
	        }
	        // Only short input is rejected here, so seven characters pass. The length is measured
	        // before trimming, while the trimmed text is what gets sent.
	        if ((pinField.getText().toString().length())< 6) {
	        	AlertDialog alertDialog = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.header_pesan))
	                .setMessage(getString(R.string.error_panjangTin))
	                .setNeutralButton(getString(R.string.button_tutup), null)
	                .show();
	        	return;
	        }
	        
		
			String deviceId = AppUtil.getDeviceId(this);
			StringBuilder url = new StringBuilder("https://mobile-bank.example/ib/rest/transfer/transferOnlinePost");
			String pin = pinField.getText().toString().trim();
			List params = new ArrayList();
			params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			params.add(new BasicNameValuePair("sessionId", sessionId));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// The "json" form field is the inquiry's returned string, unchanged.
			params.add(new BasicNameValuePair("json", transaction.getNote()));
			
			// accessToken comes from the base class; the reply arrives in onResult through this
			// activity as the ResultCallback.
			new FormPostTask(TransferAntarBankOnlineConfirmActivity.this, 
	    			TransferAntarBankOnlineConfirmActivity.this).execute(url.toString(), 2, accessToken, pin, transaction.getNote(), params);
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
		// The top portfolio area from the base layout is hidden on this screen.
		layout.findViewById(R.id.mainTopLayout1).setVisibility(View.GONE);
		// merge base layout with the new layout
		LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		LayoutInflater layoutInflater = getLayoutInflater();
		View generalTransactionPage = layoutInflater.inflate(R.layout.transfer_antar_bank_confirm_page, null);

		TextView headerText = (TextView) findViewById(R.id.headertext);
		headerText.setText(getString(R.string.header_transferKeBankLain));

		linearLayoutMain.addView(generalTransactionPage);

		Bundle bundle = getIntent().getExtras();
		// Required: a missing extra makes the getters below throw.
		transaction = bundle.getParcelable("transaction");
		
		TextView namaBankText = (TextView) findViewById(R.id.bankTujuanValText);
		namaBankText.setText(transaction.getAuthCode());
		
		TextView noRekText = (TextView) findViewById(R.id.rekTujuanValText);
		noRekText.setText(transaction.getSerial());
		
		TextView namaText = (TextView) findViewById(R.id.nasabahTujuanValText);
		namaText.setText(transaction.getToken());
		
		TextView jumlahText = (TextView) findViewById(R.id.jumlahValText);
		// Amount was entered on the input screen; fee and total below were set from the inquiry
		// reply.
		jumlahText.setText(CurrencyFormatter.formatDecimal(transaction.getAmount()));
		
		TextView feeText = (TextView) findViewById(R.id.feeValText);
		feeText.setText(CurrencyFormatter.formatDecimal(transaction.getFee()));
		
		TextView totalText = (TextView) findViewById(R.id.totalValText);
		totalText.setText(CurrencyFormatter.formatDecimal(transaction.getTotal()));
		
		TextView beritaText = (TextView) findViewById(R.id.beritaValText);
		// status holds the transfer message and currency holds the reference number, under the
		// input screen's mapping.
		beritaText.setText(transaction.getStatus());
		
		TextView noReffText = (TextView) findViewById(R.id.noReffValText);
		noReffText.setText(transaction.getCurrency());

		pinField = (EditText) findViewById(R.id.pinEdit);
		
		Button submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}
}
