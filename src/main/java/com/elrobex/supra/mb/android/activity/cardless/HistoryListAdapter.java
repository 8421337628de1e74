package com.elrobex.supra.mb.android.activity.cardless;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.ReportSummary;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

/**
 * Adapter untuk proses riwayat cardless
 */
final class HistoryListAdapter extends ArrayAdapter {
    /**
     * Used only to get the layout inflater for new rows.
     */
    final CardlessListActivity activity;
    private List     items;

    public HistoryListAdapter(CardlessListActivity activity, Context context, List items) {
        super(context, R.layout.cashout_list_row, items);
        this.activity = activity;
        this.items = items;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View listRow = convertView;
        // A recycled row is reused, and a new one is inflated only when none is given.
        if (listRow == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            listRow = inflater.inflate(R.layout.cashout_list_row, null);
        }

        ReportSummary item = (ReportSummary) this.items.get(position);
        // A null entry leaves a recycled row's previous text in place.
        if (item != null) {


            TextView tvAmount = (TextView) listRow.findViewById(R.id.amount);
            TextView expiredDateTV = (TextView) listRow.findViewById(R.id.expiredDate);
            TextView statusTV = (TextView) listRow.findViewById(R.id.statusText);
            TextView strTrxDate = (TextView) listRow.findViewById(R.id.strTrxDate);
            // The amount gets a "Rp. " prefix ahead of the integer-formatted value.
            tvAmount.setText("Rp. "+CurrencyFormatter.formatInteger(item.getAmount()));
            // Labels are fixed Indonesian text joined to the item's values, with spaces included
            // for alignment.
            strTrxDate.setText("Tanggal Buat   "+item.getNote());
            expiredDateTV.setText("Tanggal Kadaluarsa " + item.getRegion());
            statusTV.setText(item.getProvider());

        }
        return listRow;
    }
}
