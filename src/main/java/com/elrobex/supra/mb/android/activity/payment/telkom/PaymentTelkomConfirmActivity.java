/*
 * Confirmation screen for a Telkom payment. It sets its header and the payment/telkomPost endpoint
 * before the base confirm screen's onCreate runs, and that onCreate handles the rest.
 */
package com.elrobex.supra.mb.android.activity.payment.telkom;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentTelkomConfirmActivity extends BasePortfolioConfirmActivity 
										  implements View.OnClickListener, ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setHeaderText(getString(R.string.header_pembayaranTelkom));
    	setEndpoint("payment/telkomPost");
	
    	super.onCreate(savedInstanceState);
	}

}
