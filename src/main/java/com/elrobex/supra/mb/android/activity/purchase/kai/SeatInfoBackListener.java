package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.DialogInterface;

/**
 * Whichever dialog button is pressed, leaves the seat information screen through the activity's
 * own back handling.
 */
final class SeatInfoBackListener
    implements DialogInterface.OnClickListener
{
  final PurchaseTiketKaiInformasiKursiActivity activity;

  SeatInfoBackListener(PurchaseTiketKaiInformasiKursiActivity paramPurchaseTiketKaiInformasiKursiActivity)
  {
    this.activity = paramPurchaseTiketKaiInformasiKursiActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  	this.activity.onBackPressed();
  }
}
