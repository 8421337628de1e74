/*
 * Lowers the adult passenger count on the manual purchase screen by one per click and shows the
 * stored value in the adult counter text.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.view.View;

final class AdultDecrementListener
    implements View.OnClickListener
{
  final PurchaseTiketKaiManualActivity activity;

  AdultDecrementListener(PurchaseTiketKaiManualActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.adultCount = (-1 + this.activity.adultCount);
    if (this.activity.adultCount < 0) {
    	this.activity.adultCount = 1;
    }
    // The text is taken from the field after any adjustment, so the screen matches the stored
    // count.
    this.activity.adultCountText.setText(String.valueOf(this.activity.adultCount));
  }
}
