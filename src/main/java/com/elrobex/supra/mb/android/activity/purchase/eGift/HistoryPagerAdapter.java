/*
 * Supplies the history ViewPager with fragments and tab titles kept in two parallel lists, so the
 * page at index i has title i.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class HistoryPagerAdapter extends FragmentPagerAdapter {

    private List fragments;
    private final List titles;
    final eGiftVoucherHistoryActivity activity;

    public HistoryPagerAdapter(final eGiftVoucherHistoryActivity activity, FragmentManager fragmentmanager) {
        super(fragmentmanager);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the stored instance, so callers such as HistoryPageChangeListener get the same
        // fragment each time.
        return (Fragment) fragments.get(position);
    }

    /**
     * Adds to both lists together, which keeps them the same length. Pages added after the pager
     * is attached need notifyDataSetChanged to appear.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public final int getItemPosition(Object obj) {
        // Defers to the base, which reports every page as unchanged, so existing pages are not
        // recreated on notifyDataSetChanged.
        return super.getItemPosition(obj);
    }
}
