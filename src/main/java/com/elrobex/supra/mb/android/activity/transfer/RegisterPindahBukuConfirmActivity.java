/*
 * Final step of registering a transfer destination: shows the account number, the name returned by
 * the inquiry and the alias, takes the PIN and posts the registration. onCreate fills the labels
 * from the Transaction passed by RegisterPindahBukuActivity. onClick checks the PIN and sends the
 * request through FormPostTask. onResult opens AdminReceiptActivity with the server's description.
 * The transaction field is set in onCreate and read in onClick.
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

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.admin.AdminReceiptActivity;
import com.elrobex.supra.mb.android.activity.base.BaseAdminActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kelas ini akan dipanggil ketika
 * nasabah ingin menyimpan record ibank
 * lain setelah memasukan alias
 */
public class RegisterPindahBukuConfirmActivity extends BaseAdminActivity implements View.OnClickListener,ResultCallback {
    /**
     * Read-only labels showing the Transaction's serial, token and terminalId.
     */
    private TextView accountNumberText;
    private TextView destinationNameText;
    private TextView aliasText;
    private EditText pinEdit;

    private Transaction transaction;

    @Override
    public final void onResult(Object... result)
    {
        final String restResult = (String) result[0];

        if(!AppUtil.isValidResponse(restResult, this))
        {
            return;
        }


        try {
            // A reply without "description" throws inside this block, so only the stack trace is
            // printed and no receipt screen opens.
            JSONObject object = new JSONObject(restResult);

            Intent intent = new Intent(this, AdminReceiptActivity.class);
            intent.putExtra("headerText", getString(R.string.header_penambahanSukses));
            intent.putExtra("bodyText",object.getString("description"));
            // Passed as backDestination for AdminReceiptActivity to read.
            intent.putExtra("backDestination", "wantTransfer");

            this.startActivityForResult(intent, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submitBtn){

            // The PIN is trimmed before both checks and before it is sent, so " 123456 " is
            // accepted as 123456.
            String pin = pinEdit.getText().toString().trim();

            if(!TextUtils.isNotBlank(pin))
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_tinKosong))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();
                return;
            }
            else if(pin.length() != 6)
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.header_pesan))
                        .setMessage(getString(R.string.error_panjangTin))
                        .setNeutralButton(getString(R.string.button_tutup), null)
                        .show();

                return;
            }

            String deviceId = AppUtil.getDeviceId(this);
            StringBuilder b = new StringBuilder();
            JSONObject formParams = new JSONObject();

            try {
                // The body combines fixed transactionType, billerCode and toAccountType literals
                // with the account number, the inquiry's receiver name and the alias from the
                // Transaction.
                formParams.put("customerId", customerId);
                formParams.put("transactionType", "71");
                formParams.put("customerReference", transaction.getSerial());
                formParams.put("billerCode", "A01");
                formParams.put("toAccountType", "00");
                formParams.put("receiverName", transaction.getToken());
                // The alias is sent as destinationNote, the same key the inquiry used for it.
                formParams.put("destinationNote", transaction.getTerminalId());

                b.append("https://mobile-banking.example/ib/rest/transfer/registerPost");

                List<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();

                // Same form-pair layout as the inquiry: customer, session and device details plus
                // the JSON body under "json".
                getParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                getParams.add(new BasicNameValuePair("sessionId", sessionId));
                getParams.add(new BasicNameValuePair("deviceId", deviceId));
                getParams.add(new BasicNameValuePair("json",formParams.toString()));

                FormPostTask task = new FormPostTask(this,this);

                // The PIN goes to the task as its own argument next to the access token; it is not
                // part of the JSON body.
                task.execute(b.toString(), 2,accessToken,pin,formParams.toString(),getParams);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(v.getId()==R.id.backBtn)
        {
            this.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView layoutBody = (ScrollView) findViewById( R.id.linearLayoutBasePage );
        LayoutInflater inflater = this.getLayoutInflater();
        View vw = inflater.inflate(
                R.layout.register_pindah_buku_confirm_page, null );
        TextView textHeader = (TextView) findViewById( R.id.headertext );
        textHeader.setText(getString(R.string.header_konfirmasi));
        layoutBody.addView( vw );

        (( Button )findViewById(R.id.backBtn)).setOnClickListener(this);
        (( Button )findViewById(R.id.submitBtn)).setOnClickListener(this);

        accountNumberText = (TextView) findViewById(R.id.noRekValText);
        destinationNameText = (TextView) findViewById(R.id.tujuanValText);
        aliasText = (TextView) findViewById(R.id.aliasValText);

        pinEdit = (EditText)findViewById(R.id.pinEdit);

        Bundle extras = getIntent().getExtras();
        // No cast is needed here because getParcelable's return type is inferred from the
        // assignment.
        transaction = extras.getParcelable("transaction");

        accountNumberText.setText(transaction.getSerial());
        destinationNameText.setText(transaction.getToken());
        aliasText.setText(transaction.getTerminalId());
    }

}
