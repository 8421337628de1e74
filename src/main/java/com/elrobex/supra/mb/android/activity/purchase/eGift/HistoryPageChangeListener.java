package com.elrobex.supra.mb.android.activity.purchase.eGift;

import androidx.viewpager.widget.n;

final class HistoryPageChangeListener implements n {

    int position;

    final eGiftVoucherHistoryActivity activity;

    HistoryPageChangeListener(final eGiftVoucherHistoryActivity activity) {
        super();
        position = 0;
        this.activity = activity;
    }

    @Override
    public final void a(int position, float positionOffset) {
    }

    @Override
    public final void a(int position) {
        // The object returned for the new position must implement EGiftRefreshListener, or this
        // cast throws ClassCastException.
        EGiftRefreshListener refreshListener = (EGiftRefreshListener) activity.pagerAdapter.a(position);
        refreshListener.refresh();
        // This passes the field, not the selected position given as the argument.
        activity.pagerAdapter.a(this.position);
    }

    @Override
    public final void b(int state) {
    }
}
