/*
 * Lists the user's registered train customers through the base payment list and starts a request
 * when one is picked. The click stores the chosen position and customer, then posts a form with
 * session, device, account and transaction type fields. The callback reads that stored state: a
 * valid response opens the manual entry screen with the raw response and portfolio, plus the
 * customer's last name as a reference whenever the position is above zero.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PurchaseTiketKaiAccountActivity extends BasePaymentActivity implements ResultCallback {

    /**
     * Written in onListItemClick and read in onResult, so they describe the row whose request is
     * being answered.
     */
    private int selectedPosition;
    private CustomerRegister selectedCustomer;

    @Override
    public final void onResult(Object... params) {
        String result = (String) params[0];

        boolean valid = AppUtil.isValidResponse(result,this);

        if (valid) {
            Intent i = new Intent(this, PurchaseTiketKaiManualActivity.class);
            i.putExtra("rest_result", result);

            i.putExtra("portfolio", portfolio);

            // Position 0 passes no referenceNumber. Any later row passes the stored customer's
            // last name.
            if (selectedPosition > 0) {
                i.putExtra("referenceNumber", selectedCustomer.getLastName());
            }

            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class fills the list using this header and label; the rows become the registers
        // read on click.
        super.loadPaymentList(savedInstanceState, R.string.header_tiketKereta, R.string.label_idPelanggan);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedPosition = position;
        // The row's object is cast to CustomerRegister, so registers must hold that type at every
        // position.
        selectedCustomer = (CustomerRegister)registers.get(position);

        String deviceId = AppUtil.getDeviceId(this);
        StringBuilder encoded = new StringBuilder("https://ebanking.example/ib/rest/purchase/getPlnDenomListPost");
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            // The account number comes from the portfolio held by the base class.
            nameValuePairs.add(new BasicNameValuePair("accountNumber", String.valueOf(portfolio.getAccountNumber())));
            nameValuePairs.add(new BasicNameValuePair("transactionType", "94"));

            // If the UTF-8 form entity cannot be built, the exception is only printed and no
            // request starts.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            // Mode 2 with a form entity as the third argument; the response arrives in onResult.
            new RestTask(this, this).execute(encoded.toString(), 2, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
