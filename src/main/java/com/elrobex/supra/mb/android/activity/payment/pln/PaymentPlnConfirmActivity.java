/*
 * Confirm screen opened from the customer reference input after a valid inquiry. It only supplies
 * a header and the posting endpoint, and the base confirm activity does the rest with them.
 */
package com.elrobex.supra.mb.android.activity.payment.pln;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentPlnConfirmActivity extends BasePortfolioConfirmActivity
  implements View.OnClickListener, ResultCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setHeaderText(getString(R.string.header_pembayaranPln));
    	// Header and endpoint are set before super.onCreate, which shows the header.
    	setEndpoint("payment/plnPost");
    	super.onCreate(savedInstanceState);
    }
    
}
