/*
 * Back button listener that hands the click to the EULA screen's onBackPressed, so it behaves like
 * the hardware back key.
 */
package com.elrobex.supra.mb.android.activity;

import android.view.View;

final class EulaBackListener implements View.OnClickListener {
   // button Back
  final EulaActivity activity;

  EulaBackListener(EulaActivity activity){
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.onBackPressed();
  }
}
