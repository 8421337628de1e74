/*
 * Moves from the EULA screen to the activation screen and carries the EULA screen's username and
 * rest result forward as extras. The EULA screen finishes so it does not stay behind it.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.Intent;
import android.view.View;

final class EulaActivationListener implements View.OnClickListener {

  final EulaActivity activity;

  EulaActivationListener(EulaActivity activity){
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    final Intent intent = new Intent(v.getContext(), ActivationActivity.class);
    intent.putExtra("username", activity.username);
    intent.putExtra("rest_result", activity.restResult);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }
}
