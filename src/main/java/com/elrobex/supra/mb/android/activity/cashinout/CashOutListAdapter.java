/*
 * Turns a list of ReportSummary rows into list rows that show the amount as an integer currency
 * string, a transaction date, an expiry date and a status text. The dates and status come from the
 * summary's note, region and provider fields. Those fields must already hold formatted text,
 * because it is displayed as is after a fixed label.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.ReportSummary;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

/**
 * adapter untuk list cash out
 */
final class CashOutListAdapter extends ArrayAdapter {

    final CashOutListActivity activity;
    private List items;

    public CashOutListAdapter(CashOutListActivity activity, Context context, List items) {
        super(context, R.layout.cashout_list_row, items);
        this.activity = activity;
        this.items = items;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is passed back in and rebound below, so every text it shows must be set
        // on each call.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.cashout_list_row, null);
        }

        // Items must be ReportSummary objects, or the cast fails. Null entries skip binding
        // entirely.
        ReportSummary reportSummary = (ReportSummary) items.get(position);
        if (reportSummary != null) {
            TextView amountText = (TextView) convertView.findViewById(R.id.amount);
            TextView expiredText = (TextView) convertView.findViewById(R.id.expiredDate);
            TextView statusText = (TextView) convertView.findViewById(R.id.statusText);
            TextView strTrxDate = (TextView) convertView.findViewById(R.id.strTrxDate);

            amountText.setText(CurrencyFormatter.formatInteger(reportSummary.getAmount()));
            strTrxDate.setText("Tanggal Transaksi  "+reportSummary.getNote());
            expiredText.setText("Tanggal Kadaluarsa "+reportSummary.getRegion());
            statusText.setText(reportSummary.getProvider());
        }


        return convertView;
    }

}
