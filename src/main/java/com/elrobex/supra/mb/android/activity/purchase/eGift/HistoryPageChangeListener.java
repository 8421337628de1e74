/*
 * Refreshes the page the history ViewPager moves to, by asking the pager adapter for that page's
 * fragment and calling refresh on it.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import androidx.viewpager.widget.ViewPager;

final class HistoryPageChangeListener implements ViewPager.OnPageChangeListener {

    int position;

    final eGiftVoucherHistoryActivity activity;

    HistoryPageChangeListener(final eGiftVoucherHistoryActivity activity) {
        super();
        position = 0;
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Every page fragment must implement EGiftRefreshListener; any other fragment throws
        // ClassCastException here.
        EGiftRefreshListener refreshListener = (EGiftRefreshListener) activity.pagerAdapter.getItem(position);
        refreshListener.refresh();
        activity.pagerAdapter.getItem(this.position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
