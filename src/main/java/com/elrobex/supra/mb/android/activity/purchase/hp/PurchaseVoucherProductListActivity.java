/*
 * Lists the voucher products returned by the previous screen and, on a tap, requests that
 * product's denominations. onCreate parses rest_result into Product entries and shows them through
 * ProductListAdapter. onListItemClick stores the tapped product and posts to the denomination
 * endpoint through RestTask. onResult then opens the input screen with the reply and that product.
 * onActivityResult passes navigation requests from child screens up to this screen's own caller
 * and finishes.
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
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
import org.json.JSONArray;
import org.json.JSONException;

public class PurchaseVoucherProductListActivity extends BasePortfolioActivity implements View.OnClickListener,
        ResultCallback {

    private List products;
    /**
     * Set on each tap and read by onResult when the reply arrives. Another tap before then
     * replaces it.
     */
    private Product selectedProduct;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        bottomText3.setVisibility(View.GONE);
        final TextView header = (TextView) findViewById(R.id.headertext);
        header.setText(getString(R.string.header_pembelianVoucher));

        final Bundle extras = getIntent().getExtras();
        final String restResult = extras.getString("rest_result");
        products = new ArrayList<>();

        try {
            // Each element must have billerCode, productCode and productName, stored as the
            // Product's code, name and description. The next request and the input screen rely on
            // these three fields.
            final JSONArray json = new JSONArray(restResult);

            for (int i = 0; i < json.length(); i++) {
                final Product product = new Product();
                product.setCode(json.getJSONObject(i).getString("billerCode"));
                product.setName(json.getJSONObject(i).getString("productCode"));
                product.setDescription(json.getJSONObject(i).getString("productName"));
                products.add(product);
            }
        } catch (final JSONException e) {
            // On a parse error, products keeps the entries read before the failure, and the list
            // shows only those.
            Log.e("JSONException", e.getMessage());
        }

        final ProductListAdapter listadapter = new ProductListAdapter(this, this, products);
        this.setListAdapter(listadapter);
        this.getListView().setTextFilterEnabled(true);

        final LinearLayout linearLayoutTemp = (LinearLayout) findViewById(R.id.mainFooterLayout);
        linearLayoutTemp.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 1 with RESULT_OK and extras. The first key found, checked in
        // the order wantLogout, wantHome, wantAccountMain, wantAdmin, wantTransfer, is passed to
        // this screen's caller as "true" and the screen finishes, so the request climbs one screen
        // at a time. If both wantHome and wantAdmin are present, only wantHome is passed on. Any
        // other result leaves the screen open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().getString("wantLogout") != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("wantLogout", "true");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (data.getExtras().getString("wantHome") != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("wantHome", "true");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (data.getExtras().getString("wantAccountMain") != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("wantAccountMain", "true");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (data.getExtras().getString("wantAdmin") != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("wantAdmin", "true");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (data.getExtras().getString("wantTransfer") != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("wantTransfer", "true");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {

        // Reads the item through the adapter, whose list is products, so a position matches the
        // parsing order.
        selectedProduct = (Product) this.getListAdapter().getItem(position);

        try {
            final String deviceId = AppUtil.getDeviceId(this);
            final List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            postParams.add(new BasicNameValuePair("sessionId", sessionId));
            postParams.add(new BasicNameValuePair("deviceId", deviceId));
            // Sends the same session fields and transactionType as the payment list screen, plus
            // the tapped product's code and name as billerCode and productCode.
            postParams.add(new BasicNameValuePair("transactionType", "92"));
            postParams.add(new BasicNameValuePair("billerCode", selectedProduct.getCode()));
            postParams.add(new BasicNameValuePair("productCode", selectedProduct.getName()));
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
            final StringBuilder builder = new StringBuilder("https://bank.example/ib/rest/");
            builder.append("purchase/getHpDenomListPost");
            new RestTask(this, this).execute(builder.toString(), 2, entity);
        } catch (final UnsupportedEncodingException e) {
            // On an encoding failure the stack trace is printed and nothing is sent, though
            // selectedProduct has already changed.
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(final Object... results) {
        // A reply that AppUtil.isValidResponse rejects opens no screen.
        final String result = (String) results[0];
        if (AppUtil.isValidResponse(result, this)) {
            final Intent intent = new Intent(this, PurchaseVoucherInputActivity.class);
            intent.putExtra("rest_result", result);
            intent.putExtra("portfolio", portfolio);
            // The input screen shows this product's description and sends its code and name in the
            // inquiry.
            intent.putExtra("product", selectedProduct);
            startActivityForResult(intent, 1);
        }
    }
}
