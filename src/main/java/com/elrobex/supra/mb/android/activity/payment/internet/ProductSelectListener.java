/*
 * Copies the spinner's selected position into the input activity's selectedProduct by indexing its
 * products list. When the selection is cleared, the previous product stays in place.
 */
package com.elrobex.supra.mb.android.activity.payment.internet;

import android.view.View;
import android.widget.AdapterView;


final class ProductSelectListener implements AdapterView.OnItemSelectedListener {
    final PaymentInternetInputActivity activity;

    ProductSelectListener(PaymentInternetInputActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        this.activity.selectedProduct = this.activity.products.get(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
