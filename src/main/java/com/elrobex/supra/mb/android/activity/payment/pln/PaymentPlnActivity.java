/*
 * Shows the saved payment list with this screen's header and input label. Tapping a row opens the
 * input screen with the portfolio and, for rows after the first, that row's stored reference.
 */
package com.elrobex.supra.mb.android.activity.payment.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;

public class PaymentPlnActivity extends BasePaymentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.loadPaymentList(savedInstanceState, R.string.header_pembayaranPln, R.string.label_inputIdPelanggan);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent activity = new Intent(this, PaymentPlnInputActivity.class);
		CustomerRegister key = (CustomerRegister) registers.get(position);
		activity.putExtra("portfolio", portfolio);
		// Position 0 opens the input screen with an empty field. Any later row sends
		// key.getLastName() as referenceNumber, which the input screen then shows locked.
		if(position> 0)
			activity.putExtra("referenceNumber", key.getLastName());
		startActivityForResult(activity, 1);
	}

}
