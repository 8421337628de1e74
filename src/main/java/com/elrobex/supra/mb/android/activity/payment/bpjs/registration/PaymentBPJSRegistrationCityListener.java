/*
 * Handles a choice in the city spinner of PaymentBPJSRegistrationInput3Activity. A real city
 * clears the offices, stores that city's code on the activity's shared bpjs model and asks the
 * activity to load the regions under it. The placeholder row instead leaves the office spinner
 * with one placeholder entry.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjs.registration;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elrobex.supra.mb.android.R;

final class PaymentBPJSRegistrationCityListener
  implements AdapterView.OnItemSelectedListener
{
  final PaymentBPJSRegistrationInput3Activity activity;

  PaymentBPJSRegistrationCityListener(PaymentBPJSRegistrationInput3Activity bpjs)
  {
    activity = bpjs;
  }

  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // Position 0 is the placeholder row, so cityCodes is only read for real choices and shares the
    // spinner's indexes.
    if (position != 0)
    {
      PaymentBPJSRegistrationInput3Activity.resetOffices(activity);
      activity.bpjs.setTxStatus(activity.cityCodes[position]);
      activity.requestRegionList(position, "city");
      return;
    }
    activity.officeNames = new String[1];
    activity.officeNames[0] = "-Pilih Salah Satu-";
    ArrayAdapter adapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.custom_spinner_component2, 
      activity.officeNames);
    adapter.setDropDownViewResource(17367049);
    activity.officeSpinner.setAdapter(adapter);
  }

  public final void onNothingSelected(AdapterView parent)
  {
  }
}
