package com.elrobex.supra.mb.android.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PortfolioRefreshListener implements PullToRefreshBase.OnRefreshListener {
  final PortfolioActivity activity;

  PortfolioRefreshListener(PortfolioActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onRefresh(PullToRefreshBase refreshView) {
    // A new task is built on every refresh because an AsyncTask can execute only once.
    PortfolioSummaryTask portfolioTask = new PortfolioSummaryTask(activity);
    portfolioTask.execute();
  }
}
