/*
 * Lists saved credit-card customers and starts the card payment input. Row 0 first fetches the
 * product list from the server with RestTask. Once onResult accepts the reply, it opens the input
 * screen with that list as rest_result. Other rows build a Product from the saved register and
 * open the input screen directly with it and the reference number.
 */
package com.elrobex.supra.mb.android.activity.payment.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.model.Product;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PaymentCreditCardActivity extends BasePaymentActivity implements ResultCallback {
    /**
     * Remembers the tapped row and is overwritten on every click.
     */
    private int selectedPosition;

    @Override
    public final void onResult(Object... result) {
        String strResult = (String) result[0];
        // Logs the raw reply at error level before it is validated.
        Log.e("HAHAHA", strResult.toString());
        if (AppUtil.isValidResponse(strResult, this)) {
            Intent intent = new Intent(this, PaymentCreditCardinputActivity.class);
            intent.putExtra("rest_result", strResult);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.loadPaymentList(savedInstanceState, R.string.header_creditCard, R.string.label_nomerKartu);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        this.selectedPosition = position;
        if (this.selectedPosition == 0) {
            String deviceId = AppUtil.getDeviceId(this);

            // The product list request is posted as a plain form with no JSON field.
            StringBuilder endpointURL = new StringBuilder("https://bank.example/ib/rest/payment/getProductListPost");

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
                nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                nameValuePairs.add(new BasicNameValuePair("accountNumber", String.valueOf(portfolio.getAccountNumber())));
                // A fixed transaction type is sent with the list request.
                nameValuePairs.add(new BasicNameValuePair("transactionType", "C7"));

                final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);

                // The product list reply comes back to onResult on this activity.
                new RestTask(this, this).execute(endpointURL.toString(), 2, formEntity);
            } catch (UnsupportedEncodingException e) {
                // An encoding failure leaves the user on the list with only a stack trace.
                e.printStackTrace();
            }
        } else {
            CustomerRegister obj = (CustomerRegister) registers.get(selectedPosition);
            // Register fields carry the product data. Email becomes the code, which the input
            // screen sends as billerCode. Phone becomes the name, sent as productCode. Address
            // becomes the description shown in the spinner.
            Product productTemp = new Product();
            productTemp.setCode(obj.getEmail());
            productTemp.setName(obj.getPhone());
            productTemp.setDescription(obj.getAddress());

            final Intent intentn = new Intent(this, PaymentCreditCardinputActivity.class);
            intentn.putExtra("fromDaftarPelanggan", true);
            intentn.putExtra("portfolio", portfolio);
            intentn.putExtra("icon", "payment");
            intentn.putExtra("product", productTemp);
            // The input screen checks referenceNumber to choose between this product extra and a
            // rest_result list, so this value decides which path it takes.
            intentn.putExtra("referenceNumber", obj.getLastName());

            startActivityForResult(intentn, 1);

        }

    }

}
