/*
 * Shows a transfer to another account in the same bank for review, asks for the PIN, posts the
 * transfer, and then opens the receipt screen with the server's raw reply. onCreate reads the
 * Transaction extra prepared by the input screen and fills the read-only labels from it. onClick
 * checks the PIN, builds the JSON body from the current portfolio and the Transaction, and starts
 * a FormPostTask, which reports back through onResult. The transaction field is set in onCreate
 * and read again in onClick, so the launching intent must carry it. portfolio, customerId,
 * sessionId and accessToken come from the base activity.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.restful.FormPostTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kelas ini akan dijalankan ketika memilih menu
 * transfer antar rekening dalam satu bank
 */
public class PindahBukuConfirmActivity extends BasePortfolioNoListActivity implements View.OnClickListener,ResultCallback{
    /**
     * Read-only labels filled once in onCreate; the request is built from the Transaction itself,
     * not from these views.
     */
    private TextView destinationAccountText;
    private TextView recipientNameText;
    private TextView amountText;
    private TextView noteText;

    private Button submitButton;
    private EditText pinEdit;

    /**
     * The Transaction from the input screen: serial holds the registered account, token the
     * recipient name, status the note and amount the parsed amount.
     */
    private Transaction transaction;

    @Override
    public final void onResult(Object... result)
    {
        // Only the first callback argument is used, and it is cast to String.
        final String restResult = (String) result[0];

        // When the response check fails, the method stops here and no receipt screen opens.
        if(!AppUtil.isValidResponse(restResult, this, portfolio))
        {
            return;
        }

        // The receipt screen gets the unparsed response string plus the portfolio and parses the
        // reply itself.
        Intent intent = new Intent(this, TransactionReceiptActivity.class);
        intent.putExtra("portfolio", portfolio);
        intent.putExtra( "rest_result", restResult );
        this.startActivityForResult(intent, 1);
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submitBtn){
            // The checks run in order: blank text first, then fewer than six characters. Either
            // one shows a dialog and returns before any request is built. Length is measured on
            // the text as typed, while the PIN passed to the task below is trimmed.
            if(!TextUtils.isNotBlank(pinEdit.getText().toString()))
            {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_tinKosong))
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();
                return;
            }
            else if(pinEdit.getText().toString().length()<6)
            {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_panjangTin))
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();

                return;
            }

            String deviceId = AppUtil.getDeviceId(this);
            JSONObject formParams = new JSONObject();
            StringBuilder b = new StringBuilder();

            try {
                // Source account, account type and currency come from the current portfolio;
                // destination reference, name, amount and note come from the Transaction.
                formParams.put("customerId", customerId);

                formParams.put("accountNumber", portfolio.getAccountNumber());

                // rekening giro (kode diawali "G") memakai tipe 20, selainnya 10
                formParams.put("accountType", portfolio.getAccountType().startsWith("G")?"20":"10");
                formParams.put("currencyCode",portfolio.getCurrencyCode());

                formParams.put("customerReference", transaction.getSerial());
                formParams.put("receiverName", transaction.getToken());
                formParams.put("amount", transaction.getAmount());
                formParams.put("description", transaction.getStatus());

                b.append("https://mobile-banking.example/ib/rest/transfer/transferOverbookPost");
                // The trimmed PIN goes to the task as its own argument and is put neither in the
                // JSON body nor in the form pairs.
                String token = pinEdit.getText().toString().trim();

                // The form pairs identify customer, session and device, and carry the same JSON
                // body again under the key "json".
                List<BasicNameValuePair> getParams2 = new ArrayList<BasicNameValuePair>();

                getParams2.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                getParams2.add(new BasicNameValuePair("sessionId", sessionId));
                getParams2.add(new BasicNameValuePair("deviceId", deviceId));
                getParams2.add(new BasicNameValuePair("json",formParams.toString()));

                FormPostTask task2 = new FormPostTask(this,this);

                // Arguments are the endpoint, the integer 2, the base class's access token, the
                // PIN, the JSON text and the form pairs. The reply comes to onResult because this
                // activity is passed as the callback.
                task2.execute(b.toString(), 2,accessToken,token,formParams.toString(),getParams2);

            } catch (JSONException e) {
                // If building the body throws, only the stack trace is printed; no task starts and
                // no dialog is shown.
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
        bottomText3.setVisibility(View.GONE);

        // The page layout is inflated and attached to the base layout first, because the
        // findViewById calls for its labels further down only find views that are already
        // attached.
        LinearLayout layoutBody = (LinearLayout) findViewById( R.id.linearLayoutMain );
        LayoutInflater inflater = this.getLayoutInflater();
        View vw = inflater.inflate(
            R.layout.transfer_pindah_buku_confirm_page, null );
        TextView textHeader = (TextView) findViewById( R.id.headertext );
        textHeader.setText(getString(R.string.header_transferAntarRekening));
        layoutBody.addView( vw );

        destinationAccountText = (TextView) findViewById(R.id.transConfrRekTujuanValText);
        recipientNameText = (TextView) findViewById(R.id.transConfrNasabahTujuanValText);
        amountText = (TextView) findViewById(R.id.transConfrJumlahValText);
        noteText = (TextView) findViewById(R.id.transConfrBeritaValText);

        pinEdit = (EditText) findViewById(R.id.pinEdit);

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        (( Button )findViewById(R.id.backBtn)).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // The extras and the "transaction" parcelable must be present; the same object is kept for
        // onClick.
        transaction = (Transaction) extras.getParcelable("transaction");

        destinationAccountText.setText(transaction.getSerial());
        recipientNameText.setText(transaction.getToken());
        noteText.setText(transaction.getStatus());
        // The label shows the amount formatted by CurrencyFormatter, while the unformatted
        // BigDecimal is what gets sent.
        amountText.setText(CurrencyFormatter.formatDecimal(transaction.getAmount()));

        ((TextView)findViewById(R.id.transConfrJumlahText)).setText(R.string.label_jumlahIdr);
	}

}
