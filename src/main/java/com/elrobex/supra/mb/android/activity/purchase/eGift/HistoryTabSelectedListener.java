package com.elrobex.supra.mb.android.activity.purchase.eGift;

import com.google.android.material.tabs.f;
import com.google.android.material.tabs.k;

final class HistoryTabSelectedListener implements f {

    final eGiftVoucherHistoryActivity activity;

    HistoryTabSelectedListener(final eGiftVoucherHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void a(k tab) {
        activity.viewPager.b(tab.c());

    }

}
