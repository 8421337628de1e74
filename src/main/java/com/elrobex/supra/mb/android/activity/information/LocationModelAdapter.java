/*
 * Turns each LocationModel into a location_row view for NearestLocationMerchantMapsActivity,
 * reusing recycled rows and using the activity's inflater and distance formats. The title is the
 * description plus a distance when one is known, and the subtitle joins street and city. The icon,
 * the pin and the striped background follow the row's data and position.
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
import com.elrobex.supra.mb.android.model.LocationModel;

import java.util.List;

final class LocationModelAdapter extends ArrayAdapter {

		final NearestLocationMerchantMapsActivity activity;
	    private List locations;

	    public LocationModelAdapter(NearestLocationMerchantMapsActivity activity, Context context,List locations) {
	            super(context, R.layout.location_row, locations);
	            this.activity = activity;
	            this.locations = locations;

	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            if (v == null) {
	                LayoutInflater vi = activity.getLayoutInflater();
	                v = vi.inflate(R.layout.location_row, null);
	            }
	            LocationModel o = (LocationModel) locations.get(position);
	            if (o != null) {
	                    TextView tt = (TextView) v.findViewById(R.id.toptext);
	                    TextView bt = (TextView) v.findViewById(R.id.bottomtext);
	                    ImageView embarkorImg = (ImageView) v.findViewById(R.id.portfolioIcon);
	                    ImageView listPinImg = (ImageView) v.findViewById(R.id.listpinIcon);
	                    
	                    tt.setText(o.getDescription()); // Name

	                    bt.setText(o.getStreet()+" "+o.getCity());

	                    // Type 2 shows the ATM icon and type 1 the bank icon; other ids leave the
	                    // image as it was.
	                    if(o.getLocationTypeId()==2){
		                    
		                    embarkorImg.setImageResource(R.drawable.atm_icon);
		                    
		                    
	                    }
	                    else if(o.getLocationTypeId()==1){
		                    embarkorImg.setImageResource(R.drawable.bank_icon);
	                    
	                    }
	                    // Both coordinates exactly 0 means no position, so the pin is hidden.
	                    listPinImg.setVisibility((o.getLatitude()==0 && o.getLongitude()==0)?View.GONE:View.VISIBLE);
	                    // The format is chosen by size: 150000 gives wholeKilometerFormat of
	                    // 150000/1000 plus km, 2500 gives kilometerFormat of 2500/1000 plus km,
	                    // and 800 gives meterFormat of 800 plus m. A distance of 0 or less keeps
	                    // the plain description.
	                    if (o.getDistance() > 0) {
	                    	tt.setText((o.getDistance() > 100000) ? 
				    				o.getDescription() + " - " + activity.wholeKilometerFormat.format(o.getDistance() / 1000)+"km" 
				    				:(o.getDistance() > 1000) ?
				    				o.getDescription() + " - " + activity.kilometerFormat.format(o.getDistance() / 1000)+"km" 
				    				: o.getDescription() + " - " + activity.meterFormat.format(o.getDistance())+"m");
	                    }
	            }
	            // Even positions get alterselector1 and odd ones alterselector2.
	            v.setBackgroundResource((position%2 == 0)? R.drawable.alterselector1:R.drawable.alterselector2);
	            return v;
	    }
}
