/*
 * Copies the spinner entry the user picks into the input activity's selectedMonth, which the
 * submit handler reads later. Clearing the selection does nothing, so the last pick stays.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjskes;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class BpjsKesMonthListener implements AdapterView.OnItemSelectedListener {
    final PaymentBPJSKesInputActivity activity;
    final ArrayAdapter adapter;

    BpjsKesMonthListener(PaymentBPJSKesInputActivity activity, ArrayAdapter bulanAdapter) {
        this.activity = activity;
        this.adapter = bulanAdapter;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.selectedMonth = (String) adapter.getItem(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
