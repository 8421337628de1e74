package com.elrobex.supra.mb.android.activity.information;

import android.view.View;

import android.widget.Button;
import android.widget.TabHost;

/**
 * Event handler for Nearest Location Tab.
 */
final class LocationTabListener implements TabHost.OnTabChangeListener {
    final LocationActivity activity;
    final Button button;

    LocationTabListener(LocationActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    /**
     * The button shows only on the "nearest" tab.
     */
    public final void onTabChanged(String tabId) {
        if (tabId.equals("nearest"))
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);
    }
}
