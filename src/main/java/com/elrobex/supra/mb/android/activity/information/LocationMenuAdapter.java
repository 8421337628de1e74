/*
 * Binds the given list of maps to account_main_row views through SimpleAdapter's from/to mapping,
 * then alternates the row background and hides each row's menu icon.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.elrobex.supra.mb.android.R;

import java.util.List;

final class LocationMenuAdapter extends SimpleAdapter {
    final LocationMenuActivity activity;

    LocationMenuAdapter(LocationMenuActivity activity, Context context,
                        List data, String from[], int to[]) {
        super(context, data, R.layout.account_main_row, from, to);
        this.activity = activity;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // The superclass does the binding and view reuse. The changes after it are applied to
        // every returned row, so a recycled row is always restyled.
        View view = super.getView(position, convertView, parent);
        view
                .setBackgroundResource(position % 2 == 0 ? R.drawable.alterselector1
                        : R.drawable.alterselector2);
        ImageView iconMenu = (ImageView) view
                .findViewById(R.id.iconMenu);
        iconMenu.setVisibility(View.GONE);
        return view;
    }
}
