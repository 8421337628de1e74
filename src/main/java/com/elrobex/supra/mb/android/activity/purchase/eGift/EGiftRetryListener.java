/*
 * Retry handler that hides the notif error panel and starts a new EGiftVoucherLoadTask for the
 * same activity. A new task is needed because an AsyncTask instance can run only once.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

import com.elrobex.supra.mb.android.R;

final class EGiftRetryListener implements View.OnClickListener {
    final EGiftVoucherLoadTask task;

    EGiftRetryListener(EGiftVoucherLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        this.task.activity.findViewById(R.id.notif).setVisibility(View.GONE);
        new EGiftVoucherLoadTask(this.task.activity).execute(new String[0]);
    }
}
