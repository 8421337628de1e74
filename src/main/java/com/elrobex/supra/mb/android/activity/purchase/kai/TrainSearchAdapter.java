/*
 * Renders each Train found by the schedule search as a row with its name, number, a
 * departure-to-arrival time span and a radio button. PurchaseTiketKaiSearchActivity writes
 * selectedIndex and calls notifyDataSetChanged to move the radio mark to the tapped row.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.Train;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class TrainSearchAdapter extends ArrayAdapter {
  final PurchaseTiketKaiSearchActivity activity;
  private List trains;

  /**
   * -1 means no row is selected, so no radio button is checked until the first tap.
   */
  int selectedIndex = -1;

  public TrainSearchAdapter(PurchaseTiketKaiSearchActivity activity, Context context,
      List items) {
    super(context, R.layout.custom_listwithtwotext_row_component, items);
    this.activity = activity;
    this.trains = items;
  }

  /**
   * Reuses convertView when given. Every field, including the radio state, is set on each call, so
   * a recycled row never keeps another train's values.
   */
  public final View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;

    if (row == null) {
      row = this.activity.getLayoutInflater().inflate(R.layout.purchase_kai_list_search, null);
    }

    Train train = (Train)this.trains.get(position);
    TextView text;
    if (train != null) {
      text = (TextView)row.findViewById(R.id.icon_train);
      if (text != null) {
        text.setText(train.getTrainName());
      }
      TextView stationCodeText = (TextView)row.findViewById(R.id.stationCodeValText);
      TextView stationCityText = (TextView)row.findViewById(R.id.stationCityValText);

      stationCodeText.setText(train.getTrainNo());

      if (stationCityText != null) {
        SimpleDateFormat StartFormat = null;
        String allStations=null;
        Date StartTime = null;
        Date EndTime=null;
        // Departure and arrival strings are parsed as day, month, year and time separated by
        // spaces, and only hours and minutes are shown.
        StartFormat = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
        try {
          StartTime = StartFormat.parse(train.getDepartureDate());
          EndTime= StartFormat.parse(train.getArrivalDate());
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // Pads to at least two digits: hour 7 gives "07" and minute 45 stays "45".
        NumberFormat hourFormat = new DecimalFormat("##00");       
        
        // The station codes come from the manual purchase screen's static views, not from the
        // Train. A 7:05 departure and a 9:40 arrival give "07:05 (FROM) - 09:40 (TO)".
        allStations=hourFormat.format(StartTime.getHours())+":"+String.valueOf(hourFormat.format(StartTime.getMinutes()))+
            " ("+PurchaseTiketKaiManualActivity.fromStationText.getText().toString()+") - "+hourFormat.format(EndTime.getHours())+":"+
            hourFormat.format(EndTime.getMinutes())+" ("+PurchaseTiketKaiManualActivity.toStationText.getText().toString()+")";
        
        stationCityText.setText(allStations);
      }
    }
    RadioButton trainSearchChoose = (RadioButton)row.findViewById(R.id.cek_search);
    // Set on every call, checked or not, because rows are recycled.
    trainSearchChoose.setChecked(this.selectedIndex == position);
    // Rows are tagged with their position as an Integer.
    row.setTag(Integer.valueOf(position));
    return row;
  }
}
