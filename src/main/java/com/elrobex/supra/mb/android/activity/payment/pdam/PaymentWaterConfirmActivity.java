/*
 * Confirmation screen for a water-bill payment, opened from PaymentWaterInputActivity. It sets the
 * header and the pdam posting endpoint before the base class's onCreate runs.
 */
package com.elrobex.supra.mb.android.activity.payment.pdam;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;

public class PaymentWaterConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setHeaderText(getString(R.string.header_pdam));
		this.setEndpoint("payment/pdamPost");
		super.onCreate(savedInstanceState);
	}

}
