/*
 * Shows each menu string in single_menu_row, with ArrayAdapter binding the text to the toptext
 * view.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class CashInOutIndomaretMenuAdapter extends ArrayAdapter<String> {
	final CashInOutIndomaretMenuActivity activity;

	CashInOutIndomaretMenuAdapter(CashInOutIndomaretMenuActivity activity, Context context, String[] entries) {
		super(context, R.layout.single_menu_row, R.id.toptext, entries);

		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Unlike the sibling menu adapters, no alternating background is set, so each row keeps
		// whatever background its view already has.
		View row = super.getView(position, convertView, parent);
		
		row.findViewById(R.id.toptext);
		
		return row;
	}
}
