package com.elrobex.supra.mb.android.activity.cardless;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Adapter untuk amount grid adapter
 */
final class AmountGridAdapter extends ArrayAdapter {
    /**
     * Same list instance the activity holds, so the last element is the zero sentinel.
     */
    List amounts;
    final CardlessInputActivity activity;

    /**
     * membuat adapter grid nominal
     *
     * @param activityGridAdapter parameter GridAdapter berupa activity
     * @param context context dari activity
     * @param amounts List jumlah nominal
     */
    public AmountGridAdapter(CardlessInputActivity activityGridAdapter, Context context, List amounts) {
        super(context, R.layout.cashout_amount_grid, amounts);
        this.activity = activityGridAdapter;
        this.amounts = amounts;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     * The last position shows the other amount label.
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and a new one is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            convertView = inflater.inflate(R.layout.cwdw_amount_grid, null);
        }
        TextView amountVal = (TextView) convertView.findViewById(R.id.amount_value);
        // The last position shows the other-amount label instead of formatting zero. All other
        // entries must be BigDecimal for the currency formatter.
        amountVal.setText(position == amounts.size() - 1 ? this.activity.getString(R.string.label_other_amount) : CurrencyFormatter.formatInteger((BigDecimal) amounts.get(position)));
        return convertView;
    }

}
