/*
 * Keeps the PLN input screen's chosen denomination in step with its spinner, copying the entry at
 * each selected position into the activity's selectedDenom field.
 */
package com.elrobex.supra.mb.android.activity.purchase.pln;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.ProductDenom;

final class DenomSelectionListener implements AdapterView.OnItemSelectedListener {
	

	final PurchasePlnInputActivity activity;

	DenomSelectionListener(PurchasePlnInputActivity actvity){
		this.activity = actvity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int position, long id){
		// The position indexes denoms directly, which works only because the spinner labels are
		// built in the same order as that list.
		activity.selectedDenom = (ProductDenom) activity.denoms.get(position);
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
