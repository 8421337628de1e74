/*
 * Supplies rows for a merchant location list, drawing each MerchantLocation into a
 * location_merchant_row view that is inflated only when no recycled view is passed in. The top
 * line shows the merchant name, and the bottom line shows the address, city and province joined by
 * single spaces. The icon is always the bank icon. Unlike the other location adapters, it sets no
 * alternating row background.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.MerchantLocation;

import java.util.List;

final class FindMerchantLocationAdapter extends ArrayAdapter {
    final FindMerchantLocationActivity activity;
    private List locations;

    public FindMerchantLocationAdapter(FindMerchantLocationActivity activity,
                                       Context context, List models) {
        // The layout given to the superclass is location_row, but getView inflates its own rows
        // from location_merchant_row.
        super(context, R.layout.location_row, models);
        this.activity = activity;
        locations = models;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.location_merchant_row, null);
        // The list is the same instance the superclass holds, so positions match the adapter's
        // count.
        MerchantLocation locationModel = (MerchantLocation) locations
                .get(position);
        if (locationModel != null) {
            TextView topText = (TextView) convertView
                    .findViewById(R.id.toptext);
            TextView bottomText = (TextView) convertView
                    .findViewById(R.id.bottomtext);
            convertView.findViewById(R.id.distanceText);
            ImageView portfolioIcon = (ImageView) convertView
                    .findViewById(R.id.portfolioIcon);
            ImageView listpinIcon = (ImageView) convertView
                    .findViewById(R.id.listpinIcon);
            topText.setText(locationModel.getMerchantName());
            bottomText.setText((new StringBuilder(String
                    .valueOf(locationModel.getAddress()))).append(" ")
                    .append(locationModel.getCity()).append(" ")
                    .append(locationModel.getProvince()).toString());

            portfolioIcon.setImageResource(R.drawable.bank_icon);
            // The pin is hidden only when both coordinates
            // are exactly 0.0.
            listpinIcon.setVisibility(locationModel.getLatitude().doubleValue() != 0.0D
                    || locationModel.getLongitude().doubleValue() != 0.0D ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
