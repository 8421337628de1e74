/*
 * Fills top-up menu rows from a string array, each text going into toptext. Row 0 gets its own
 * background and later rows alternate between two selectors.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class TopUpMenuAdapter extends ArrayAdapter {
  final TopUpMenuActivity menuActivity;
 
	TopUpMenuAdapter(TopUpMenuActivity menuActivity, Context context, String[] array) {
		super(context, R.layout.single_menu_row, R.id.toptext, array);
	    this.menuActivity = menuActivity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = super.getView(position, convertView, viewGroup);
		int drawableId;
		// Row 0 is checked before the parity test, which it would also pass. After it, rows 2 and
		// 4 get alterselector1 and rows 1 and 3 get alterselector2.
		if(position == 0) drawableId = R.drawable.input_manual_selector;
		else if(position %2 == 0) drawableId = R.drawable.alterselector1;
		else drawableId = R.drawable.alterselector2;
		view.setBackgroundResource(drawableId);
		return view;
	}
	
}
