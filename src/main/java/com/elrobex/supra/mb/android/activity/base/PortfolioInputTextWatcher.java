/*
 * Ticks the save check box of BasePortfolioInputActivity as soon as the note input holds any
 * non-blank text, and only onTextChanged does work. It never unticks the box, so clearing the note
 * leaves it checked.
 */
package com.elrobex.supra.mb.android.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

final class PortfolioInputTextWatcher implements TextWatcher {
	final BasePortfolioInputActivity activity;
	
	PortfolioInputTextWatcher(BasePortfolioInputActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if(activity.destinationNoteInput.getText().toString().trim().length() > 0) {
			activity.saveCheckBox.setChecked(true);
		}
	}

}
