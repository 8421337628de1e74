/*
 * Binds each ReportSummary in the list to a cash-out row showing the amount, the transaction date,
 * the expiry date and a status text. The list view's recycled row is refilled, and a new row is
 * inflated only when none is passed in.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.ReportSummary;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

final class CashOutListAdapter extends ArrayAdapter {
	final CashOutListActivity activity;

	private List transactions;

	public CashOutListAdapter(CashOutListActivity activity, Context context, List transactions) {
		super(context, R.layout.cashout_list_row, transactions);
		this.activity = activity;
		this.transactions = transactions;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.cashout_list_row, null);
		// A null entry skips all setText calls, so a recycled row keeps the texts of whatever item
		// it showed before.
		ReportSummary reportSummary = (ReportSummary)transactions.get(position);
		if (reportSummary != null) {
			TextView amount = (TextView)view.findViewById(R.id.amount);
			TextView expired = (TextView)view.findViewById(R.id.expiredDate);
			TextView statusText = (TextView)view.findViewById(R.id.statusText);

			TextView strTrxDate = (TextView)view.findViewById(R.id.strTrxDate);

			// Each date is read from a differently named field: the transaction date from note,
			// the expiry date from region and the status from provider. Both dates get a fixed
			// label prefix.
			amount.setText(CurrencyFormatter.formatInteger(reportSummary.getAmount()));
			strTrxDate.setText("Tanggal Transaksi  "+reportSummary.getNote());
			expired.setText("Tanggal Kadaluarsa "+reportSummary.getRegion());
			statusText.setText(reportSummary.getProvider());
		}
		return view;
	}
}
