/*
 * Shows each Bank in a list row as its name, reusing rows the list hands back and striping them by
 * position; new rows are inflated from custom_menu_row_component through the owning activity's
 * LayoutInflater.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.Bank;

import java.util.List;

final class BankListAdapter extends ArrayAdapter {
	final RegisterTransferPilihBankOnlineActivity activity;
	private List items;

	public BankListAdapter(RegisterTransferPilihBankOnlineActivity activity1, Context context, List list) {
		super(context, R.layout.custom_menu_row_component, list);
		activity = activity1;
		items = list;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			LayoutInflater layoutinflater = activity.getLayoutInflater();
			view = layoutinflater.inflate(R.layout.custom_menu_row_component, null);
		}

		// Reads from the same list given to ArrayAdapter, so in-place changes to that list appear
		// after notifyDataSetChanged; a null entry leaves the name text as the reused or freshly
		// inflated row already had it.
		Bank bank = (Bank)items.get(i);
		if(bank != null) {
			TextView textview = (TextView)view.findViewById(R.id.menuText);
			textview.setText(bank.getName());
		}

		view.setBackgroundResource(i % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		return view;
	}
}
