/*
 * Confirmation step of the voucher purchase. It stores its header and the topup endpoint before
 * super.onCreate, so both are set when the base class's creation code runs.
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

import android.os.Bundle;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;

public class PurchaseVoucherConfirmActivity extends BasePortfolioConfirmActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setHeaderText(getString(R.string.header_pembelianVoucher));
        setEndpoint("purchase/topupPost");
        super.onCreate(savedInstanceState);
    }

}
