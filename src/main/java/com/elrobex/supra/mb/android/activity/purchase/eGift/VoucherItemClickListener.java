/*
 * Chooses which dialog a tapped available voucher opens by passing the gift's message field to
 * historyAdapter.isExpired: false opens the detail dialog and true opens the expired dialog.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.EGift;

final class VoucherItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final VoucherAvailableFragment owner;

    VoucherItemClickListener(VoucherAvailableFragment availablefragment) {
        owner = availablefragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long id) {
        owner.gridView.getCheckedItemCount();
        // isExpired is called twice with the same value, and if both calls agree exactly one
        // dialog opens. Both calls need historyAdapter to be non-null and the position to fall
        // inside items.
        if (!owner.historyAdapter.isExpired(((EGift) owner.items.get(i)).getMessage())) {
            owner.showDetailDialog((EGift) owner.items.get(i));
        }
        if (owner.historyAdapter.isExpired(((EGift) owner.items.get(i)).getMessage())){
            owner.showExpiredDialog((EGift) owner.items.get(i));
        }
    }
}
