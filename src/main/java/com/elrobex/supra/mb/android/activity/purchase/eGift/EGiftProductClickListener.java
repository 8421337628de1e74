/*
 * Opens the product detail screen for one EGift when its buy button is tapped, passing the gift
 * under "egift" and the brand activity's portfolio2 under "portfolio".
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elrobex.supra.mb.android.model.EGift;

final class EGiftProductClickListener implements android.view.View.OnClickListener {
    final EGift gift;
    final EGiftProductBrandAdapter adapter;

    EGiftProductClickListener(EGiftProductBrandAdapter eGiftProductBrandAdapter, EGift eGift) {
        adapter = eGiftProductBrandAdapter;
        gift = eGift;
    }

    @Override
    public final void onClick(View v) {
        Log.i ( adapter.activity.logTag, "Click ..." );
        Intent i = new Intent(adapter.activity, eGiftVoucherDetailPodunkActivity.class);
        // The detail screen reads this extra back with getParcelable, so EGift must stay
        // Parcelable.
        i.putExtra("egift", gift);
        i.putExtra("portfolio", adapter.activity.portfolio2);

        adapter.activity.startActivity(i);
    }
}
