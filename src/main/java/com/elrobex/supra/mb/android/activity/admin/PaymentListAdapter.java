/*
 * Builds the rows of the payment register list from a CustomerRegister list, reusing recycled row
 * views. The same list object goes to the ArrayAdapter superclass and to the registers field, so
 * code that changes that list in place and then calls notifyDataSetChanged gets consistent counts
 * and rows. Each row shows country and address on top and last name and city below, on alternating
 * backgrounds.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.CustomerRegister;

import java.util.List;

final class PaymentListAdapter extends ArrayAdapter {
	final PaymentListAdminActivity activity;
    /**
     * This is the very list given to super, so the count and the get(position) lookups agree only
     * while the list is changed in place, never replaced.
     */
    private List<CustomerRegister> registers;

    public PaymentListAdapter(final PaymentListAdminActivity paymentListAdminActivity,
                              final Context context, final List<CustomerRegister> data) {
        super(context, R.layout.custom_listwithtwotext_row_component, data);
        this.activity = paymentListAdminActivity;
        this.registers = data;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View listRow = convertView;
        CustomerRegister rowObject;
        TextView topText;
        TextView bottomText;

        // A new row is inflated only when no recycled view is offered; a recycled row keeps its
        // old texts until they are overwritten below.
        if (listRow == null) {
            listRow = activity.getLayoutInflater()
                    .inflate(R.layout.custom_listwithtwotext_row_component, null);
        }
        rowObject = registers.get(position);
        if (rowObject != null) {
            topText = (TextView) listRow.findViewById(R.id.toptext);
            bottomText = (TextView) listRow.findViewById(R.id.bottomtext);
            String fee = "";
            if (topText != null) {
            	// The country prefix is used only when the country has non-blank text: country
            	// "Spain" and address "Main St 1" give "Spain - Main St 1". A null or blank
            	// country shows the address alone.
            	if(rowObject.getCountry()!=null && rowObject.getCountry().trim().length()>0){
            		fee = rowObject.getCountry() + " - " + rowObject.getAddress();
            	}
            	else
            		fee = rowObject.getAddress();
                topText.setText(fee);
            }
            if (bottomText != null) {
            	String bottomtextStr = "";
                // Same rule for the bottom line: last name L and city C give "L - C", and a null
                // or all-space city gives L alone.
                if(rowObject.getCity()!=null && rowObject.getCity().trim().length()>0){
                	bottomtextStr = rowObject.getLastName() + " - " + rowObject.getCity();
                }
                else
                	bottomtextStr = rowObject.getLastName();
                
                bottomText.setText(bottomtextStr);
            }
        }
        // Set the alternate item colors
		listRow.setBackgroundResource(position % 2 == 0 ? R.drawable.alterselector1 :
				R.drawable.alterselector2);


        return listRow;
    }

}
