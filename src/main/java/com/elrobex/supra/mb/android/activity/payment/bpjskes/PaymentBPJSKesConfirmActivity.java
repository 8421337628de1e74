/*
 * Sets up the shared portfolio confirm screen for BPJS payments by giving it a header and its post
 * endpoint. Both setters run before the base onCreate does.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjskes;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentBPJSKesConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeaderText(getString(R.string.header_bpjsKes));
        setEndpoint("payment/bpjsKesehatanPost");
        super.onCreate(savedInstanceState);
    }
}
