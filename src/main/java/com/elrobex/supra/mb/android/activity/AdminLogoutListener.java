/*
 * Confirms logout from the admin screen. It returns RESULT_OK with a "wantLogout" extra set to
 * "true" to the calling activity, then finishes the admin screen.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class AdminLogoutListener implements DialogInterface.OnClickListener {

  final AdminActivity activity;

  AdminLogoutListener(AdminActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    intent.putExtra("wantLogout", "true");
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
