/*
 * Handles a dialog button that closes the dialog and clears the fragment's delete selection. It
 * also drops the selected voucher from the grid locally, without any server request.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener {
    final EGiftUsedFragment owner;
    final EGiftConfirmDialog dialog;

    ReloadClickListener(EGiftUsedFragment owner, EGiftConfirmDialog confirmdialog) {
        this.owner = owner;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        owner.deleteLayout.setVisibility(View.VISIBLE);
        EGiftUsedFragment.clearDeleting(owner);
        // No adapter yet while no used voucher has been listed.
        if (owner.adapter != null) {
            // The adapter holds owner.vouchers itself, so this removes the gift from the
            // fragment's list too.
            owner.adapter.removeItem(owner.selectedGift);
        }
    }
}
