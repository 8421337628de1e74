/*
 * Turns a tap on one of the first six category cells into a launch of the brand-picking screen. It
 * passes the activity's portfolio and a category list name under the activity's categoryKey. Taps
 * at any other position start nothing.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class EGiftCategoryClickListener implements AdapterView.OnItemClickListener {
    final eGiftVoucherPilihKategoriActivity activity;

    EGiftCategoryClickListener(eGiftVoucherPilihKategoriActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The intent and portfolio extra are built before the position check, so for an unmatched
        // position they are simply dropped.
        Intent intent = new Intent(activity, eGiftVoucherPilihBrandActivity.class);
        intent.putExtra("portfolio", activity.portfolio);
        // Each position maps to a fixed list name, e.g. position 2 puts "listKesehatan" under
        // categoryKey; the default case returns before startActivity, so positions beyond 5 are
        // ignored.
        switch (position) {
            default:
                return;

            case 0:
                intent.putExtra(activity.categoryKey, "listMakanan");
                break;

            case 1:
                intent.putExtra(activity.categoryKey, "listPakaian");
                break;

            case 2:
                intent.putExtra(activity.categoryKey, "listKesehatan");
                break;

            case 3:
                intent.putExtra(activity.categoryKey, "listMinimarket");
                break;

            case 4:
                intent.putExtra(activity.categoryKey, "listEcommerce");
                break;

            case 5:
                intent.putExtra(activity.categoryKey, "listLainnya");
                break;
        }
        activity.startActivity(intent);
    }
}
