/*
 * Dialog button listener for the activation-success screen. Its click handler is empty, so the
 * button runs no code of its own.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

final class ActivationSuccessCancelListener implements DialogInterface.OnClickListener {

  final ActivationSuccessActivity activity;

  ActivationSuccessCancelListener(ActivationSuccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
