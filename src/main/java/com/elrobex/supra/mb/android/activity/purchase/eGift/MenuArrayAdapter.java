/*
 * Shows a string array as menu rows, putting each text in the toptext view of single_menu_row and
 * picking each row's background by its position.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class MenuArrayAdapter extends ArrayAdapter {

    final eGiftVoucherActivity activity;

    MenuArrayAdapter(final eGiftVoucherActivity fragment, final Context context, final String[] values) {
        super(context, R.layout.single_menu_row, R.id.toptext, values);
        activity = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The first row gets its own selector. After it, even positions use alterselector1 and odd
        // ones alterselector2, so rows 1, 2, 3 and 4 get 2, 1, 2 and 1.
        if(position == 0){
            view.setBackgroundResource(R.drawable.input_manual_selector);
        }
        else{
            if(position % 2 == 0){
                view.setBackgroundResource(R.drawable.alterselector1);
            }
            else {
                view.setBackgroundResource(R.drawable.alterselector2);
            }
        }
        return view;
    }

}
