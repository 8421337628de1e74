/*
 * Renders the rows of the top-up product list. Each row reuses the recycled view when one is
 * given, and otherwise inflates the shared row layout. It then fills the row's text with the
 * product's description and alternates two background drawables by position.
 */
package com.elrobex.supra.mb.android.activity.topUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.Product;

import java.util.List;

final class ProductListAdapter extends ArrayAdapter {
	/**
	 * The same list handed to the superclass, kept here so getView can cast its entries to
	 * Product.
	 */
	private List products;

	final TopUpProductListActivity activity;

	public ProductListAdapter ( TopUpProductListActivity activity, Context context, List products ) {
		super ( context, R.layout.custom_menu_row_component, products );
		this.activity = activity;

		this.products = products;
	}

	/**
	 * Row backgrounds alternate by parity: positions 0 and 2 get alterselector1, while positions 1
	 * and 3 get alterselector2.
	 */
	@Override public final View getView ( int position, View view, ViewGroup parent ) {
		View row = view;
		if ( row == null ) {
			//...and inflate content view from resource
			LayoutInflater inflater = this.activity.getLayoutInflater ( );
			//...do not use <merge> and use null as a root parent
			row = inflater.inflate ( R.layout.custom_menu_row_component, null );
		}

		//...and extract values to UI
		Product p = ( Product ) this.products.get ( position );
		// A null entry leaves the text untouched, so a recycled row would keep the previous item's
		// description.
		if ( p != null ) {
			TextView menuText  = ( TextView ) row.findViewById ( R.id.menuText );
			if ( menuText != null ) {
				menuText.setText ( p.getDescription ( ) );
			}
		}

		//set background row
		row.setBackgroundResource ( ( position % 2 == 0 ) ? R.drawable.alterselector1 : R.drawable.alterselector2 );
		return row;
	}
}
