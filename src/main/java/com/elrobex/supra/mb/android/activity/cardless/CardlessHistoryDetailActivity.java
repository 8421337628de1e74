package com.elrobex.supra.mb.android.activity.cardless;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioReceiptActivity;

/**
 * Proses lihat detail riwayat cardless
 */
public class CardlessHistoryDetailActivity extends BasePortfolioReceiptActivity implements View.OnClickListener {

    /**
     * perintah yang dijalankan untuk menghandle tombol back
     */
    @Override
    public void onBackPressed() {
        // Back only finishes this screen and sets no result.
        finish();
    }

    /**
     * perintah yang dijalankan apabila tombol back dan submit ditekan
     *
     * @param view parameter berupa object view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            onBackPressed();
        } else if (view.getId() == R.id.submitBtn) {
            // The submit button is relabelled as share below, so pressing it shares the receipt.
            shareReceipt();
        }
    }

    /**
     * mencegah tangkapan layar dan mengatur tombol
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of the receipt details.
        getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        TextView backTxt = (TextView) findViewById(R.id.backtext);
        backTxt.setText(R.string.button_kembali);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        TextView submitTxt = (TextView) findViewById(R.id.nexttext);
        submitTxt.setText(R.string.button_share);
        // The separate share button is hidden because the submit button already does the sharing.
        Button shareBtn = (Button) findViewById(R.id.shareBtn);
        shareBtn.setVisibility(View.GONE);
        
    }
}
