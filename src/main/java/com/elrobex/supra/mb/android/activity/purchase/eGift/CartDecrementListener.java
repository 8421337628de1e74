/*
 * Lowers one cart gift's quantity by one on its minus button, keeping the activity's total, its
 * label and the stored quantity in step.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

final class CartDecrementListener implements View.OnClickListener {

    final EGift gift;
    final CartAdapter adapter;
    CartDecrementListener(CartAdapter adapter, EGift gift) {
        this.adapter = adapter;
        this.gift = gift;
    }
    @Override
    public final void onClick(View v){
        // Quantity never drops below 1 here; at 1 the click is ignored. Example: with qty 3,
        // amount 50000 and total 150000, the click gives qty 2, total 100000 and updateQty(id, 2).
        if (this.gift.getQuantity() > 1) {
            int num = (int) (this.gift.getQuantity() - 1);
            this.gift.setQuantity(Long.valueOf(num));
            adapter.activity.total = adapter.activity.total.subtract(this.gift.getAmount());
            adapter.activity.totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(adapter.activity.total)));
            adapter.activity.cartRepository.updateQty(this.gift.getId(), num);
            adapter.notifyDataSetChanged();
        }
    }
}
