/*
 * Confirmation step of the e-wallet top-up. The header text and the posting endpoint are set
 * before super.onCreate runs.
 */
package com.elrobex.supra.mb.android.activity.topUp;

import android.os.Bundle;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;

public class TopUpConfirmActivity extends BasePortfolioConfirmActivity {
	
	@Override protected void onCreate ( Bundle savedInstanceState ) {
		setHeaderText( getString(R.string.header_eWallet ) );
		setEndpoint ( "topupemoney/postTopup" );
		super.onCreate ( savedInstanceState );
	}
}
