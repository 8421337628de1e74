/*
 * Confirm screen for the QR payment. It sets the posting endpoint and header before super.onCreate
 * and leaves everything else, including the posting, to the base confirm activity.
 */
package com.elrobex.supra.mb.android.activity.payment.qr;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class QRCodeConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, ResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEndpoint("payment/postingPacPayment");
		setHeaderText(getResources().getString(R.string.header_qr));
		super.onCreate(savedInstanceState);
	}
	
}
