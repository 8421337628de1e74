/*
 * Runs the input screen for the train ticket payment. The user enters a single reference value,
 * and onClick refuses a blank one. Otherwise it posts the account number and the trimmed
 * reference, as JSON inside a form with the session fields, to the train inquiry endpoint.
 * onResult forwards a valid response and the portfolio to PaymentKeretaConfirmActivity. Unlike the
 * internet flow, there is no product choice and no fields are added by putSaveFields.
 */
package com.elrobex.supra.mb.android.activity.payment.kereta;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PaymentKeretaInputActivity extends BasePortfolioInputActivity implements
        View.OnClickListener, ResultCallback
{
    /**
     * Its text is checked for blank input and then sent, trimmed, as customerReference.
     */
    private EditText referenceEdit;

    @Override
    public final void onResult(Object... results)
    {
        // The inquiry response arrives as the first result.
        String result = (String)results[0];
        // If the response is rejected, the confirm screen is not opened.
        if (AppUtil.isValidResponse(result, this))
        {
            Intent intent = new Intent(this, PaymentKeretaConfirmActivity.class);
            intent.putExtra("rest_result", result);
            intent.putExtra("portfolio", this.portfolio);
            // Starts the confirm screen with request code 1, the same code the internet flow uses.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.submitBtn)
        {
            // A blank entry shows a message dialog whose close button only dismisses it, and no
            // request is sent.
            if(!TextUtils.isNotBlank(referenceEdit.getText().toString())){
                AlertDialog alertDialog = new AlertDialog.Builder(PaymentKeretaInputActivity.this).create();
                alertDialog.setTitle(getString(R.string.header_pesan));
                alertDialog.setMessage(getString(R.string.error_kodeBookingKosong));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.button_tutup), (Message) null);
                alertDialog.show();
                return;
            }
            String deviceId = AppUtil.getDeviceId(this);
            JSONObject request = new JSONObject();
            String url = "https://bank.example/ib/rest/payment/inquiryTrainPost";
            try
            {
                // Only the account number and reference are sent; no biller or product code is
                // sent in this flow.
                request.put("accountNumber", this.portfolio.getAccountNumber());
                request.put("customerReference", this.referenceEdit.getText().toString().trim());
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("customerId", String.valueOf(this.customerId)));
                pairs.add(new BasicNameValuePair("sessionId", this.sessionId));
                pairs.add(new BasicNameValuePair("deviceId", deviceId));
                // The inquiry goes as a single form field "json", alongside the session fields.
                pairs.add(new BasicNameValuePair("json", request.toString()));
                // The constructor can throw UnsupportedEncodingException, which is handled by the
                // catch block below.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                // This activity is the callback, so the response comes back through onResult.
                new com.elrobex.supra.mb.android.restful.RestTask(this, this).execute(url, 2, entity);
                return;
            }
            catch (JSONException e)
            {
                // On a JSON or encoding failure, no request is sent and only the stack trace is
                // printed.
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
        setListName(getResources().getString(R.string.label_noTelp));
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutMain);
        LayoutInflater inflater = getLayoutInflater();
        // The page must be attached before the findViewById calls below can find its views.
        layout.addView(inflater.inflate(R.layout.payment_kereta_page, null));
        this.referenceEdit = ((EditText)findViewById(R.id.customerReffEdit));
        ((Button)findViewById(R.id.submitBtn)).setOnClickListener(this);
        ((Button)findViewById(R.id.backBtn)).setOnClickListener(this);
        TextView textView = (TextView)findViewById(R.id.headertext);
        textView.setText(getString(R.string.header_pembayaranTiketKA));
        // Hides the tambahDaftarLayout view, so it never appears on this screen.
        findViewById(R.id.tambahDaftarLayout).setVisibility(View.GONE);
    }


}
