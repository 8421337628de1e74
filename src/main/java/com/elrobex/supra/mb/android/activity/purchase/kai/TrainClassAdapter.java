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
 * Lists the train classes for PurchaseTiketKaiClassActivity. Rows are recycled by the list.
 */
final class TrainClassAdapter extends ArrayAdapter
{
    final PurchaseTiketKaiClassActivity activity;
    private List classTrains;
    public TrainClassAdapter(PurchaseTiketKaiClassActivity activity, Context context, List paramList)
    {
      super(context,
          R.layout.custom_listwithtwotext_row_component,
          paramList);
      this.activity = activity;
      this.classTrains=paramList;
    }
    
    public final View getView(int paramInt, View paramView, ViewGroup parent)
    {
      View localView = paramView;
      if (localView == null){
        // Inflates its own row layout, so the resource passed to super is never used for display.
        localView = this.activity.getLayoutInflater().inflate(R.layout.purchase_kai_list_class_train, null);
      }

      ClassTrain auxClassTrain = (ClassTrain)this.classTrains.get(paramInt);
      TextView text;
      // A null entry leaves a recycled row showing whatever it held before.
      if (auxClassTrain != null) {
        TextView classValText = (TextView)localView.findViewById(R.id.classValText);
        TextView availableValText = (TextView)localView.findViewById(R.id.availableValText);
        if (classValText != null)
          classValText.setText(auxClassTrain.getClassName()+"("+auxClassTrain.getSubclass()+")");
        if (availableValText != null)
          availableValText.setText(auxClassTrain.getAvailableSeats().equals("0") ? "Habis" : auxClassTrain.getAvailableSeats());
        text = (TextView)localView.findViewById(R.id.priceValText);
        if (text != null) {
          text.setText(CurrencyFormatter.formatRupiah(auxClassTrain.getPrice()));
        }
      }
      return localView;
    }
}
