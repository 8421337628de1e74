/*
 * Builds each row of the account menu list. SimpleAdapter first binds the data maps into
 * account_main_row. The row then gets an alternating background and an icon looked up from one of
 * two key arrays by row position. The owning activity's portfolio currency decides which of the
 * two arrays is read.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.elrobex.supra.mb.android.R;

import java.util.List;
import java.util.Map;

final class AccountMenuAdapter extends SimpleAdapter {
	/**
	 * getView reads activity.portfolio.getCurrency() for every row, so the activity and its
	 * portfolio must be set before the list is drawn.
	 */
	final AccountMainActivity activity;
	
	/**
	 * Icon keys by row position, read when the currency does not start with "IDR"; it must have an
	 * entry for every row position the list shows.
	 */
	final String[] iconKeys;
	/**
	 * Icon keys by row position for currencies starting with "IDR"; like iconKeys, its length must
	 * cover every row position or getView throws ArrayIndexOutOfBoundsException.
	 */
	final String[] iconKeysIdr;

	AccountMenuAdapter(AccountMainActivity activity, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to, String[] icons, String[] icons_idr) {
		super(context, data, R.layout.account_main_row, from, to);
		
		this.activity = activity;

		iconKeys = icons;
		iconKeysIdr = icons_idr;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and fills the from/to fields; the background
		// and icon are adjusted on that result.
		View row = super.getView(position, convertView, parent);
		
		// Even positions get alterselector1 and odd ones alterselector2 (row 3 gives
		// alterselector2); it is set on every call because a recycled row may still hold the other
		// one.
		row.setBackgroundResource(position % 2 == 0 ? R.drawable.alterselector1 : R.drawable.alterselector2);
		
		ImageView icon = (ImageView) row.findViewById(R.id.iconMenu);
		
		// IDR portfolios (balance line "IDR ...") read iconKeysIdr with the full key set. Other
		// currencies only match mutasi and history. A key that matches nothing leaves the ImageView
		// unchanged.
		if(activity.portfolio.getCurrency().startsWith("IDR")){
			if("iconmutasi".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_mutasi);
			} else if("icontransfer".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_transfer_bank);
			} else if("iconpayment".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_payment);
			} else if("iconpurchase".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_purchase);
			} else if("iconkai".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.logo_kai);
			} else if("iconcashoutcardless".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.icon_cardless);
			} else if("icontopup".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_ewallet);
			} else if("iconhistory".equals(iconKeysIdr[position])) {
				icon.setImageResource(R.drawable.ic_history);
			}
		} else {
			if("iconmutasi".equals(iconKeys[position])) {
				icon.setImageResource(R.drawable.ic_mutasi);
			} else if("iconhistory".equals(iconKeys[position])) {
				icon.setImageResource(R.drawable.ic_history);
			}
		}
		
		return row;
	}
}
