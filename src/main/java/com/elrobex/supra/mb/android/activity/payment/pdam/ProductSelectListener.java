/*
 * Spinner listener that copies the product at the chosen position into the input activity's
 * selectedProduct field. It relies on products and the spinner names sharing one order.
 */
package com.elrobex.supra.mb.android.activity.payment.pdam;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.Product;

final class ProductSelectListener implements AdapterView.OnItemSelectedListener {
    final PaymentWaterInputActivity inputActivity;

    ProductSelectListener(PaymentWaterInputActivity activity) {
        this.inputActivity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        Product newProd = (Product)inputActivity.products.get(position);
        inputActivity.selectedProduct = newProd;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
