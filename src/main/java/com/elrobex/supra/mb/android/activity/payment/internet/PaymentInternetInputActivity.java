/*
 * Lets the user pick a biller product and enter a customer reference, then sends an inquiry and
 * opens the confirm screen with the response. onCreate fills the product list in one of two ways:
 * from a single product passed in with a locked reference, or by parsing the JSON product list in
 * "rest_result". ProductSelectListener writes the spinner choice into selectedProduct. onClick
 * validates the input and posts the inquiry, and onResult forwards a valid response to
 * PaymentInternetConfirmActivity. products and productNames must stay in the same order, because
 * the spinner position indexes products.
 */
package com.elrobex.supra.mb.android.activity.payment.internet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.model.Product;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInternetInputActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {

        private EditText referenceEdit;
        /**
         * Package-private so ProductSelectListener can read it; each index matches the same index
         * in productNames.
         */
        List<Product> products;
        /**
         * Set from the passed-in product or by ProductSelectListener; while it is null, submit
         * does nothing.
         */
        Product selectedProduct;
        private String[] productNames;
        private ArrayAdapter productAdapter;
        private Spinner productSpinner;

        /**
         * Expects a JSON array of objects with billerCode, productCode and productName. For
         * example, [{"billerCode":"B1","productCode":"P1","productName":"Net"}] yields a Product
         * with code B1, name P1 and description Net, and productNames ["Net"].
         */
        private void loadProducts(String result)
        {
            // A fresh list replaces any earlier products before parsing.
            this.products = new ArrayList<Product>();
            try
            {
                JSONArray array = new JSONArray(result);
                // Sized for every element up front; if parsing stops partway, the catch block
                // resizes it.
                this.productNames = new String[array.length()];
                for (int i=0; i < array.length(); i++)
                {
                    Product product = new Product();
                    product.setCode(array.getJSONObject(i).getString("billerCode"));
                    product.setName(array.getJSONObject(i).getString("productCode"));
                    product.setDescription(array.getJSONObject(i).getString("productName"));
                    this.products.add(product);
                    this.productNames[i] = product.getDescription();
                }
            }
            catch (JSONException e)
            {
                // On a parse error the products read so far are kept, the rest are skipped, and
                // the names are rebuilt from them.
                Log.e("JSONException", e.getMessage());
                // Example: if the third of four elements has no productName, products holds two
                // entries and the names are rebuilt with length two, so every spinner position
                // still exists in products.
                this.productNames = new String[this.products.size()];
                for (int i = 0; i < this.products.size(); i++) {
                    this.productNames[i] = this.products.get(i).getDescription();
                }
            }
        }


        @Override
        public final void onResult(Object... results)
        {
            // The inquiry response arrives as the first result.
            String result = (String)results[0];
            if (AppUtil.isValidResponse(result, this))
            {
                Intent intent = new Intent(this, PaymentInternetConfirmActivity.class);
                // The confirm screen receives the raw inquiry response along with the portfolio.
                intent.putExtra("rest_result", result);
                intent.putExtra("portfolio", this.portfolio);
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.submitBtn)
            {
                // A blank reference shows a message dialog whose close button only dismisses it,
                // and no request is sent.
                if(!TextUtils.isNotBlank(referenceEdit.getText().toString())){
                    AlertDialog alertDialog = new AlertDialog.Builder(PaymentInternetInputActivity.this).create();
                    alertDialog.setTitle(getString(R.string.header_pesan));
                    alertDialog.setMessage(getString(R.string.error_idPelangganKosong));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.button_tutup), (Message) null);
                    alertDialog.show();
                    return;
                }
                // With no product selected, the click returns without any message or request.
                if (this.selectedProduct == null) {
                    return;
                }
                String deviceId = AppUtil.getDeviceId(this);
                JSONObject request = new JSONObject();
                String url = "https://bank.example/ib/rest/payment/inquiryInternetPost";
                try
                {
                    // code and name are sent as billerCode and productCode, the same mapping
                    // loadProducts reads them from.
                    request.put("billerCode", this.selectedProduct.getCode());
                    request.put("productCode", this.selectedProduct.getName());
                    request.put("accountNumber", this.portfolio.getAccountNumber());
                    request.put("customerReference", this.referenceEdit.getText().toString().trim());
                    // Called after the inquiry fields are set and before the object is serialized,
                    // so anything it adds is included in the "json" field.
                    putSaveFields(request);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("customerId", String.valueOf(this.customerId)));
                    pairs.add(new BasicNameValuePair("sessionId", this.sessionId));
                    pairs.add(new BasicNameValuePair("deviceId", deviceId));
                    // The whole inquiry goes as a single form field "json", alongside the session
                    // fields.
                    pairs.add(new BasicNameValuePair("json", request.toString()));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                    // The response comes back through onResult, because this activity is also the
                    // callback.
                    new com.elrobex.supra.mb.android.restful.RestTask(this, this).execute(url, 2, entity);
                    return;
                }
                catch (JSONException e)
                {
                    // On a JSON or encoding failure, no request is sent and only the stack trace
                    // is printed.
                    e.printStackTrace();
                    return;
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
            if (view.getId() == R.id.backBtn)
            {
                onBackPressed();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
        // The list label is set before super.onCreate so the base class has it when its own
        // onCreate runs.
        setListName(getResources().getString(R.string.label_idPelanggan));
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutMain);
        LayoutInflater inflater = getLayoutInflater();
        // The page is added to the base layout first; the findViewById calls below depend on these
        // views being attached.
        layout.addView(inflater.inflate(R.layout.payment_internet_page, null));
        this.referenceEdit = ((EditText)findViewById(R.id.customerReffEdit));
        ((Button)findViewById(R.id.submitBtn)).setOnClickListener(this);
        ((Button)findViewById(R.id.backBtn)).setOnClickListener(this);
        this.productSpinner = ((Spinner)findViewById(R.id.productSpinner));
        
        TextView textView = (TextView)findViewById(R.id.headertext);
        textView.setText(getString(R.string.header_pembayaranInternet));
        Bundle extras = getIntent().getExtras();
        // A referenceNumber extra means the caller chose a saved entry; otherwise the product list
        // must come from "rest_result".
        if (extras.get("referenceNumber") != null)
        {
        String referenceNumber = extras.getString("referenceNumber");
        this.referenceEdit.setText(referenceNumber);
        this.referenceEdit.setEnabled(false);
        this.referenceEdit.setFocusable(false);
        // The caller's product becomes the selection at once, so submit works without touching the
        // spinner.
        this.selectedProduct = ((Product)extras.getParcelable("product"));

        // Disable Product Spinner
        this.productSpinner.setEnabled(false);
        this.productSpinner.setFocusable(false);

        // Offer only the selected product
        this.productNames = new String[1];
        // Single-entry lists keep spinner position 0 mapped to selectedProduct.
        this.productNames[0] = this.selectedProduct.getDescription();
        this.products = new ArrayList<Product>();
        this.products.add(this.selectedProduct);

        }
        else
        {
        // Builds products and productNames from the product-list response.
        loadProducts(extras.getString("rest_result"));
        }
        // The adapter shows productNames, so its positions match products.
        this.productAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_component, this.productNames);
        this.productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.productSpinner.setAdapter(this.productAdapter);
        // Selection changes reach selectedProduct through this listener, which indexes products by
        // spinner position.
        this.productSpinner.setOnItemSelectedListener(new ProductSelectListener(this));
        }


}
