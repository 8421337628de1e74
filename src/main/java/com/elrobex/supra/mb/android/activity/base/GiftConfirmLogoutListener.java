/*
 * Handles a click in a logout dialog of BaseeGiftConfirm. It hands back RESULT_OK with a
 * "wantLogout" extra set to "true" to whoever started it, then finishes it.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class GiftConfirmLogoutListener implements DialogInterface.OnClickListener {
    final BaseeGiftConfirm    confirm;

    GiftConfirmLogoutListener(BaseeGiftConfirm confirm) {
        this.confirm  = confirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("wantLogout", "true");
        confirm.setResult(Activity.RESULT_OK, intent);
        confirm.finish();
    }
}
