/*
 * Backs a grid of cash-out amounts. Each cell shows one list entry formatted as a whole-number
 * currency amount. The last cell instead shows the "other amount" label, and its list value is
 * never displayed.
 */
package com.elrobex.supra.mb.android.activity.cashinoutindomaret;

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

final class CashOutAmountAdapter extends ArrayAdapter {
    final CashOutInputActivity activity;

    List amounts;

    public CashOutAmountAdapter(CashOutInputActivity activity, Context context, List amounts) {
        super(context, R.layout.cashout_amount_grid, amounts);
        this.activity = activity;
        this.amounts = amounts;
    }

    public final View getView(int posotion, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled cell is reused as it is; only a missing one is inflated.
			view = LayoutInflater.from(activity).inflate(R.layout.cwdw_amount_grid, null);
		}
		TextView text = (TextView)view.findViewById(R.id.amount_value);
		// The last position is kept for the label. With four entries, positions 0 to 2 show
		// formatted amounts and position 3 shows the label. With an empty list, size() - 1 is -1,
		// so no position matches.
		text.setText(posotion == amounts.size() - 1 ? activity.getString(R.string.label_input_other_amount) : CurrencyFormatter
			.formatInteger((BigDecimal)amounts.get(posotion)));
		return view;
    }
}
