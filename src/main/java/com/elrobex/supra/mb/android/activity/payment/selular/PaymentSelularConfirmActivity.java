/*
 * Confirmation screen for a cellular payment. It sets its header and the payment/hpPost endpoint
 * before the base confirm screen's onCreate runs, and that onCreate handles the rest.
 */
package com.elrobex.supra.mb.android.activity.payment.selular;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;

public class PaymentSelularConfirmActivity extends BasePortfolioConfirmActivity 
									 implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setHeaderText(getString(R.string.header_pembayaranSeluler));
    	setEndpoint("payment/hpPost");
	
    	super.onCreate(savedInstanceState);
	}

}
