/*
 * Shows each menu string in single_menu_row, with ArrayAdapter binding the text to toptext, and
 * colours the rows alternately.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class CardlessMenuAdapter extends ArrayAdapter<String> {
	final CardlessMenuActivity activity;

	CardlessMenuAdapter(CardlessMenuActivity activity, Context context, String[] entries) {
		super(context, R.layout.single_menu_row, R.id.toptext, entries);

		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);

		// Reset on every call because convertView may be a recycled row with the opposite
		// background; even positions get alterselector1, odd ones alterselector2.
		row.setBackgroundResource(position % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);

		return row;
	}
}
