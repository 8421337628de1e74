/*
 * Input screen where the user picks a denomination and enters a phone number before a top-up
 * inquiry. onCreate parses the rest_result JSON array into ProductDenom entries and matching
 * spinner labels, then shows the first entry's price, fee and promo. It also hooks the spinner to
 * DenomSelectListener, which keeps selectedDenom and the detail rows current. onClick checks the
 * phone number and the selection, then posts an inquiry carrying a JSON payload through RestTask.
 * onResult then opens the confirmation screen with the reply. denoms and selectedDenom are
 * package-private so the listener can read and set them.
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.elrobex.supra.mb.android.model.ProductDenom;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVoucherInputActivity extends BasePortfolioInputActivity implements View.OnClickListener,
        ResultCallback {

    /**
     * Spinner labels, one formatted denomination for each entry of denoms, at the same index.
     */
    private String[] denomLabels;
    private EditText phoneEdit;
    private Spinner denomSpinner;
    private ArrayAdapter denomAdapter;
    /**
     * Set by DenomSelectListener when the spinner reports a selection and null until then. onClick
     * sends nothing while it is null.
     */
    ProductDenom selectedDenom;
    /**
     * ProductDenom entries in reply order. A spinner position indexes this list.
     */
    List denoms;
    /**
     * Product taken from the intent. Its code and name are sent as billerCode and productCode in
     * the inquiry.
     */
    private Product product;
    private View priceSeparator;
    private View priceContainer;
    private View feeSeparator;
    private View feeContainer;
    private View promoSeparator;
    private View promoContainer;
    private TextView priceText;
    private TextView feeText;
    private TextView promoText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The list name is set before super.onCreate, so the value is already stored when the base
        // class's creation code runs.
        setListName(getResources().getString(R.string.label_nomerHp));
        super.onCreate(savedInstanceState);

        final LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        final LayoutInflater inflater = getLayoutInflater();
        // The purchase_page layout is added to the base layout's main container. The lookups below
        // find its views only because they run after addView.
        final View tab2 = inflater.inflate(R.layout.purchase_page, null);
        final TextView header = (TextView) findViewById(R.id.headertext);
        header.setText(getString(R.string.header_pembelianVoucher));
        linearLayoutMain.addView(tab2);

        priceContainer = findViewById(R.id.linearContainerHarga);
        priceSeparator = findViewById(R.id.viewSparatorHarga);
        feeContainer = findViewById(R.id.linearContainerFee);
        feeSeparator = findViewById(R.id.viewSparatorFee);
        promoContainer = findViewById(R.id.linearContainerPromo);
        promoSeparator = findViewById(R.id.viewSparatorPromo);

        priceText = (TextView) findViewById(R.id.hargaValText);
        feeText = (TextView) findViewById(R.id.feeValText);
        promoText = (TextView) findViewById(R.id.promoValText);

        final Bundle extras = getIntent().getExtras();
        product = extras.getParcelable("product");
        final String restResult = extras.getString("rest_result");
        denoms = new ArrayList<>();

        try {
            // Each element must have providerCode, denomination, price, fee and promo. These are
            // parsed as BigDecimal into denomination 1 to 4 in that order, skipping providerCode,
            // which becomes the product name.
            final JSONArray json = new JSONArray(restResult);
            denomLabels = new String[json.length()];

            for (int i = 0; i < json.length(); i++) {
                final ProductDenom denom = new ProductDenom();
                denom.setProductName(json.getJSONObject(i).getString("providerCode"));
                denom.setDenomination1(new BigDecimal(json.getJSONObject(i).getString("denomination")));
                denom.setDenomination2(new BigDecimal(json.getJSONObject(i).getString("price")));
                denom.setDenomination3(new BigDecimal(json.getJSONObject(i).getString("fee")));
                denom.setDenomination4(new BigDecimal(json.getJSONObject(i).getString("promo")));
                denoms.add(denom);

                denomLabels[i] = CurrencyFormatter.formatDecimal(denom.getDenomination1());
                // Showing the first entry right away fills the detail rows before any selection
                // arrives.
                if (i == 0) {
                    showDenomDetails(denom);
                }

            }
        } catch (final JSONException e) {
            Log.e("JSONException", e.getMessage());
            // If an element fails, the labels are cut to the entries parsed so far so they stay
            // matched with denoms. For example, if element 2 of 5 fails, denoms holds 2 entries
            // and the labels shrink from 5 to 2. If the array itself fails to parse, denomLabels
            // is still null and becomes an empty array.
            denomLabels = Arrays.copyOf(denomLabels != null ? denomLabels : new String[0], denoms.size());
        }

        final TextView textKategori = (TextView) findViewById(R.id.purVoucherKategoriValText);
        // The description of the "product" extra is shown as the category.
        textKategori.setText(product.getDescription());
        phoneEdit = (EditText) findViewById(R.id.purVoucherNoHpEdit);
        denomSpinner = (Spinner) findViewById(R.id.purVoucherProdukSpinner);
        final Button submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        final Button backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        denomAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_component,
                denomLabels);
        denomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        denomSpinner.setAdapter(denomAdapter);

        // When the caller passed referenceNumber, the phone field is filled with it and disabled.
        if (extras.get("referenceNumber") != null) {
            final String customerIdRef = extras.getString("referenceNumber");
            phoneEdit.setText(customerIdRef);
            phoneEdit.setEnabled(false);
        }

        // The listener gets this activity so it can reach denoms, selectedDenom and
        // showDenomDetails.
        denomSpinner.setOnItemSelectedListener(new DenomSelectListener(this));
    }

    /**
     * Price, fee and promo each show with an IDR prefix only when nonzero. A zero amount hides
     * both its row and its separator: with fee 0 and price 10000, the fee row is hidden and the
     * price row shows "IDR " plus CurrencyFormatter's form of 10000. The check compares
     * doubleValue with 0, so 0.00 also counts as zero.
     */
    void showDenomDetails(final ProductDenom denom) {

        if (denom.getDenomination2().doubleValue() == 0) {
            priceSeparator.setVisibility(View.GONE);
            priceContainer.setVisibility(View.GONE);
        } else {
            priceText.setText("IDR " + CurrencyFormatter.formatDecimal(denom.getDenomination2()));
            priceSeparator.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.VISIBLE);
        }

        if (denom.getDenomination3().doubleValue() == 0) {
            feeSeparator.setVisibility(View.GONE);
            feeContainer.setVisibility(View.GONE);
        } else {
            feeText.setText("IDR " + CurrencyFormatter.formatDecimal(denom.getDenomination3()));
            feeSeparator.setVisibility(View.VISIBLE);
            feeContainer.setVisibility(View.VISIBLE);
        }

        if (denom.getDenomination4().doubleValue() == 0) {
            promoSeparator.setVisibility(View.GONE);
            promoContainer.setVisibility(View.GONE);
        } else {
            promoText.setText("IDR " + CurrencyFormatter.formatDecimal(denom.getDenomination4()));
            promoSeparator.setVisibility(View.VISIBLE);
            promoContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onResult(final Object... results) {
        // A valid reply opens the confirmation screen with the reply and portfolio, using request
        // code 1.
        final String result = (String) results[0];
        if (AppUtil.isValidResponse(result, this)) {
            final Intent intent = new Intent(this, PurchaseVoucherConfirmActivity.class);
            intent.putExtra("rest_result", result);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(final View v) {
        // Without a network connection neither button does anything except show a message dialog.
        if (AppUtil.isNetworkAvailable(this)) {
            if (v.getId() == R.id.submitBtn) {
                // Blank input and input shorter than 8 characters after trimming are refused with
                // separate messages. For example, "  1234567 " trims to 7 characters and is
                // refused, while "08123456" passes.
                if (!TextUtils.isNotBlank(phoneEdit.getText().toString())) {

                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.header_pesan))
                            .setMessage(getString(R.string.error_nomerHpKosong))
                            .setNeutralButton(getString(R.string.button_tutup), null).show();
                    return;
                } else if (phoneEdit.getText().toString().trim().length() < 8) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.header_pesan))
                            .setMessage(getString(R.string.error_panjangNomerHpOnly))
                            .setNeutralButton(getString(R.string.button_tutup), null).show();
                    return;
                }
                // With no denomination selected yet, the tap does nothing and shows no message.
                if (selectedDenom == null) {
                    return;
                }

                final String deviceId = AppUtil.getDeviceId(this);
                JSONObject j = new JSONObject();
                final StringBuilder builder = new StringBuilder();

                try {
                    // The payload combines the product codes from the previous screen with the
                    // chosen denomination and the trimmed phone number. putSaveFields adds the
                    // base class's fields to the same object before it is turned into text.
                    j.put("accountNumber", portfolio.getAccountNumber());
                    j.put("billerCode", product.getCode());
                    j.put("productCode", product.getName());
                    j.put("providerCode", selectedDenom.getProductName());
                    j.put("denomination", selectedDenom.getDenomination1());
                    j.put("customerReference", phoneEdit.getText().toString().trim());
                    putSaveFields(j);

                    final List<NameValuePair> postParams = new ArrayList<>();

                    postParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                    postParams.add(new BasicNameValuePair("sessionId", sessionId));
                    postParams.add(new BasicNameValuePair("deviceId", deviceId));
                    // The whole JSON object is sent as one form field next to the session fields.
                    postParams.add(new BasicNameValuePair("json", j.toString()));
                    final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
                    builder.append("https://bank.example/ib/rest/");
                    builder.append("purchase/inquiryTopupPost");
                    new RestTask(this, this).execute(builder.toString(), 2, entity);

                } catch (final JSONException e) {
                    e.printStackTrace();
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.backBtn) {
                onBackPressed();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Pesan")
                    .setMessage(R.string.error_koneksiTerputus)
                    .setNeutralButton(
                            getString(R.string.button_tutup), null).show();
        }
    }
}
