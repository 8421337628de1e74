/*
 * Shows the details of a validated cash-out request for the user to confirm, then sends the PIN to
 * generate a token. onCreate reads the account number, display amount and numeric amount from the
 * JSON passed in as rest_result, and the account name from its own extra. onClick sends these
 * fields later. The submit button checks the PIN and posts a form through FormPostTask. onResult
 * then either opens the receipt with the server reply or clears the PIN for another try.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutConfirmActivity extends BasePortfolioNoListActivity
        implements View.OnClickListener, ResultCallback {

    private EditText pinEdit;
    private String restResult;
    private String accountNumber;
    private String strAmount;
    private String accountName;
    private BigDecimal amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        LayoutInflater inflater = getLayoutInflater();
        View viewMain = inflater.inflate(R.layout.cashout_confirm_page, null);
        TextView headerText = (TextView) findViewById(R.id.headertext);
        headerText.setText(getString(R.string.header_cashOutIndomaret));

        linearLayoutMain.addView(viewMain);

        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
        Button btnConfirm = (Button) findViewById(R.id.submitBtn);
        btnConfirm.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        restResult = bundle.getString("rest_result");
        // getString throws on the first missing key, so the fields after that key stay null and
        // their texts show empty. The exception is only logged.
        try {
            JSONObject jsonObject = new JSONObject(restResult);
            accountNumber = jsonObject.getString("accountNumber");
            strAmount = jsonObject.getString("strAmount");

            // The amount arrives as a string and is parsed into BigDecimal so it keeps its exact
            // digits for the request; strAmount is used only for display.
            BigDecimal number = new BigDecimal(jsonObject.getString("amount"));
            amount = number;

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        accountName = getIntent().getExtras().getString("accountName");

        // set date
        SimpleDateFormat dtFormatter = DateFormatUtil.getDateFormat("dd-MMM-yyyy HH:mm");
        // The date shown is the device time when the screen opens, not the time sent with the
        // request.
        String currentDate = dtFormatter.format(new Date());
        TextView tangalVal = (TextView) findViewById(R.id.tangalValText);
        tangalVal.setText(currentDate);

        TextView accountNumberVal = (TextView) findViewById(R.id.accountNumberValText);
        accountNumberVal.setText(accountNumber);
        TextView customerNameVal = (TextView) findViewById(R.id.customerNameValText);
        customerNameVal.setText(accountName);
        TextView amountValText = (TextView) findViewById(R.id.amountValText);
        amountValText.setText(strAmount);

        pinEdit = (EditText) findViewById(R.id.pinEdit);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
            String strPin = "";
            // Checks run in order: a blank PIN first, then a length under six characters, measured
            // before trimming. Only input that passes both reaches the request.
            if (!TextUtils.isNotBlank(pinEdit.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_tinKosong))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();
            } else if (pinEdit.getText().toString().length() < 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_panjangTin))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();
            } else {
                String deviceId = AppUtil.getDeviceId(this);
                JSONObject obj = new JSONObject();
                StringBuilder sb = new StringBuilder();
                try {
                    strPin = pinEdit.getText().toString().trim();

                    // customerId, sessionId and accessToken are not declared in this class and
                    // come from the base activity.
                    obj.put("customerId", customerId);
                    obj.put("accountNumber", accountNumber);
                    obj.put("amount", amount);
                    obj.put("accountName", accountName);

                    // The request date is taken at submit time. It is formatted as day, month
                    // number, year and 24-hour time separated by spaces, the same pattern the
                    // token list parses.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                    String dt = sdf.format(cal.getTime());
                    obj.put("date", dt);

                    sb.append("https://mobile-bank.example/ib/rest/cashOut/generateToken");
                    String url = sb.toString();

                    List<BasicNameValuePair> paramsCW = new ArrayList<BasicNameValuePair>();
                    paramsCW.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                    paramsCW.add(new BasicNameValuePair("sessionId", sessionId));
                    paramsCW.add(new BasicNameValuePair("deviceId", deviceId));
                    // The same JSON body is sent in the "json" form field and also as its own
                    // argument to FormPostTask, together with accessToken and the PIN.
                    paramsCW.add(new BasicNameValuePair("json", obj.toString()));

                    FormPostTask task = new FormPostTask(this, this);
                    // The reply arrives in onResult because this activity is passed as the
                    // callback.
                    task.execute(url, 2, accessToken, strPin, obj.toString(), paramsCW);

                } catch (JSONException e) {
                    // Failures while building the request are only printed, so the user sees no
                    // message and nothing is sent.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    public final void onResult(Object... params) {
        // params[0] is the raw response body as a string.
        String resultXML = (String) params[0];
        // Only a response accepted by isValidResponse opens the receipt. The receipt
        // parses that raw response as a JSON array of key/value rows.
        if (AppUtil.isValidResponse(resultXML, this, portfolio)) {
            // The receipt is started for a result with request code 1, and the portfolio is passed
            // on to it.
            Intent intent = new Intent(this, CashOutReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("rest_result", resultXML);

            startActivityForResult(intent, 1);
        } else {
            // clear the PIN input
            pinEdit.setText("");
        }
    }
}
