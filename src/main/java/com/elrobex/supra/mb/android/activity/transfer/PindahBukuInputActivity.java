/*
 * Collects the amount and a short note for a transfer to an account picked from the list, then
 * passes the completed Transaction and the portfolio to PindahBukuConfirmActivity. onCreate shows
 * the destination account and name carried in the Transaction extra. It also limits the note field
 * with PindahBukuInputFilter and a 30-character cap. onClick checks the inputs, copies them into
 * the same Transaction and starts the confirm screen; nothing is sent to the server here.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioNoListActivity;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.math.BigDecimal;

/**
 * Kelas ini adalah kelas untuk menampilkan input detil
 * transfer antar antara dua rekening nasabah, dan akan dijalankan
 * ketika nasabah memilih salah satu daftar IBANK nasabah yang
 * terdaftar di list IBANK lain
 */
public class PindahBukuInputActivity extends BasePortfolioNoListActivity implements View.OnClickListener{
    private TextView destinationAccountText;
    private TextView recipientNameText;

    private Button submitButton;

    /**
     * Received from PindahBukuMenuActivity in onCreate and filled in further by onClick before it
     * is passed on.
     */
    private Transaction transaction;


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.submitBtn){
            EditText amountEdit = (EditText) findViewById(R.id.transJumlahEdit);
            EditText noteEdit = (EditText) findViewById(R.id.transBeritaEdit);

            // The amount must be non-blank text; the note may be empty.
            if(!TextUtils.isNotBlank(amountEdit.getText().toString()))
            {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_nominalTransferKosong))
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();
                return;
            }

            // A second guard for the 30-character limit, which the length filter set in onCreate
            // already enforces while typing.
            if(noteEdit.getText().toString().length() > 30)
            {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.header_pesan))
                    .setMessage(getString(R.string.error_beritaKepanjangan))
                    .setNeutralButton(getString(R.string.button_tutup), null)
                    .show();
                return;
            }

            // recipientNumber gets the current portfolio's account number, which the confirm
            // screen also sends as the source accountNumber.
            transaction.setRecipientNumber(portfolio.getAccountNumber());
            // The amount text is parsed exactly as typed, so "250000" becomes 250000 and
            // "250000.50" keeps its two decimals. The BigDecimal constructor throws
            // NumberFormatException for text it cannot parse.
            transaction.setAmount(new BigDecimal(amountEdit.getText().toString()));
            // The note is stored in the status field, which the confirm screen shows and sends as
            // description.
            transaction.setStatus(noteEdit.getText().toString());

            Intent intent = new Intent(this, PindahBukuConfirmActivity.class);
            intent.putExtra("transaction", transaction);
            intent.putExtra("portfolio", portfolio);
            this.startActivityForResult(intent, 1);
        }
        else if(v.getId()== R.id.backBtn)
        {
            this.onBackPressed();
        }

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        bottomText3.setVisibility(View.GONE);

        LinearLayout layoutBody = (LinearLayout) findViewById( R.id.linearLayoutMain );
        LayoutInflater inflater = this.getLayoutInflater();
        View vw = inflater.inflate(
            R.layout.transfer_pindah_buku_page, null );
        TextView textHeader = (TextView) findViewById( R.id.headertext );
        textHeader.setText(getString(R.string.header_transferAntarRekening));
        layoutBody.addView( vw );

        Bundle extras = getIntent().getExtras();
        transaction = (Transaction) extras.getParcelable("transaction");

        destinationAccountText = (TextView) findViewById(R.id.transRekTujuanValText);
        destinationAccountText.setText(transaction.getSerial());

        recipientNameText = (TextView) findViewById(R.id.transNasabahTujuanValText);
        recipientNameText.setText(transaction.getToken());

        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);

        ((TextView)findViewById(R.id.transJumlahText)).setText(R.string.label_jumlahIdr);

        ((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
        // setFilters replaces any filters the field already had. The custom filter runs first,
        // then LengthFilter truncates to 30 characters.
        PindahBukuInputFilter pindahBukuInputFilter = new PindahBukuInputFilter(this);
        EditText editText = (EditText) findViewById(R.id.transBeritaEdit);
        editText.setFilters(new InputFilter[]{pindahBukuInputFilter, new InputFilter.LengthFilter(30)});
	}
}
