/*
 * Forwards every click on its view to the fragment's static showDeleteConfirmDialog, passing along
 * the fragment it was built with.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

/**
 * Any click asks to delete all used vouchers.
 */
final class DismissOuterClickListener implements View.OnClickListener {
    final EGiftUsedFragment owner;

    DismissOuterClickListener(EGiftUsedFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        EGiftUsedFragment.showDeleteConfirmDialog(owner);
    }
}
