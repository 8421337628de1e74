/*
 * Filters the destination station list as the user types, so the list always reflects the current
 * search text. Each suggestion is a "code--name" string. On every text change, the activity's
 * stationList is rebuilt from the entries whose code or name starts with the typed text, ignoring
 * case. The result is then wrapped in a new StationListAdapter and set on the activity.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.text.Editable;
import android.text.TextWatcher;

final class DestinationFilterWatcher implements TextWatcher {
    final PurchaseTiketKaiDestinationActivity activity;
    final String[] suggestions;

    DestinationFilterWatcher(PurchaseTiketKaiDestinationActivity activity, String[] values)
    {
      this.activity = activity;
      this.suggestions = values;
    }
    
    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
      // selectedPosition holds the length of the typed text and is the prefix length compared
      // against each part.
      this.activity.selectedPosition = this.activity.searchEditText.getText().length();
      this.activity.stationList.clear();

      // Keep entries whose code or name starts with the typed text
      for (String suggestion : this.suggestions)
      {
        String[] stationValue = suggestion.split("--");
        // Example: typed "al" matches "ABC--Alpha" through the name prefix "Al". Empty text
        // compares "" with "", so every suggestion is kept.
        if (this.activity.selectedPosition <= stationValue[0].length()
            && this.activity.searchEditText.getText().toString().equalsIgnoreCase((String) stationValue[0].subSequence(0, this.activity.selectedPosition))
            && !this.activity.stationList.contains(suggestion))
        {
          this.activity.stationList.add(suggestion);
        }
        if (stationValue[1] != null && this.activity.selectedPosition <= stationValue[1].length()
            && this.activity.searchEditText.getText().toString().equalsIgnoreCase((String) stationValue[1].subSequence(0, this.activity.selectedPosition))
            && !this.activity.stationList.contains(suggestion))
        {
          this.activity.stationList.add(suggestion);
        }
      }

      String[] filtered = new String[this.activity.stationList.size()];
      this.activity.stationList.toArray(filtered);
      // A new adapter is built on every keystroke from a snapshot array of the filtered list.
      this.activity.setListAdapter(new StationListAdapter(this.activity, this.activity, filtered));
    }
  }
