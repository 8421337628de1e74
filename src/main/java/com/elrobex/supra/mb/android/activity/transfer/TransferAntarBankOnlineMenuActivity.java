/*
 * Lists saved transfers passed in as a JSON array under the rest_result extra, leaving out those
 * whose source account is the portfolio's account number. Each element becomes a CustomerTransfer,
 * and tapping a row copies that transfer into a Transaction for
 * TransferAntarBankOnlineInputActivity.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.model.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TransferAntarBankOnlineMenuActivity extends BasePortfolioActivity {
	private List transfers;

	private String restResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	       
        
		((TextView) portfolioLayout.findViewById(R.id.headertext)).setText(R.string.header_transferKeBankLain);
        
		Bundle extras = getIntent().getExtras();
		restResult = extras.getString("rest_result");
		transfers = new ArrayList();
		try {
			// getString and getLong throw JSONException for a missing key, so parsing stops at the
			// first bad element: with elements 0 and 1 complete and element 2 lacking data5, the
			// list keeps 0 and 1 and drops 2 onward; a malformed rest_result gives an empty list.
			JSONArray jsonArray = new JSONArray(restResult);
			for(int i=0; i<jsonArray.length(); i++){
				CustomerTransfer transfer = new CustomerTransfer();
				transfer.setId(jsonArray.getJSONObject(i).getLong("id"));
				// accountId comes from the activity's customerId field, not from the JSON.
				transfer.setAccountId(this.customerId);
				transfer.setNote(jsonArray.getJSONObject(i).getString("data1"));
				transfer.setDestAccount(jsonArray.getJSONObject(i).getString("data3"));
				transfer.setSourceAccount(jsonArray.getJSONObject(i).getString("customerReference"));
				transfer.setReference(jsonArray.getJSONObject(i).getString("billerName"));
				transfer.setStatus(jsonArray.getJSONObject(i).getString("transactionType"));
				transfer.setFee(jsonArray.getJSONObject(i).getString("data5"));
				transfer.setCurrency(jsonArray.getJSONObject(i).getString("data2"));
				
				// Transfers from the portfolio's own account are dropped here, before the adapter
				// sees the list.
				if (!transfer.getSourceAccount().equals(portfolio.getAccountNumber())) {
					transfers.add(transfer);
				}
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
		
		setListAdapter(new TransferAntarBankListAdapter(this, this, transfers));
	}	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        CustomerTransfer transfer = (CustomerTransfer) this.getListAdapter().getItem(position);
        
        // prepare transaction object out of transfer
        Transaction transaction = new Transaction();
        // Transaction fields carry transfer values under other names: serial and referenceNumber
        // hold the source account, token the destination, retryCount the id, errorCode the note,
        // authCode the reference, description the currency and recipientNumber the portfolio
        // account; the input screen has to read them back from those same fields.
        transaction.setSerial(transfer.getSourceAccount());
        transaction.setToken(transfer.getDestAccount());
        transaction.setRetryCount(transfer.getId());
        transaction.setRecipientNumber(portfolio.getAccountNumber());
        transaction.setErrorCode(transfer.getNote());
        transaction.setAuthCode(transfer.getReference());
        transaction.setDescription(transfer.getCurrency());
        transaction.setPending(false);
        transaction.setReferenceNumber(transfer.getSourceAccount());

        Intent intent = new Intent(TransferAntarBankOnlineMenuActivity.this, TransferAntarBankOnlineInputActivity.class);
        intent.putExtra("portfolio", portfolio);
        intent.putExtra("transaction", transaction);
        startActivityForResult(intent, 1);
	}
}
