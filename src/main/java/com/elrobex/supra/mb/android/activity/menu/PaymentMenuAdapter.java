/*
 * Binds each payment menu string into single_menu_row and picks each row's background so the first
 * row stands apart from the striped rows after it.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class PaymentMenuAdapter extends ArrayAdapter<String> {
	final PaymentMenuActivity activity;

	PaymentMenuAdapter(PaymentMenuActivity activity, Context context, String[] entries) {
		super(context, R.layout.single_menu_row, R.id.toptext, entries);

		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);

		// Position 0 always gets input_manual_selector; after that even positions get
		// alterselector1 and odd ones alterselector2, e.g. position 5 gives alterselector2.
		int background = position == 0 ? R.drawable.input_manual_selector : (position % 2 == 0 ? R.drawable.alterselector1
				: R.drawable.alterselector2);

		row.setBackgroundResource(background);

		return row;
	}
}
