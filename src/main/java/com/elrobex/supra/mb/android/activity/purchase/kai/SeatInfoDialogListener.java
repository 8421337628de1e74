/*
 * Triggers the seat information screen's back handling when a dialog button is pressed, whichever
 * button it is.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.DialogInterface;

final class SeatInfoDialogListener
    implements DialogInterface.OnClickListener
{
  final PurchaseTiketKaiInformasiKursiActivity activity;

  SeatInfoDialogListener(PurchaseTiketKaiInformasiKursiActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  	this.activity.onBackPressed();
  }
}
