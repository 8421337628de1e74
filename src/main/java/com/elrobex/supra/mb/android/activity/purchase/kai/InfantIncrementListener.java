package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.view.View;

/**
 * Adds one infant, with no upper limit, and shows the new count in the infant counter.
 */
final class InfantIncrementListener
    implements View.OnClickListener
{
  final PurchaseTiketKaiManualActivity activity;

  InfantIncrementListener(PurchaseTiketKaiManualActivity paramPurchaseTiketKaiManualActivity)
  {
    this.activity = paramPurchaseTiketKaiManualActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.infantCount = (1 + this.activity.infantCount);
    this.activity.infantCountText.setText(String.valueOf(this.activity.infantCount));
  }
}
