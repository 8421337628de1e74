/*
 * Draws each Product of the product list screen as one row with its description, reusing recycled
 * rows and alternating two background selectors by position.
 */
package com.elrobex.supra.mb.android.activity.purchase.hp;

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

    final PurchaseVoucherProductListActivity activity;
	/**
	 * getView reads rows from this reference to the list given to the constructor.
	 */
	private List products;

    public ProductListAdapter(final PurchaseVoucherProductListActivity purchaseVoucherProductListActivity, final Context context, final List products) {
		super(context, R.layout.custom_menu_row_component, products);
        activity = purchaseVoucherProductListActivity;
		this.products = products;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		View tempView = convertView;

		// A new row is inflated only when no recycled view is passed in. A recycled row is then
		// overwritten below, so anything set here must be set on every call.
		if (tempView == null) {
			final LayoutInflater inflater = activity.getLayoutInflater();
			tempView = inflater.inflate(R.layout.custom_menu_row_component, null);
		}

		final Product product = (Product) products.get(position);
		// For a null entry the text is not set, so the row keeps whatever text the recycled view
		// held.
		if (product != null) {
			final TextView menuText = (TextView) tempView.findViewById(R.id.menuText);
			if (menuText != null) {
				menuText.setText(product.getDescription());
			}
		}

		// Even positions get alterselector1 and odd ones get alterselector2. For example, rows 0,
		// 1 and 2 get 1, 2 and 1.
		if (position % 2 == 0) {
			tempView.setBackgroundResource(R.drawable.alterselector1);
		} else {
			tempView.setBackgroundResource(R.drawable.alterselector2);
		}

		return tempView;
	}

}
