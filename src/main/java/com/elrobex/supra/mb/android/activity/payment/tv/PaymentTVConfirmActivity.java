/*
 * Sets up the inherited portfolio confirm screen for TV payment with its header text and the
 * payment/tvPost endpoint. Both setters run before super.onCreate, so the values are already set
 * when the base onCreate runs.
 */
package com.elrobex.supra.mb.android.activity.payment.tv;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PaymentTVConfirmActivity
		extends BasePortfolioConfirmActivity
		implements View.OnClickListener, ResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setHeaderText(getString(R.string.header_pembayaranTV));
		setEndpoint("payment/tvPost");

		super.onCreate(savedInstanceState);
	}
}
