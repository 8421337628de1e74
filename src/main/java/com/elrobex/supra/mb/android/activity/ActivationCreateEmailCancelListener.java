/*
 * Dialog button listener for the email-creation activation screen. Its click handler is empty, so
 * the button runs no code of its own.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

final class ActivationCreateEmailCancelListener implements DialogInterface.OnClickListener {

  final ActivationCreateEmailActivity activity;

  ActivationCreateEmailCancelListener(ActivationCreateEmailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
