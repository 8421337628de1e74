/*
 * Lowers the infant passenger count on the manual purchase screen by one per click and shows the
 * new value in the infant counter text.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.view.View;

final class InfantDecrementListener
    implements View.OnClickListener
{
  final PurchaseTiketKaiManualActivity activity;

  InfantDecrementListener(PurchaseTiketKaiManualActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.infantCount = (-1 + this.activity.infantCount);
    // A click at zero gives -1, which is reset to 0, so the count never goes below zero.
    if (this.activity.infantCount < 0) {
    	this.activity.infantCount = 0;
    }
    this.activity.infantCountText.setText(String.valueOf(this.activity.infantCount));
  }
}
