/*
 * Moves the history ViewPager to the page whose index matches the selected tab; unselect and
 * reselect do nothing.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import com.google.android.material.tabs.TabLayout;

final class HistoryTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final eGiftVoucherHistoryActivity activity;

    HistoryTabSelectedListener(final eGiftVoucherHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tab index is used as page index, so tabs must be in the same order as the pager's
        // fragments.
        activity.viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

}
