/*
 * Dialog button listener that relaunches the app through its package launch intent, then sends the
 * task to the background and closes the current activation screen.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ActivationCreateEmailRestartListener implements DialogInterface.OnClickListener {

    final ActivationCreateEmailActivity activity;

    ActivationCreateEmailRestartListener(ActivationCreateEmailActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      Intent i = activity.getBaseContext().getPackageManager()
          .getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
      // CLEAR_TOP makes an existing launch activity in the task come to the front, and removes the
      // screens stacked above it.
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(i);
      activity.moveTaskToBack(true);
      activity.finish();
    }

}
