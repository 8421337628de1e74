/*
 * Dialog button listener that cancels the dialog, which also runs any cancel listener registered
 * on that dialog.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.DialogInterface;

final class NearestLocationDismissListener implements DialogInterface.OnClickListener
{
 final NearestLocationActivity activity;

 NearestLocationDismissListener(NearestLocationActivity nearestlocationactivity)
 {
  activity = nearestlocationactivity;
 }

 public final void onClick(DialogInterface dialog, int which)
 {
  dialog.cancel();
 }
}
