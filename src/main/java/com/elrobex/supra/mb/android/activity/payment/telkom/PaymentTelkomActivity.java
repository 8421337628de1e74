/*
 * Lists the Telkom payment entries and opens the input screen for the tapped one, passing the
 * portfolio along. Position 0 opens an empty number field. A later position is a registered entry
 * whose last-name field carries the number, which the input screen fills in and locks.
 */
package com.elrobex.supra.mb.android.activity.payment.telkom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;

public class PaymentTelkomActivity extends BasePaymentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.loadPaymentList(savedInstanceState, R.string.header_pembayaranTelkom, R.string.label_inputNomorTelepon);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent detIntent = new Intent(PaymentTelkomActivity.this, PaymentTelkomInputActivity.class);
		
		CustomerRegister item = (CustomerRegister) registers.get(position);
		
		detIntent.putExtra("portfolio", portfolio);
		
		// Entries after the first are registered numbers that prefill the input
		if (position > 0) {
			detIntent.putExtra("referenceNumber", item.getLastName());
		}
		startActivityForResult(detIntent, 1);
	}
}
