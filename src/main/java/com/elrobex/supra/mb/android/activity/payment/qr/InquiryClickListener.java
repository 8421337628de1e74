/*
 * Handles the dialog's inquiry button: it closes the shared dialog, then passes the trimmed typed
 * reference to QRCodeActivity.inquireBill, which sends the request.
 */
package com.elrobex.supra.mb.android.activity.payment.qr;

import android.view.View;
import android.widget.EditText;

final class InquiryClickListener implements View.OnClickListener {
	
	final QRCodeActivity activity;
	final EditText billText;

	InquiryClickListener(QRCodeActivity activity, EditText billText) {
		this.activity = activity;
		this.billText = billText;
	}

	@Override
	public final void onClick(View view) {
		activity.dialog.dismiss();
		activity.inquireBill(billText.getText().toString().trim());
	}
	
}
