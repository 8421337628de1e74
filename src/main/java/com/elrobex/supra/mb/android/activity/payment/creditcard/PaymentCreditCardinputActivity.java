/*
 * Collects a card number, an amount and a biller product, checks the number, and posts a
 * credit-card inquiry through RestTask. onResult opens the confirm screen when it accepts the
 * reply. onCreate picks the product source: with a referenceNumber extra it uses the single
 * Product passed in and locks both the number and the spinner; otherwise it parses the product
 * list from rest_result. Both paths fill products and productNames in the same order, which
 * CreditCardProductListener relies on to map a spinner position to selectedProduct, the value
 * onClick sends.
 */
package com.elrobex.supra.mb.android.activity.payment.creditcard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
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

public class PaymentCreditCardinputActivity extends BasePortfolioInputActivity
        implements View.OnClickListener, ResultCallback {
    private EditText customerReferenceEdit;
    private EditText amountEdit;
    private String referenceNumber;
    private Spinner productSpinner;
    private String[] productNames;
    /**
     * Set by CreditCardProductListener or from the product extra. While it is null, submit stops
     * without a message.
     */
    Product selectedProduct;
    /**
     * Kept parallel to productNames, so spinner index i is products.get(i).
     */
    List<Product> products;
    private ArrayAdapter productAdapter;

    /**
     * Builds products and productNames from a JSON array reply. Each entry maps billerCode to
     * code, productCode to name and productName to description, and the spinner shows the
     * description. For three entries where the second lacks productName, one product is kept and
     * one name shown. A reply that is not an array gives two empty lists.
     */
    private void parseProductList(String result) {
        // Replaced before parsing, so each call starts from an empty list.
        products = new ArrayList<Product>();
        try {

            JSONArray array = new JSONArray(result);
            // Sized before any entry is read. If entry k fails, the catch below shrinks it to the
            // first k entries that products holds.
            productNames = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                Product product = new Product();
                product.setCode(array.getJSONObject(i).getString("billerCode"));
                product.setName(array.getJSONObject(i).getString("productCode"));
                product.setDescription(array.getJSONObject(i).getString(
                        "productName"));

                products.add(product);
                productNames[i] = product.getDescription();
            }
		} catch (JSONException e) {
			// a malformed list keeps the products parsed so far
			productNames = new String[products.size()];
			for (int i = 0; i < products.size(); i++) {
				productNames[i] = products.get(i).getDescription();
			}
		}
    }

    @Override
    public final void onResult(Object... result) {
        // Only a reply accepted by AppUtil.isValidResponse leads to the confirm screen; otherwise
        // the user stays on this form.
        String strResult = (String) result[0];
        if (AppUtil.isValidResponse(strResult, this)) {
            Intent intent = new Intent(this,
                    PaymentCreditCardConfirmActivity.class);
            intent.putExtra("rest_result", strResult);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
			if (!TextUtils.isNotBlank(customerReferenceEdit
                    .getText().toString())) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_nomerKartuKosong))
                        .setNeutralButton(getString(R.string.button_tutup),
                                null).show();
            } else {
            	// Only a minimum of 16 characters is enforced, counted on the untrimmed text. For
            	// example, 15 characters shows the length error.
            	if (customerReferenceEdit.getText().toString()
                        .length() >= 16) {
					String deviceId = AppUtil.getDeviceId(this);
					JSONObject data = new JSONObject();
					StringBuilder endpointURL = new StringBuilder();
					try {
						data.put(
                                "accountNumber",
                                portfolio.getAccountNumber());
						data.put("customerReference",
                                customerReferenceEdit.getText()
                                        .toString().trim());
						// The amount is sent as trimmed text with no numeric check, so an empty
						// field sends an empty string.
						data.put("amount",
                                amountEdit
                                        .getText().toString().trim());
						// With no product chosen the click ends here, with no dialog and no
						// request, and the JSON built so far is dropped.
						if (selectedProduct == null) {
							return;
						}
						// The product's name holds the product code and its code holds the biller
						// code, as filled by parseProductList or by the list screen.
						data.put("productCode", selectedProduct.getName());
						data.put("billerCode", selectedProduct.getCode());
						data.put("productName",
                                selectedProduct.getDescription());
						// The base-class putSaveFields gets the JSON object before it is
						// serialized below, so anything it puts there is sent.
						putSaveFields(data);
                        endpointURL.append("https://bank.example/ib/rest/payment/inquiryCreditCardPost");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair(
                                "customerId", String.valueOf(customerId)));
                        nameValuePairs.add(new BasicNameValuePair(
                                "sessionId", sessionId));
                        nameValuePairs.add(new BasicNameValuePair("deviceId",
                                deviceId));
                        nameValuePairs.add(new BasicNameValuePair("json",
                                data.toString()));

                        final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                                nameValuePairs);

                        // this is both context and callback, so the inquiry reply arrives in
                        // onResult.
                        new RestTask(this, this)
                                .execute(endpointURL.toString(),
                                        2,
                                        formEntity);
					} catch (JSONException e) {
						// A failure only prints a stack trace; no request is sent and no message
						// is shown.
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

                } else {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.header_pesan))
							.setMessage(
									getString(R.string.error_panjangNomerKartu))
							.setNeutralButton(getString(R.string.button_tutup),
									null).show();
				}
			}
        } else if (v.getId() == R.id.backBtn) {onBackPressed();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list label is set before the base onCreate runs.
        setListName(getResources().getString(R.string.label_customerNumber));
        super.onCreate(savedInstanceState);
        ((LinearLayout) findViewById(R.id.linearLayoutMain)).addView(
                getLayoutInflater().inflate(
                        R.layout.activity_payment_credit_cardinput, null));

        customerReferenceEdit = (EditText) findViewById(R.id.customerReffEdit);
        amountEdit = (EditText) findViewById(R.id.customerAmmountEdit);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        productSpinner = (Spinner) findViewById(R.id.productSpinner);
		((TextView) findViewById(R.id.headertext))
                .setText(getString(R.string.header_creditCard));
		Bundle b = getIntent().getExtras();

        // Stays null unless the extras carry a reference number.
        referenceNumber = null;

		// A referenceNumber extra marks a launch from a saved customer: the Product arrives as a
		// Parcelable under product and becomes the only spinner entry. Without that extra,
		// rest_result is parsed as the product list.
		if (null != b.get("referenceNumber")) {
            referenceNumber = b.getString("referenceNumber");
			customerReferenceEdit.setText(referenceNumber);
			customerReferenceEdit.setEnabled(false);
            customerReferenceEdit.setFocusable(false);

            // A product extra must accompany referenceNumber, because its description is read
            // right away.
            selectedProduct = b.getParcelable("product");
            productSpinner.setEnabled(false);
            productSpinner.setFocusable(false);
            productNames = new String[1];
            productNames[0] = selectedProduct.getDescription();
            products = new ArrayList<Product>();
            products.add(selectedProduct);
        } else
            parseProductList(b.getString("rest_result"));

        // One of the branches above must have set productNames by now, because it is the spinner's
        // data.
        productAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_component, productNames);
        productAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(productAdapter);
        // The listener reads activity.products, so it is attached only after products is filled.
        productSpinner.setOnItemSelectedListener(new CreditCardProductListener(this));
    }

}
