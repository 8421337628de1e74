/*
 * Confirm handler for the delete dialog: it closes the dialog and starts the server-side delete,
 * then resets the fragment's selection state locally.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

final class DeleteConfirmClickListener implements android.view.View.OnClickListener {
    final EGiftUsedFragment owner;
    final EGiftConfirmDialog dialog;

    DeleteConfirmClickListener(EGiftUsedFragment owner, EGiftConfirmDialog confirmdialog) {
        this.owner = owner;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        (new DeleteAllUsedTask(owner)).execute(new String[0]);
        // The delete task runs asynchronously, so these UI steps run before the request has
        // finished.
        owner.deleteLayout.setVisibility(View.VISIBLE);
        EGiftUsedFragment.clearDeleting(owner);
        owner.vouchers.remove(owner.selectedGift);
        // The grid stays empty until the history reload chained after the delete sets a new
        // adapter.
        owner.gridView.setAdapter(null);
    }
}
