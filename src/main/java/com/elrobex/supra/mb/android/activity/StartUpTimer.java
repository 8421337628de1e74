/*
 * Waits one second, with the tick interval equal to the whole duration, then starts a
 * StartUpCheckTask for the startup activity with one null argument. onTick does nothing.
 */
package com.elrobex.supra.mb.android.activity;

import android.os.CountDownTimer;

final class StartUpTimer extends CountDownTimer {
  final StartUpActivity activity;

  StartUpTimer(StartUpActivity activity) {
    super(1000, 1000);
    this.activity = activity;
  }

  @Override
  public final void onFinish() {
    StartUpCheckTask startUpCheckTask = new StartUpCheckTask(activity);
    startUpCheckTask.execute(new Object[]{null});
  }

  @Override
  public final void onTick(final long millisUntilFinished) {
  }
}
