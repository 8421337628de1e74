package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

/**
 * Any click clears the owner's current selection.
 */
final class DismissOuterClickListener implements View.OnClickListener {
    final EGiftUsedFragment owner;

    DismissOuterClickListener(EGiftUsedFragment usedfragment) {
        owner = usedfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.clearSelection();
    }
}
