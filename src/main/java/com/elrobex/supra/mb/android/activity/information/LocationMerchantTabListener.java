/*
 * Reacts to TabHost tab changes. It shows the nearest button only while the tab whose id is
 * exactly "nearest" is selected, and it hides the other button on every tab change, whichever tab
 * is chosen.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.view.View;

import android.widget.Button;
import android.widget.TabHost;

/**
 * Event handler for Nearest Location Tab.
 */
final class LocationMerchantTabListener implements TabHost.OnTabChangeListener {
    final LocationMerchantActivity activity;
    final Button hiddenButton;
    final Button nearestButton;

    LocationMerchantTabListener(LocationMerchantActivity activity, Button nearestButton, Button hiddenButton) {
        this.activity = activity;
        this.nearestButton = nearestButton;
        this.hiddenButton = hiddenButton;
    }

    public final void onTabChanged(String tabId) {
        if (tabId.equals("nearest")) {
            nearestButton.setVisibility(View.VISIBLE);
        } else {
            nearestButton.setVisibility(View.GONE);
        }
        hiddenButton.setVisibility(View.GONE);
    }
}
