/*
 * Turns each MerchantLocation into a merchant row for NearestLocationMerchantActivity, reusing
 * recycled views. Name, address, district, city and distance are written as text, with nulls shown
 * as empty. Every row gets the bank icon, the pin is hidden for rows without coordinates, and rows
 * alternate between two backgrounds.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.MerchantLocation;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.List;

final class MerchantLocationAdapter extends ArrayAdapter {

	final NearestLocationMerchantActivity activity;
	private List locations;

	public MerchantLocationAdapter(NearestLocationMerchantActivity activity, Context context, List locations) {
		super(context, R.layout.location_row, locations);
		this.activity = activity;
		this.locations = locations;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			// Inflates location_merchant_row rather than the location_row passed to the superclass
			// constructor, because this getView builds every row itself.
			v = vi.inflate(R.layout.location_merchant_row, null);
		}
		MerchantLocation o = (MerchantLocation) locations.get(position);
		if (o != null) {
			TextView tt = (TextView) v.findViewById(R.id.toptext);
			TextView bt = (TextView) v.findViewById(R.id.bottomtext);
			TextView dt = (TextView) v.findViewById(R.id.distanceText);
			
			ImageView embarkorImg = (ImageView) v.findViewById(R.id.portfolioIcon);
			ImageView listPinImg = (ImageView) v.findViewById(R.id.listpinIcon);
			
			tt.setText(TextUtils.nullToEmpty(o.getMerchantName()));
			bt.setText(TextUtils.nullToEmpty(o.getAddress()) + " " + TextUtils.nullToEmpty(o.getDistrictName()) + " "
					+ TextUtils.nullToEmpty(o.getCity()));
			
			// The distance is turned into text, formatted by CurrencyFormatter.formatNumber and
			// wrapped in the fixed prefix and KM suffix, with no unit conversion.
			dt.setText("Jarak "+CurrencyFormatter.formatNumber(String.valueOf(o.getDistance()))+" KM");
			embarkorImg.setImageResource(R.drawable.bank_icon);
			
			// Both coordinates exactly 0 means no position, which hides the map pin.
			listPinImg.setVisibility((o.getLatitude()==0 && o.getLongitude()==0)?View.GONE:View.VISIBLE);
		}

		v.setBackgroundResource((position % 2 == 0) ? R.drawable.alterselector1
				: R.drawable.alterselector2);
		return v;
	}
}
