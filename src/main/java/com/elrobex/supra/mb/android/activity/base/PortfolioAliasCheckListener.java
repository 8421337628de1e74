/*
 * Reacts to clicks on the save check box of BasePortfolioInputActivity. When the box is checked
 * after the click, it shows a long toast from toast_penjelasanAlias with the activity's listName
 * filled in, then moves focus to the note input.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.view.View;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;

final class PortfolioAliasCheckListener implements View.OnClickListener {
	final BasePortfolioInputActivity activity;

	PortfolioAliasCheckListener(BasePortfolioInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(activity.saveCheckBox.isChecked()) {
			String info = String.format(activity.getResources().getString(R.string.toast_penjelasanAlias), activity.listName);
			Toast toast = Toast.makeText(v.getContext(), info, Toast.LENGTH_LONG);
			toast.show();
			activity.destinationNoteInput.requestFocus();
		}
	}
}
