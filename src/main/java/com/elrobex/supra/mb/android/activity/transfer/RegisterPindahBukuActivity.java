/*
 * First step of registering a new transfer destination: takes an account number and an alias,
 * sends an inquiry about that account, then opens RegisterPindahBukuConfirmActivity with the
 * details. onClick checks the account number, prepares a Transaction and posts the inquiry through
 * RestTask. onResult puts the name from the reply into that Transaction and moves on. The
 * transaction field is created in onClick and used in onResult, so the callback relies on a submit
 * having run first. No PIN is asked for at this step.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kelas ini akan dijalankan ketika nasabah
 * ingin menambah IBANK baru yang akan ditransferkan
 * datanya
 */
public class RegisterPindahBukuActivity extends BaseAdminActivity implements View.OnClickListener,ResultCallback {
    /**
     * Inputs read in onClick. identityInfoEdit holds the alias text that later becomes the
     * destination note.
     */
    private EditText accountNumberEdit;
    private EditText identityInfoEdit;

    private Transaction transaction;

    @Override
    public final void onResult(Object... result)
    {
        final String restResult = (String) result[0];

        // Unlike the transfer screens, the response check here is called without a portfolio.
        if(!AppUtil.isValidResponse(restResult, this))
        {
            return;
        }

        try {
            JSONObject object = new JSONObject(restResult);
            // If the reply lacks receiverName, the stack trace is printed and the flow still
            // continues with the literal token set in onClick.
            transaction.setToken(object.getString("receiverName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the Transaction is forwarded; the confirm screen uses no portfolio.
        Intent intent = new Intent(this, RegisterPindahBukuConfirmActivity.class);
        intent.putExtra("transaction", transaction);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submitBtn){

            // The account number must be non-blank and at least 12 characters, so an 11-digit
            // entry is rejected with a dialog; no upper limit is checked here.
            if(!TextUtils.isNotBlank(accountNumberEdit.getText().toString()))
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_nomerRekeningTujuanKosong))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();

                return;
            }

            if(accountNumberEdit.getText().toString().length() < 12)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_panjangNomerRekeningTujuan))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();

                return;
            }

            // A new Transaction is created on every submit that passes the checks.
            transaction = new Transaction();
            transaction.setSerial(accountNumberEdit.getText().toString());
            // recipientNumber, token and reference get fixed literals. The token is replaced by
            // the server's receiverName in onResult, and "71" is the same literal the confirm
            // screen sends as transactionType.
            transaction.setRecipientNumber("1234567890");
            transaction.setReferenceNumber(accountNumberEdit.getText().toString());
            transaction.setToken("Dummy Test");
            transaction.setReference("71");
            transaction.setSuccessful(true);
            // The trimmed alias is kept in terminalId; the confirm screen displays it and sends it
            // as destinationNote.
            transaction.setTerminalId(identityInfoEdit.getText().toString().trim());

            transaction.setPending(true);

            JSONObject formParams = new JSONObject();
            StringBuilder b = new StringBuilder();

            try {
                // The inquiry body holds only the trimmed account number and the alias.
                formParams.put("customerReference", accountNumberEdit.getText().toString().trim());
                formParams.put("destinationNote",identityInfoEdit.getText().toString().trim());

                String deviceId = AppUtil.getDeviceId(this);

                List<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();

                getParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                getParams.add(new BasicNameValuePair("sessionId", sessionId));
                getParams.add(new BasicNameValuePair("deviceId", deviceId));
                getParams.add(new BasicNameValuePair("json",formParams.toString()));

                // The form pairs are URL-encoded as UTF-8. Every Java platform must support that
                // charset, so the UnsupportedEncodingException catch is not expected to run.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParams, "UTF-8");

                b.append("https://mobile-banking.example/ib/rest/transfer/inquiryOverbookPost");
                String url = b.toString();

                RestTask task = new RestTask(this, this);

                // The reply comes back through onResult, since this activity is the callback.
                task.execute(url, 2,entity);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else if(v.getId()==R.id.backBtn)
        {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView layoutBody = (ScrollView) findViewById( R.id.linearLayoutBasePage );
        LayoutInflater inflater = this.getLayoutInflater();
        View vw = inflater.inflate(
                R.layout.register_pindah_buku_page, null );
        TextView textHeader = (TextView) findViewById( R.id.headertext );
        textHeader.setText(getString(R.string.header_inputRekening));
        layoutBody.addView( vw );

        (( Button )findViewById(R.id.backBtn)).setOnClickListener(this);
        (( Button )findViewById(R.id.submitBtn)).setOnClickListener(this);

        accountNumberEdit = (EditText) findViewById(R.id.transRekTujuanEdit);
        identityInfoEdit = (EditText)findViewById(R.id.edt_info_identitas);

        // The explanation string is formatted with the account-number label as its argument and
        // shown as a long toast each time the screen is created.
        Toast.makeText(this, String.format(getResources().getString(R.string.toast_penjelasanAlias), getResources().getString(R.string.label_noRek)), Toast.LENGTH_LONG).show();
    }

}
