/*
 * Shows the destination menu's string array, placing each string in the toptext view of a
 * single_menu_row row through ArrayAdapter's own binding.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class TransferDestinationListAdapter extends ArrayAdapter {
	final TransferDestinationMenuActivity activity;

	TransferDestinationListAdapter(TransferDestinationMenuActivity activity1, Context context, String[] items) {
		super(context, R.layout.single_menu_row, R.id.toptext, items);
		activity = activity1;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		view = super.getView(i, view, viewgroup);
		// Only adds the even/odd striping on top of the row ArrayAdapter already filled.
		view.setBackgroundResource(i % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		return view;
	}
}
