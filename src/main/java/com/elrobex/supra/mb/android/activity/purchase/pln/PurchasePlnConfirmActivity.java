/*
 * Confirm step of the PLN purchase: it sets the header and the plnPost endpoint, then leaves
 * display and submission to BasePortfolioConfirmActivity's onCreate.
 */
package com.elrobex.supra.mb.android.activity.purchase.pln;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PurchasePlnConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, ResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setHeaderText(getString(R.string.header_pembayaranPln));
		setEndpoint("purchase/plnPost");

		super.onCreate(savedInstanceState);
	}
}
