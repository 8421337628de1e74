/*
 * Confirmation screen for a cardless cash-out. It configures its base confirm activity with a
 * header text and a posting endpoint, then marks its window as secure.
 */
package com.elrobex.supra.mb.android.activity.cardless;

import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;

/**
 * Proses konfirmasi tarik tunai cardless
 */
public class CardlessConfirmActivity extends BasePortfolioConfirmActivity {

    /**
     * on activity create
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are assigned before super.onCreate, so they are already in place while the
        // base onCreate runs.
        setHeaderText(getString(R.string.header_cardless));
        setEndpoint("cardless/postingCashoutCardless");
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
    }
}
