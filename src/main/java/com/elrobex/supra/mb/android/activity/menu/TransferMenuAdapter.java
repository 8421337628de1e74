/*
 * Fills transfer menu rows from a string array, each text going into toptext, and alternates row
 * backgrounds by position with no special first row.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class TransferMenuAdapter extends ArrayAdapter {
 
  final TransferMenuActivity menuActivity;
 
	TransferMenuAdapter(TransferMenuActivity menuActivity, Context context, String[] array) {
		super(context, R.layout.single_menu_row, R.id.toptext, array);
	    this.menuActivity = menuActivity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = super.getView(position, convertView, viewGroup);
		int drawableId;
		  // Even positions, including 0, get alterselector1 and odd ones get alterselector2, so
		  // rows 0, 1 and 2 read 1, 2, 1.
		  drawableId = (position %2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		view.setBackgroundResource(drawableId);
		return view;
	}
	
}
