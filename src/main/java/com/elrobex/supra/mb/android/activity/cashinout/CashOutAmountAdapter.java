/*
 * Binds a list of BigDecimal amounts to grid cells, formatting each as an integer currency string,
 * except the final entry, which shows a fixed label whatever its value. The adapter only reads the
 * list. The activity passed in supplies both the inflater context and that label string.
 */
package com.elrobex.supra.mb.android.activity.cashinout;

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
 * Adapter for the cash out amount grid; the last item stands for "other amount"
 */
final class CashOutAmountAdapter extends ArrayAdapter {

    final CashOutInputActivity activity;
    List amounts;

    public CashOutAmountAdapter(CashOutInputActivity activity, Context context, List amounts) {
        super(context, R.layout.cashout_amount_grid, amounts);
        this.activity = activity;
        this.amounts = amounts;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.cwdw_amount_grid, null);
        }

        TextView amountValueText = (TextView) convertView.findViewById(R.id.amount_value);
        String amountText;
        // The label slot is found by position, not by value, so the list must end with its
        // placeholder. For [50000, 100000, 0], positions 0 and 1 show formatted amounts and
        // position 2 shows the label.
        if (position == (amounts.size() - 1)) {
            amountText = activity.getString(R.string.label_other_amount);
        } else {
            // Every other entry must be a BigDecimal, or this cast fails.
            amountText = CurrencyFormatter.formatInteger((BigDecimal) amounts.get(position));
        }
        amountValueText.setText(amountText);

        return convertView;
    }
}
