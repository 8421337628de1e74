/*
 * Dialog button listener for the mobile-PIN activation screen. Its click handler is empty, so
 * pressing the button runs no code of its own.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

final class ActivationCreateMobilePinCancelListener implements DialogInterface.OnClickListener {

  final ActivationCreateMobilePinActivity activity;

  ActivationCreateMobilePinCancelListener(ActivationCreateMobilePinActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
