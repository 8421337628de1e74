/*
 * Starts the voucher purchase from a payment list. Row 0 asks the server for the full product
 * list. Any later row takes a saved entry from registers and asks for denominations for its stored
 * codes. The tapped index is kept in selectedIndex, so onResult, which RestTask calls with the
 * reply, knows whether to open the product list screen or the input screen. For the input screen
 * it passes a Product rebuilt from the saved entry. Both requests post customerId, sessionId and
 * deviceId as a UTF-8 form, with transactionType "92".
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

import android.content.Intent;
import android.os.Bundle;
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
import org.apache.http.protocol.HTTP;

public class PurchaseVoucherActivity extends BasePaymentActivity implements ResultCallback {

    /**
     * Holds the saved entry tapped at a row above 0. onResult reads it again, so it must still be
     * set when the reply arrives.
     */
    private CustomerRegister selectedCustomer;
    /**
     * Remembered between the tap and the reply that comes back later. A second tap before the
     * reply changes which branch onResult takes.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Setup, including the header and the list label string resources, goes through the base
        // class's loadPaymentList with the saved state.
        loadPaymentList(savedInstanceState, R.string.header_pembelianVoucher, R.string.label_inputNomorHP);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        selectedIndex = position;
        // Row 0 has no saved entry, so every product is requested and the user picks one on the
        // next screen.
        if (position == 0) {
            try {
                final String deviceId = AppUtil.getDeviceId(this);

                final List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                postParams.add(new BasicNameValuePair("sessionId", sessionId));
                postParams.add(new BasicNameValuePair("deviceId", deviceId));
                postParams.add(new BasicNameValuePair("transactionType", "92"));
                // Building the entity can throw UnsupportedEncodingException for the named
                // charset. In that case the stack trace is printed and no request is sent.
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);

                final StringBuilder builder = new StringBuilder("https://bank.example/ib/rest/");
                builder.append("purchase/getProductListPost");
                new RestTask(this, this).execute(builder.toString(), 2, entity);

            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (position > 0) {
            // The row index is used directly as the index into registers.
            selectedCustomer = (CustomerRegister) registers.get(position);

            try {
                final String deviceId = AppUtil.getDeviceId(this);

                final List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                postParams.add(new BasicNameValuePair("sessionId", sessionId));
                postParams.add(new BasicNameValuePair("deviceId", deviceId));
                postParams.add(new BasicNameValuePair("transactionType", "92"));
                // The saved entry's email and phone fields carry the codes sent here as billerCode
                // and productCode. onResult copies the same two fields into the Product.
                postParams.add(new BasicNameValuePair("billerCode", selectedCustomer.getEmail()));
                postParams.add(new BasicNameValuePair("productCode", selectedCustomer.getPhone()));
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);

                final StringBuilder builder = new StringBuilder("https://bank.example/ib/rest/");
                builder.append("purchase/getHpDenomListPost");
                new RestTask(this, this).execute(builder.toString(), 2, entity);

            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(final Object... results) {
        // results[0] is the reply body as a String. A reply that AppUtil.isValidResponse rejects
        // opens no screen.
        final String result = (String) results[0];
        if (AppUtil.isValidResponse(result, this)) {
            if (selectedIndex == 0) {
                final Intent intent = new Intent(this, PurchaseVoucherProductListActivity.class);
                intent.putExtra("rest_result", result);
                intent.putExtra("portfolio", portfolio);
                // Request code 1 is used for every child screen in this flow.
                startActivityForResult(intent, 1);
            } else if (selectedIndex > 0) {
                // Builds the Product that the input screen expects from the saved entry: email
                // becomes the code, phone the name and address the description. lastName is sent
                // as referenceNumber, which the input screen uses to fill in and lock the phone
                // field.
                final Product product = new Product();
                product.setCode(selectedCustomer.getEmail());
                product.setName(selectedCustomer.getPhone());
                product.setDescription(selectedCustomer.getAddress());

                final Intent intent = new Intent(this, PurchaseVoucherInputActivity.class);
                intent.putExtra("rest_result", result);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("product", product);
                intent.putExtra("referenceNumber", selectedCustomer.getLastName());
                startActivityForResult(intent, 1);
            }
        }
    }
}
