/*
 * Renders each CustomerTransfer as a two-line row, reusing rows handed back by the list and
 * alternating their background by position.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.CustomerTransfer;

import java.util.List;

final class TransferAntarBankListAdapter extends ArrayAdapter {
	final TransferAntarBankOnlineMenuActivity activity;
	private List items;

	public TransferAntarBankListAdapter(TransferAntarBankOnlineMenuActivity activity1, Context context, List list) {
		super(context, R.layout.new_custom_listwithtwotext_row_component, list);
		activity = activity1;
		items = list;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
		{
			LayoutInflater layoutinflater = activity.getLayoutInflater();
			view = layoutinflater.inflate(R.layout.custom_listwithtwotext_row_component, null);
		}
		CustomerTransfer transfer = (CustomerTransfer)items.get(i);
		if(transfer != null) {
			TextView textview1 = (TextView)view.findViewById(R.id.toptext);
			TextView textview2 = (TextView)view.findViewById(R.id.bottomtext);
			if(textview1 != null) {
				String toptext = "";
				// The fee counts only when non-null, not blank and not the text "null"; then the
				// top line is "fee - reference", otherwise just the reference, so fee "null" with
				// reference "R1" shows "R1".
				if (transfer.getFee() != null && !transfer.getFee().trim().equals("") && !transfer.getFee().trim().equals("null")) {
					toptext = transfer.getFee() + " - " + transfer.getReference();
				} else {
					toptext = transfer.getReference();
				}
				
				textview1.setText(toptext);
			}
			
			if(textview2 != null) {
				// Source and destination are always joined with " - ", so a null account prints as
				// "null", as in "null - 123".
				textview2.setText(transfer.getSourceAccount() + " - " + transfer.getDestAccount());
			}
		} 

		// Even positions use alterselector1 and odd ones alterselector2.
		view.setBackgroundResource(i % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		return view;
	}
}
