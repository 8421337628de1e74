/*
 * Supplies rows for a nearest-location list, drawing each LocationModel into a location_row view
 * and reusing a recycled view when one is passed in. Besides the description, street, city, type
 * icon and coordinate pin, a positive distance is appended to the top line in metres or
 * kilometres, using number formats held by the activity. Rows alternate between two background
 * selectors by position.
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

final class NearestLocationAdapter extends ArrayAdapter {
    final NearestLocationActivity activity;
    /**
     * This is the same list instance the superclass holds, so positions match the adapter's count.
     */
    private List locations;

    public NearestLocationAdapter(NearestLocationActivity activity,
                                  Context context, List models) {
        super(context, R.layout.location_row, models);
        this.activity = activity;
        locations = models;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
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

            // Only type 1 (bank) and type 2 (ATM) set an icon; other ids leave the image as it
            // was.
            if (locationModel.getLocationTypeId().longValue() == 2L)
                portfolioIcon.setImageResource(R.drawable.atm_icon);
            else if (locationModel.getLocationTypeId().longValue() == 1L)
                portfolioIcon.setImageResource(R.drawable.bank_icon);
            // The pin is hidden only when both coordinates
            // are exactly 0.0.
            listpinIcon.setVisibility(locationModel.getLatitude().doubleValue() != 0.0D
                    || locationModel.getLongitude().doubleValue() != 0.0D ? View.VISIBLE : View.GONE);
            // The distance is in metres. Zero or a negative value leaves the top line as the bare
            // description set above.
            if (locationModel.getDistance() > 0.0D) {
                StringBuilder stringbuilder;
                // Above 100000 m the kilometre value uses roundedFormat, above 1000 m it uses
                // decimalFormat, and otherwise the metre value uses integerFormat. For example,
                // 2500 gives the description, " - ", the decimalFormat text for 2.5 and "km",
                // while exactly 1000 falls to the metre branch.
                if (locationModel.getDistance() > 100000D)
                    stringbuilder = (new StringBuilder(String
                            .valueOf(locationModel.getDescription()))).append(" - ")
                            .append(activity.roundedFormat.format(
                                    locationModel.getDistance().doubleValue() / 1000D))
                            .append("km");
                else if (locationModel.getDistance() > 1000D)
                    stringbuilder = (new StringBuilder(String
                            .valueOf(locationModel.getDescription()))).append(" - ")
                            .append(activity.decimalFormat.format(
                                    locationModel.getDistance().doubleValue() / 1000D))
                            .append("km");
                else
                    stringbuilder = (new StringBuilder(String
                            .valueOf(locationModel.getDescription()))).append(" - ")
                            .append(activity.integerFormat
                                    .format(locationModel.getDistance())).append("m");
                topText.setText(stringbuilder.toString());
            }
        }
        // This is set for every row, with even positions on alterselector1 and odd positions on
        // alterselector2.
        convertView
                .setBackgroundResource(position % 2 != 0 ? R.drawable.alterselector2
                        : R.drawable.alterselector1);
        return convertView;
    }
}
