/*
 * Handles a choice in the province spinner of PaymentBPJSRegistrationInput3Activity. A real
 * province clears the cities, stores that province's code on the shared bpjs model and asks the
 * activity to load its regions. The placeholder row instead resets both the city and office
 * spinners to single placeholder entries, so neither lower level keeps choices from an earlier
 * province.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class PaymentBPJSRegistrationProvinceListener
  implements AdapterView.OnItemSelectedListener
{
  final PaymentBPJSRegistrationInput3Activity activity;

  PaymentBPJSRegistrationProvinceListener(PaymentBPJSRegistrationInput3Activity bpjs)
  {
    activity = bpjs;
  }

  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // Position 0 is the placeholder row; stateCodes is only read for real choices and shares the
    // spinner's indexes.
    if (position != 0)
    {
      PaymentBPJSRegistrationInput3Activity.resetCities(activity);
      activity.bpjs.setTransactionType(activity.stateCodes[position]);
      activity.requestRegionList(position, "province");
      return;
    }
    // The arrays are replaced rather than edited, so later reads of cityNames and officeNames see
    // the one-entry lists bound to the spinners.
    activity.cityNames = new String[1];
    activity.cityNames[0] = "-Pilih Salah Satu-";
    ArrayAdapter adapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.custom_spinner_component2, 
      activity.cityNames);
    adapter.setDropDownViewResource(17367049);
    activity.citySpinner.setAdapter(adapter);
    activity.officeNames = new String[1];
    activity.officeNames[0] = "-Pilih Salah Satu";
    ArrayAdapter officeAdapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.custom_spinner_component2, 
      activity.officeNames);
    officeAdapter.setDropDownViewResource(17367049);
    activity.officeSpinner.setAdapter(officeAdapter);
  }

  public final void onNothingSelected(AdapterView parent)
  {
  }
}
