/*
 * Delete handler for one cart item. It subtracts the item's amount times quantity from the
 * activity total and shows the new total. It then removes the gift from cartRepository by id and
 * reloads the cart. For example, a gift of 25000 with quantity 3 lowers the total by 75000. The
 * total is changed before deleteGift and loadCart run.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.math.BigDecimal;

final class EGiftRemoveListener implements View.OnClickListener {
    final CartAdapter controller;
    final EGift gift;

    EGiftRemoveListener(CartAdapter controller, EGift gift) {
        this.controller = controller;
        this.gift = gift;
    }

    @Override
    public final void onClick(View v) {
        this.controller.activity.total = this.controller.activity.total.subtract(this.gift.getAmount().multiply(BigDecimal.valueOf(this.gift.getQuantity().longValue())));
        this.controller.activity.totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(this.controller.activity.total)));
        this.controller.activity.cartRepository.deleteGift(this.gift.getId());
        this.controller.activity.loadCart();
    }
}
