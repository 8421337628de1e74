/*
 * Keeps the input screen's chosen denomination in step with its spinner. Each selection stores the
 * matching entry from the screen's parsed list and refreshes the price, fee and promo rows.
 */
package com.elrobex.supra.mb.android.activity.topUp;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.supra.mb.android.model.ProductDenom;

final class DenomSelectListener implements AdapterView.OnItemSelectedListener {

	final TopUpInputActivity activity;
	
	DenomSelectListener ( TopUpInputActivity activity ) {
	     this.activity = activity;		
	}
	
	@Override public final void onItemSelected ( AdapterView adapterView, View view, int position, long id ) {
	    // The spinner position indexes denoms directly, because the spinner labels were built in
	    // the same order as that list.
	    this.activity.selectedDenom = (ProductDenom) this.activity.denoms.get(position);
	    this.activity.showDenomDetails (this.activity.selectedDenom);
    }
    
	@Override public final void onNothingSelected ( AdapterView adapterView ) {
		// Nothing is cleared here, so the last chosen denomination stays in effect.
		return;
	}
}
