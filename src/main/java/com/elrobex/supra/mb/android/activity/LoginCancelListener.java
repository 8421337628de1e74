/*
 * Dialog button listener for the login screen. Its click handler is empty, so the button adds no
 * action of its own.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {

  final LoginActivity2 activity;

  LoginCancelListener(LoginActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
