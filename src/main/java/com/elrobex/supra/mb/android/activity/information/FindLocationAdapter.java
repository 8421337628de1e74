/*
 * Supplies the rows of a location list, drawing each LocationModel from the list given to the
 * constructor into a location_row view. A recycled view is reused when the list passes one in. The
 * top line shows the description and the bottom line shows the street and city. An icon is chosen
 * from the location type id, and rows alternate between two background selectors by position.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.LocationModel;

import java.util.List;

final class FindLocationAdapter extends ArrayAdapter {
    final FindLocationActivity activity;
    /**
     * This is the same list instance that is handed to the ArrayAdapter superclass, so positions
     * read here match the adapter's count.
     */
    private List locations;

    public FindLocationAdapter(FindLocationActivity activity, Context context,
                               List models) {
        super(context, R.layout.location_row, models);
        this.activity = activity;
        locations = models;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the old row's child views are simply refilled.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.location_row, null);
        LocationModel locationModel = (LocationModel) locations
                .get(position);
        if (locationModel != null) {
            TextView topText = (TextView) convertView
                    .findViewById(R.id.toptext);
            TextView bottomText = (TextView) convertView
                    .findViewById(R.id.bottomtext);
            ImageView portfolioIcon = (ImageView) convertView
                    .findViewById(R.id.portfolioIcon);
            ImageView listpinIcon = (ImageView) convertView
                    .findViewById(R.id.listpinIcon);
            topText.setText(locationModel.getDescription());
            bottomText.setText((new StringBuilder(String
                    .valueOf(locationModel.getStreet()))).append(" ")
                    .append(locationModel.getCity()).toString());

            // Type 1 shows the bank icon, type 2 the ATM icon and type 3 the merchant icon; any
            // other id leaves the image as it was.
            if (locationModel.getLocationTypeId().longValue() == 2L)
                portfolioIcon.setImageResource(R.drawable.atm_icon);
            else if (locationModel.getLocationTypeId().longValue() == 1L)
                portfolioIcon.setImageResource(R.drawable.bank_icon);
            else if (locationModel.getLocationTypeId().longValue() == 3L)
                portfolioIcon.setImageResource(R.drawable.merchant_icon);
            // The pin is hidden only when both coordinates
            // are exactly 0.0.
            listpinIcon.setVisibility(locationModel.getLatitude().doubleValue() != 0.0D
                    || locationModel.getLongitude().doubleValue() != 0.0D ? View.VISIBLE : View.GONE);
        }
        // This runs even for a null model. Even positions get alterselector1 and odd ones get
        // alterselector2; for example, position 3 gives 3 % 2 = 1 and so alterselector2.
        convertView
                .setBackgroundResource(position % 2 != 0 ? R.drawable.alterselector2
                        : R.drawable.alterselector1);
        return convertView;
    }
}
