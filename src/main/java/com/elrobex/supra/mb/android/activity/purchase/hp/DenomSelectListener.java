/*
 * Keeps the input screen's chosen denomination in step with its spinner: each selection stores the
 * matching ProductDenom in the activity and redraws its price, fee and promo rows.
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.ProductDenom;

final class DenomSelectListener implements AdapterView.OnItemSelectedListener {
    final PurchaseVoucherInputActivity activity;

    DenomSelectListener(final PurchaseVoucherInputActivity purchaseVoucherInputActivity) {
        activity = purchaseVoucherInputActivity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View v,
                                     final int position, final long id) {
        // Shows price, fee and promo of the selected denomination
        activity.selectedDenom = (ProductDenom) activity.denoms.get(position);
        activity.showDenomDetails(activity.selectedDenom);
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
        // Do nothing
    }
}
