/*
 * Renders CustomerRegister items as two-line rows. Items with a positive id show country and
 * address on the top line, and last name and city on the second line. An item with id 0 shows only
 * its country, vertically centred, with the second line hidden. Position 0 always gets the
 * input_manual_selector background, and the rows after it alternate between two drawables.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.CustomerRegister;

import java.util.List;

final class CustomerRegisterAdapter extends ArrayAdapter<CustomerRegister> {
	/**
	 * The same list given to the superclass; getView reads items from this field by position.
	 */
	private List<CustomerRegister> items;
	
	final BasePaymentActivity activity;

	public CustomerRegisterAdapter(BasePaymentActivity activity, Context context, List<CustomerRegister> items) {
		super(context, R.layout.custom_listwithtwotext_row_component, items);
		
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Reuses convertView when present; otherwise inflates the row layout through the
		// activity's inflater.
		if (v == null) {
            LayoutInflater vi = activity.getLayoutInflater();
            v = vi.inflate(R.layout.custom_listwithtwotext_row_component, null);
        }
		CustomerRegister item = items.get(position);
		
        // A null item skips the text setup entirely, so a recycled view keeps the previous row's
        // text and gravity.
        if (item != null) {
            TextView toptext = (TextView) v.findViewById(R.id.toptext);
            TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
            
            if (toptext != null) {
                // Items with an id of 0 or below display the raw country value, including null or
                // blank.
                String country = item.getCountry();
                
            	// For id > 0 with country "A" and address "B" the top line is "A - B"; a null or
            	// blank country gives just "B".
            	if(item.getId() > 0){
            		if(item.getCountry() != null && item.getCountry().trim().length() > 0){
            			country = item.getCountry();
            			country = country + " - " + item.getAddress();
            			
            		} else {
            			country = item.getAddress();
            		}
            	}
            	
                toptext.setText(country);
                
                // The view's original gravity is stored in its tag the first time, so a recycled
                // view centred for an id-0 item can get that gravity back.
                if (toptext.getTag() == null) {
                	toptext.setTag(toptext.getGravity());
                }
                // Only id 0 is centred; every other id, negative ones included, gets the gravity
                // saved in the tag.
                if(item.getId() == 0){
                	toptext.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                	toptext.setGravity((Integer) toptext.getTag());
                }
                
            }
            if (bottomtext != null) {
            	if(item.getId() > 0){
            		
            		// Last name "N" with city "C" gives "N - C"; a null or blank city shows the
            		// last name alone.
            		String city = item.getCity() != null && item.getCity().trim().length() > 0 ? 
            				item.getLastName() + " - " + item.getCity() : item.getLastName();
            				
            		bottomtext.setText(city);
            		bottomtext.setVisibility(View.VISIBLE);
            		
            	} else {
            		// Items with id 0 or below hide the second line completely, so the row shrinks
            		// to one line.
            		bottomtext.setVisibility(View.GONE);
            	}
            	
            }
        }
		// Position 0 always gets input_manual_selector; after it even positions get alterselector1
		// and odd ones alterselector2, e.g. position 4 gives alterselector1.
		int background = position == 0 ? R.drawable.input_manual_selector : (position % 2 == 0 ? R.drawable.alterselector1
				: R.drawable.alterselector2);

		v.setBackgroundResource(background);
        return v;
	}
}
