/*
 * Renders station entries of the form "first--second" for the destination picker list.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;

/**
 * Entries whose first part is "isSection" become non-clickable header rows with the icon hidden.
 * All others become rows showing "first (second)".
 */
public final class StationListAdapter extends ArrayAdapter
  {
    final PurchaseTiketKaiDestinationActivity activity;
    private String[] items;

    public StationListAdapter(PurchaseTiketKaiDestinationActivity activity, Context context, String[] values)
    {
      super(context, R.layout.custom_menu_row_component, values);
      this.activity = activity;
      this.items = values;

    }

    /**
     * A new row is inflated on every call rather than reusing convertView.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      String station = this.items[position];
      String[] stationValue = station.split("--");
      View row = convertView;
      TextView menuTextView;
      // For a header, the second part is the visible title. If its trimmed value is the fixed
      // prompt text, a localized header string is shown instead.
      if(stationValue[0].equals("isSection")){
        row = this.activity.getLayoutInflater().inflate(R.layout.custom_menu_row_component, null);
	    	  if (station != null) {
	    		  menuTextView = (TextView)row.findViewById(R.id.menuText);
	    		  menuTextView.setClickable(false);
	    		  menuTextView.setLongClickable(false);

	    		  if (menuTextView != null) {
	    			  menuTextView.setText(stationValue[1]);
	    			  if(stationValue[1].trim().equals("Silahkan Pilih Stasiun")){
	    				  menuTextView.setText(activity.getString(R.string.label_kai_destination_header));
	    			  }
	    		  }
	    	  }

	     ImageView iconImageView= (ImageView)row.findViewById(R.id.icon);
	     iconImageView.setVisibility(View.INVISIBLE);
      } 
      else {
        row = this.activity.getLayoutInflater().inflate(R.layout.list_id,null);
        if (station != null) {
          menuTextView = (TextView)row.findViewById(R.id.listIdAccount);
          if (menuTextView != null)
            menuTextView.setText(stationValue[0] + " (" + stationValue[1] + ")");
        }
        // Station rows are tagged with the full entry string so a click handler can recover both
        // parts.
        row.setTag(station);
      }
      return row;
    }
}
