/*
 * Confirmation screen for a nontaglist payment: it sets its header and the posting endpoint, then
 * leaves the rest of the screen to the base class.
 */
package com.elrobex.supra.mb.android.activity.payment.nontaglist;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentNontaglistConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, ResultCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setHeaderText(getString(R.string.header_pembayaranNontaglist));
		this.setEndpoint("payment/nontaglistPost");
		// The header and endpoint are set before super.onCreate runs, so both are in place for
		// anything the base class does while it creates the screen.
		super.onCreate(savedInstanceState);
	}
}
