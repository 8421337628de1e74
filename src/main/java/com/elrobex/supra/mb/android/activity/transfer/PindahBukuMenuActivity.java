/*
 * Lists the customer's registered transfer destinations from a JSON array passed in as
 * "rest_result", skipping any entry whose customerReference equals the current portfolio account.
 * Tapping an entry opens PindahBukuInputActivity for it. onCreate parses the array into
 * CustomerTransfer objects, gives displayedTransfers to PindahBukuListAdapter and attaches
 * PindahBukuSearchWatcher to the search field. onListItemClick copies the chosen entry into a new
 * Transaction whose fields the input and confirm screens read.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PindahBukuMenuActivity extends BasePortfolioActivity {
    EditText searchEditText;
    /**
     * Raw lists. Both receive the same entries during parsing; only displayedTransfers is handed
     * to the adapter.
     */
    List transferList;
    List displayedTransfers = new ArrayList();
    private String restResult;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ((TextView) portfolioLayout.findViewById( R.id.headertext )).setText(R.string.header_pindahBuku);

        Bundle extras = getIntent().getExtras();
        restResult = extras.getString("rest_result");

        transferList = new ArrayList();
        try {
            // Every element must carry each key read below. A missing key throws JSONException,
            // which ends the loop and leaves only the entries added before it.
            JSONArray result = new JSONArray(restResult);
            for(int i=0;i<result.length();i++) {
                CustomerTransfer customerTransfer = new CustomerTransfer();
                customerTransfer.setId(result.getJSONObject(i).getLong("id"));
                // accountId is filled with the customer id from the base activity, not from the
                // JSON.
                customerTransfer.setAccountId(customerId);
                customerTransfer.setNote(result.getJSONObject(i).getString("data1"));
                customerTransfer.setDestAccount(result.getJSONObject(i).getString("data3"));
                customerTransfer.setSourceAccount(result.getJSONObject(i).getString("customerReference"));
                customerTransfer.setReference(result.getJSONObject(i).getString("billerName"));
                customerTransfer.setStatus(result.getJSONObject(i).getString("transactionType"));
                customerTransfer.setFee(result.getJSONObject(i).getString("data5"));
                customerTransfer.setCurrency(result.getJSONObject(i).getString("data2"));
                // rekening sumber yang sedang dipakai tidak ditampilkan sebagai tujuan
                if (!customerTransfer.getSourceAccount().equals(portfolio.getAccountNumber()))
                {
                    transferList.add(customerTransfer);
                    displayedTransfers.add(customerTransfer);
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged, and the screen still shows whatever entries were
            // added, possibly none.
            Log.e("JSONException", e.getMessage());
        }


        PindahBukuListAdapter adapter = new PindahBukuListAdapter(this,this,displayedTransfers);
        setListAdapter(adapter);

        findViewById( R.id.mainMiddleSearchLayout ).setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById( R.id.searchCustTransEditText );
        if (searchEditText != null) {
            searchEditText.addTextChangedListener( new PindahBukuSearchWatcher(this) );
        }

        ((LinearLayout) findViewById( R.id.mainFooterLayout )).setVisibility(View.GONE);
	}



    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes the adapter's current items, so the entry is read from the adapter
        // rather than from transferList.
        CustomerTransfer item = (CustomerTransfer) getListAdapter()
                .getItem(position);

        Transaction transaction = new Transaction();
        // serial carries the entry's customerReference and token its data3 value. The next screens
        // show these as destination account and recipient name, and the confirm screen sends them
        // as customerReference and receiverName.
        transaction.setSerial(item.getSourceAccount());
        transaction.setToken(item.getDestAccount());
        // The entry id travels in retryCount, and the current portfolio account in
        // recipientNumber.
        transaction.setRetryCount(item.getId());
        transaction.setRecipientNumber(portfolio.getAccountNumber());
        transaction.setErrorCode(item.getNote());
        transaction.setAuthCode(item.getReference());
        transaction.setDescription(item.getCurrency());
        transaction.setPending(false);
        transaction.setReferenceNumber(item.getSourceAccount());

        Intent intent = new Intent(this, PindahBukuInputActivity.class);
        intent.putExtra("portfolio", portfolio);
        intent.putExtra("transaction", transaction);
        startActivityForResult(intent, 1);
    }

}
