package com.elrobex.supra.mb.android.activity;

import com.handmark.pulltorefresh.library.d;

final class PortfolioRefreshListener implements d {
  final PortfolioActivity activity;

  PortfolioRefreshListener(PortfolioActivity activitygiven) {
    activity = activitygiven;
  }

  @Override
  public final void a() {
    // A new task is built on every refresh because an AsyncTask can execute only once. The byte
    // argument only selects the package-visible constructor.
    PortfolioSummaryTask portfolioTask = new PortfolioSummaryTask(activity, (byte) 0);
    portfolioTask.execute();
  }
}
