/*
 * Raises the adult passenger count on the manual purchase screen by one on each click and shows
 * the new value in its counter text.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.view.View;

final class AdultIncrementListener
    implements View.OnClickListener
{
  final PurchaseTiketKaiManualActivity activity;

  AdultIncrementListener(PurchaseTiketKaiManualActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.adultCount = (1 + this.activity.adultCount);
    this.activity.adultCountText.setText(String.valueOf(this.activity.adultCount));
  }
}
