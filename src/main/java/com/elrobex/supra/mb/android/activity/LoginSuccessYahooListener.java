/*
 * Dialog button listener that opens a fixed Yahoo Finance currency-investing page through an
 * ACTION_VIEW intent. The login-success screen stays open underneath.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class LoginSuccessYahooListener implements DialogInterface.OnClickListener {

  final LoginSuccessActivity activity;

  LoginSuccessYahooListener(LoginSuccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent browserIntent =
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://finance.yahoo.com/currency-investing/"));
    activity.startActivity(browserIntent);
  }
}
