/*
 * Closes the shared QR dialog when its cancel icon is tapped, without sending anything.
 */
package com.elrobex.supra.mb.android.activity.payment.qr;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final QRCodeActivity activity;
	
	CancelClickListener(QRCodeActivity activity){
		this.activity = activity;
	};
	
	@Override
	public final void onClick(View view) {
		activity.dialog.dismiss();
	}
	
}
