/*
 * Fills each list row with two lines for a CustomerTransfer, the top built from fee and reference,
 * the bottom from source and destination accounts; reused rows are refilled and every row is
 * striped by position.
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

final class PindahBukuListAdapter extends ArrayAdapter {
	final PindahBukuMenuActivity activity;
	private List items;

	public PindahBukuListAdapter(PindahBukuMenuActivity activity1, Context context, List list) {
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
				// A fee that is present, not blank and not the text "null" is shown alone;
				// otherwise a non-empty fee prefixes the reference, so fee "null" with reference
				// "R1" gives "null - R1" and an empty or null fee gives just "R1".
				if (transfer.getFee() != null && !transfer.getFee().trim().equals("") && !transfer.getFee().trim().equals("null")) {
					toptext = toptext + transfer.getFee();							
				} else {
					toptext = (transfer.getFee() != null && transfer.getFee().length() > 0 ? transfer.getFee() + " - " : "") + transfer.getReference();
				}
				textview1.setText(toptext);
			}
			
			if(textview2 != null) {
				String bottomtext = "";
				// The source account and separator appear only when the source is non-empty; the
				// destination always follows, so a null destination prints as "null".
				if (transfer.getSourceAccount() != null && transfer.getSourceAccount().length() > 0) {
					bottomtext = transfer.getSourceAccount() + " - ";
				}
				bottomtext = bottomtext + transfer.getDestAccount();
				
				textview2.setText(bottomtext);
			}
		} 

		view.setBackgroundResource(i % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		return view;
	}
}
