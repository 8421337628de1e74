/*
 * Keeps PaymentTVInputActivity.selectedProduct in step with the product spinner by looking up the
 * selected position in the activity's products list. That list must share indexes with the spinner
 * labels. When the selection is cleared, the previous product stays.
 */
package com.elrobex.supra.mb.android.activity.payment.tv;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.Product;

final class ProductSelectListener
		implements AdapterView.OnItemSelectedListener {

	final PaymentTVInputActivity activity;

	ProductSelectListener(PaymentTVInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		this.activity.selectedProduct = (Product) this.activity.products
				.get(position);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
