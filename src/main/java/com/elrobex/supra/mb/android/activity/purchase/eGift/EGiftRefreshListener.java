/*
 * Single-method callback that an implementing screen answers by reloading its content.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

public interface EGiftRefreshListener {
    void refresh();
}
