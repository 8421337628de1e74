/*
 * Raises the infant passenger count on the manual purchase screen by one on each click and shows
 * the new value in the infant counter text.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.view.View;

final class InfantIncrementListener
    implements View.OnClickListener
{
  final PurchaseTiketKaiManualActivity activity;

  InfantIncrementListener(PurchaseTiketKaiManualActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.infantCount = (1 + this.activity.infantCount);
    this.activity.infantCountText.setText(String.valueOf(this.activity.infantCount));
  }
}
