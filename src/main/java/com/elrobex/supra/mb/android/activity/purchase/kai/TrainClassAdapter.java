/*
 * Lists the seat classes of a chosen train for PurchaseTiketKaiClassActivity. Each row shows class
 * name with subclass, seats left and a price in rupiah.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.ClassTrain;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

/**
 * The row layout passed to the superclass differs from the one inflated in getView; only the
 * inflated one is displayed.
 */
final class TrainClassAdapter extends ArrayAdapter
{
    final PurchaseTiketKaiClassActivity activity;
    private List classTrains;
    public TrainClassAdapter(PurchaseTiketKaiClassActivity activity, Context context, List items)
    {
      super(context,
          R.layout.custom_listwithtwotext_row_component,
          items);
      this.activity = activity;
      this.classTrains=items;
    }
    
    /**
     * Recycles convertView when given, so every visible field is set again on each call.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      View row = convertView;
      if (row == null){
        row = this.activity.getLayoutInflater().inflate(R.layout.purchase_kai_list_class_train, null);
      }

      ClassTrain classTrain = (ClassTrain)this.classTrains.get(position);
      TextView text;
      if (classTrain != null) {
        TextView classValText = (TextView)row.findViewById(R.id.classValText);
        TextView availableValText = (TextView)row.findViewById(R.id.availableValText);
        if (classValText != null)
          classValText.setText(classTrain.getClassName()+"("+classTrain.getSubclass()+")");
        if (availableValText != null)
          availableValText.setText(classTrain.getAvailableSeats().equals("0") ? "Habis" : classTrain.getAvailableSeats());
        text = (TextView)row.findViewById(R.id.priceValText);
        if (text != null) {
          // The price goes through CurrencyFormatter.formatRupiah before display.
          text.setText(CurrencyFormatter.formatRupiah(classTrain.getPrice()));
        }
      }
      return row;
    }
}
