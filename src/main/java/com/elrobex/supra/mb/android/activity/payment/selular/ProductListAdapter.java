/*
 * Binds Product objects to list rows that show each product's description and alternate between
 * two background selectors by position. A row is reused from convertView and is inflated only when
 * none is supplied.
 */
package com.elrobex.supra.mb.android.activity.payment.selular;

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
	final PaymentSelularProductListActivity	activity;
	private List products;
	
	public ProductListAdapter(PaymentSelularProductListActivity activity, Context context, List products) {
		super(context, R.layout.custom_menu_row_component, products);

		this.activity = activity;

		this.products = products;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (convertView == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			rowView = vi.inflate(R.layout.custom_menu_row_component, null);
		}
		
		// Reads from the same list that was given to the superclass, so positions match the
		// adapter's items.
		Product product = (Product) products.get(position);
		if (product != null) {
			TextView txt = (TextView) rowView.findViewById(R.id.menuText);
			if (txt != null) {
				txt.setText(product.getDescription());
			}
		}
		
		// Even positions get alterselector1 and odd ones alterselector2. For position 3, 3 % 2 =
		// 1, so it gets alterselector2. The background is set on every bind because a reused row
		// keeps its earlier one.
		int selector = position % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2;
		rowView.setBackgroundResource(selector);

		return rowView;
	}
}
