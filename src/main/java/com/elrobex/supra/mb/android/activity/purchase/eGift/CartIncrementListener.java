/*
 * Raises one cart gift's quantity by one on its plus button, adds one unit amount to the
 * activity's total, redraws the total label and the list, and saves the new quantity through
 * cartRepository.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

final class CartIncrementListener implements View.OnClickListener {

    final EGift gift;
    final CartAdapter adapter;
    CartIncrementListener(CartAdapter adapter, EGift gift) {
        this.adapter = adapter;
        this.gift = gift;
    }
    @Override
    public final void onClick(View v){
        // The quantity is narrowed to int for updateQty. A value past Integer.MAX_VALUE would
        // wrap negative.
        int num = (int) (this.gift.getQuantity() + 1);
        this.gift.setQuantity(Long.valueOf(num));
        // The total grows by one unit amount, not by amount times quantity. Example: a total of
        // 100000 with an amount of 50000 becomes 150000.
        adapter.activity.total = adapter.activity.total.add(this.gift.getAmount());
        adapter.activity.totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(adapter.activity.total)));
        adapter.activity.cartRepository.updateQty(this.gift.getId(), num);
        adapter.notifyDataSetChanged();
    }
}
