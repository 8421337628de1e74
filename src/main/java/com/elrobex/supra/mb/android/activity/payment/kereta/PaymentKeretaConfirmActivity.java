/*
 * Confirmation screen for the train ticket payment. It sets the header text and the
 * "payment/trainPost" endpoint before super.onCreate, so both are in place when the base confirm
 * activity's onCreate runs.
 */
package com.elrobex.supra.mb.android.activity.payment.kereta;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentKeretaConfirmActivity extends BasePortfolioConfirmActivity implements
        View.OnClickListener,
        ResultCallback
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeaderText(getString(R.string.header_pembayaranTiketKA));
        setEndpoint("payment/trainPost");
        super.onCreate(savedInstanceState);
    }
}
