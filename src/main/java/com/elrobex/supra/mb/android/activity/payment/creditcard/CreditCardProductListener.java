/*
 * Stores the product at the picked spinner position into the input activity's selectedProduct.
 * This relies on products and the spinner names sharing one order, and a cleared selection changes
 * nothing.
 */
package com.elrobex.supra.mb.android.activity.payment.creditcard;

import android.view.View;
import android.widget.AdapterView;


final class CreditCardProductListener implements AdapterView.OnItemSelectedListener {
    final PaymentCreditCardinputActivity activity;

    CreditCardProductListener(PaymentCreditCardinputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.selectedProduct = activity.products.get(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
