/*
 * Collects a BPJS participant number and a month count, checks the number, and posts an inquiry
 * through RestTask. onCreate inflates the form into the base layout and wires the buttons and the
 * month spinner, whose BpjsKesMonthListener writes selectedMonth. onClick reads that field and the
 * text box to build the JSON request. The reply comes back through onResult, which opens the
 * confirm screen with the raw reply and the portfolio. When a referenceNumber extra is present,
 * the number field is filled and locked so only the month can change.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjskes;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBPJSKesInputActivity extends BasePortfolioInputActivity implements
        View.OnClickListener, ResultCallback {
    private EditText customerReferenceEdit;
    private Spinner monthSpinner;
    /**
     * String-array resource whose entries become the month spinner items.
     */
    private int totalMonthArrayRes = R.array.totalMonth;
    /**
     * Written by BpjsKesMonthListener on each selection and read on submit.
     */
    String selectedMonth;
    /**
     * Holds the month text after the Bulan text is removed, and is sent as totalMonth.
     */
    String month;

    @Override
    public final void onResult(Object... result) {
        // Only a reply accepted by AppUtil.isValidResponse leads to the confirm screen; otherwise
        // the user stays on this form.
        String strResult = (String) result[0];
        if (AppUtil.isValidResponse(strResult, this)) {
            Intent intent = new Intent(this,
                    PaymentBPJSKesConfirmActivity.class);
            intent.putExtra("rest_result", strResult);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
        	// The blank check runs first, so an empty field gets its own message instead of the
        	// length message.
        	if (!TextUtils.isNotBlank(customerReferenceEdit
                    .getText().toString())) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_idPesertaKosong))
                        .setNeutralButton(getString(R.string.button_tutup),
                                null).show();
            } else {
            	// Only a minimum of 16 characters is enforced, counted on the untrimmed text. For
            	// example, 15 characters shows the length error, while 16 or 20 go on.
            	if (customerReferenceEdit.getText().length() >= 16)
            	{
            		String deviceId = AppUtil.getDeviceId(this);
            		JSONObject data = new JSONObject();
            		StringBuilder endpointURL = new StringBuilder();
            		
            		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            		// The locale preference falls back to en when unset, and here it is only
            		// printed.
            		String lang = sharedPref.getString("pref_locale", "en");
            		
                    
                    String strNew = month;
                    System.out.println("strNew : " + strNew);
                    System.out.println("LANG : " + lang);
                    // Removes every occurrence of Bulan from the picked entry without trimming. An
                    // entry "3 Bulan" would give "3 ", with its space kept.
                    strNew = selectedMonth.replace("Bulan", "");
                    month = strNew;
                    try {
                        data.put("totalMonth", month);
                        data.put(
                                "accountNumber",
                                portfolio.getAccountNumber());
                        data.put("customerReference",
                                customerReferenceEdit
                                        .getText().toString().trim());
                        
                        // The base-class putSaveFields gets the same JSON object before it is
                        // serialized into the json form field below, so anything it puts there is
                        // sent too.
                        putSaveFields(data);
                        
                        endpointURL.append("https://bank.example/ib/rest/payment/inquiryBpjsKesehatanPost");
                        // Customer, session and device identify the caller. The whole inquiry
                        // travels as one JSON string under json.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair(
                                "customerId", String.valueOf(customerId)));
                        nameValuePairs.add(new BasicNameValuePair(
                                "sessionId", sessionId));
                        nameValuePairs.add(new BasicNameValuePair("deviceId",
                                deviceId));
                        nameValuePairs.add(new BasicNameValuePair("json",
                                data.toString()));
                        
                        // This constructor declares UnsupportedEncodingException, which is what
                        // the second catch handles.
                        final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                                nameValuePairs);

                        System.out.println("PREMI" + month);
                        
                        // this serves as both context and callback, so the server reply arrives in
                        // onResult.
                        new RestTask(this, this)
                                .execute(endpointURL.toString(),
                                        2,
                                        formEntity);
                    } catch (JSONException e) {
                        // A JSON or encoding failure only prints a stack trace; no request is sent
                        // and no message is shown.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            	}
            	else
            	{
            		new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_lenghtIdPeserta))
                    .setNeutralButton(getString(R.string.button_tutup),
                            null).show();
            	}
            }
		} else if (v.getId() == R.id.backBtn) {onBackPressed();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list label is set before the base onCreate runs.
        setListName(getResources().getString(R.string.label_noParticipant));
        super.onCreate(savedInstanceState);
        ((LinearLayout) findViewById(R.id.linearLayoutMain))
                .addView(getLayoutInflater().inflate(R.layout.payment_bpjskes_page, null));

        customerReferenceEdit = (EditText) findViewById(R.id.customerReffEdit);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        monthSpinner = (Spinner) findViewById(R.id.bulanSpinner);
        ((TextView)findViewById(R.id.headertext)).setText(getString(R.string.header_bpjsKes));
        // The spinner shows the array entries as they are, and the listener reads the picked text
        // back through this same adapter.
        ArrayAdapter<String> bulanAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_component, getResources().getStringArray(totalMonthArrayRes));
        bulanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(bulanAdapter);

        Bundle b = getIntent().getExtras();

        // The extras are read without a null check; each launch from the menu adds portfolio, so
        // the bundle exists. A key holding null counts as absent.
        if (null != b.get("referenceNumber")) {
            String referenceNumber = b.getString("referenceNumber");
            customerReferenceEdit.setText(referenceNumber);
            // A number picked from the saved list is fixed by disabling the field and making it
            // unfocusable, while the month spinner stays usable.
            customerReferenceEdit.setEnabled(false);
            customerReferenceEdit.setFocusable(false);

            monthSpinner.setEnabled(true);
            monthSpinner.setFocusable(true);
        }
        // The listener is attached after the adapter, because it reads entries from bulanAdapter.
        monthSpinner.setOnItemSelectedListener(new BpjsKesMonthListener(this, bulanAdapter));
    }

}
