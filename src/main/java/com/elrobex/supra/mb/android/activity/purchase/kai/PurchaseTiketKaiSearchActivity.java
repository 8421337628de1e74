/*
 * Shows the train schedules returned by an earlier search request and lets the user pick one to go
 * on to class selection. onCreate reads the raw JSON result and the passenger counts from the
 * launching intent. It copies origin, destination and departure date into its header from the
 * static views and static calendar of PurchaseTiketKaiManualActivity, so that screen must already
 * be filled in. It then parses the JSON into Train objects through loadTrains and binds them to a
 * TrainSearchAdapter. A list click marks the row as selected in the adapter and starts
 * PurchaseTiketKaiClassActivity with the chosen Train, the counts and the route.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioTicketActivity;
import com.elrobex.supra.mb.android.model.Train;
import com.elrobex.supra.mb.android.restful.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PurchaseTiketKaiSearchActivity extends BasePortfolioTicketActivity implements View.OnClickListener,
        ResultCallback {
  private List trains, trainList;
  private String resultJson;
  private ListView listView;
  private TrainSearchAdapter adapter;
  /**
   * Passenger counts are kept as the strings received in the intent and forwarded unchanged to the
   * class screen.
   */
  private String adultCount, childCount, infantCount;

  /**
   * Rebuilds trains from resultJson, so it must run before the adapter is created; each schedule
   * element becomes one Train whose id is its index in the array.
   */
  private void loadTrains() {
    trains = new ArrayList();
    trainList = new ArrayList();
    String jsonStringValue = resultJson;
    // An exact match on this error body leaves trains empty, so the list shows no rows and nothing
    // is parsed.
    if ("{\"errorCode\":\"IB-0002\"}".equals(jsonStringValue))
      return;
    try {
      JSONObject obj = new JSONObject(jsonStringValue);
      JSONArray jArray = new JSONArray(obj.getString("trainSchedule"));
      // Extract data from json and store into ArrayList as class objects
      for (int i = 0; i < jArray.length(); i++) {
        Train train = new Train();
        // Throws if the subclass list is not a valid JSON array
        new JSONArray(jArray.getJSONObject(i).getString("subclassList"));
        train.setId(Long.valueOf(i));
        train.setTrainNo(jArray.getJSONObject(i).getString(
            "trainNo"));
        train.setTrainName(jArray.getJSONObject(i).getString(
            "trainName"));
        train.setDepartureDate(jArray.getJSONObject(i).getString(
            "departureDate"));
        train.setArrivalDate(jArray.getJSONObject(i).getString(
            "arrivalDate"));
        // The whole schedule element is kept as raw JSON on the Train for later screens.
        train.setScheduleJson(jArray.getString(i));
        trains.add(train);
      }
    } catch (JSONException e) {
      Log.e("JSONException", e.getMessage());
    }
  }

  @Override
  public final void onResult(Object... results) {

  }

  @Override
  public void onBackPressed() {
    // The activity is finished explicitly after the default back handling.
    super.onBackPressed();
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn:
        onBackPressed();
        break;
      default:
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the base setup has already finished the activity, no views are filled and no intent
    // extras are read.
    if (isFinishing()) {
      return;
    }
    headerText.setText(getString(R.string.header_kai_jadwal));
    ((LinearLayout) layout.findViewById(R.id.mainTopLayout1)).setVisibility(View.GONE);
    ((Button) findViewById(R.id.submitBtn)).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.nexttext)).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.textKet)).setVisibility(View.GONE);

    // Extras are read without a null check, so this screen must be started with an intent that
    // carries them.
    Bundle b = getIntent().getExtras();
    resultJson = b.getString("rest_result");
    adultCount = b.getString("adult");
    childCount = b.getString("child");
    infantCount = b.getString("infant");

    TextView stasiunAsal = (TextView) layout.findViewById(R.id.stationCodeValText);
    stasiunAsal.setText(PurchaseTiketKaiManualActivity.fromStationText.getText().toString());

    TextView cityAsal = (TextView) layout.findViewById(R.id.stationCityValText);
    cityAsal.setText(PurchaseTiketKaiManualActivity.fromCityText.getText().toString());

    TextView stasiunTujuan = (TextView) layout.findViewById(R.id.stationCodeValText1);
    stasiunTujuan.setText(PurchaseTiketKaiManualActivity.toStationText.getText().toString());

    TextView cityTujuan = (TextView) layout.findViewById(R.id.stationCityValText1);
    cityTujuan.setText(PurchaseTiketKaiManualActivity.toCityText.getText().toString());

    // Day with short month and the year go to separate views: a departure on the fifth of March
    // shows as "05 Mar" and the year alone.
    SimpleDateFormat formfecthttanggal = new SimpleDateFormat("dd MMM");
    TextView tanggal = (TextView) layout.findViewById(R.id.tanggalValText);
    tanggal.setText(formfecthttanggal.format(PurchaseTiketKaiManualActivity.departureCalendar.getTime()));

    SimpleDateFormat formfecthttahun = new SimpleDateFormat("yyyy");
    TextView tahun = (TextView) layout.findViewById(R.id.tahunValText);
    tahun.setText(formfecthttahun.format(PurchaseTiketKaiManualActivity.departureCalendar.getTime()));

    loadTrains();
    listView = getListView();
    listView.setDivider(getResources().getDrawable(R.drawable.menu_list_sparator));
    listView.setDividerHeight(2);
    adapter = new TrainSearchAdapter(this, this, trains);
    setListAdapter(adapter);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // selectedIndex drives which row's radio button TrainSearchAdapter checks, so refreshing the
    // adapter moves the mark to the tapped row.
    adapter.selectedIndex = position;
    adapter.notifyDataSetChanged();

    // The position indexes trains directly, the same list the adapter was built from.
    Train train = (Train) trains.get(position);
    Intent i = new Intent(PurchaseTiketKaiSearchActivity.this, PurchaseTiketKaiClassActivity.class);
    i.putExtra("portfolio", portfolio);
    i.putExtra("adult", adultCount);
    i.putExtra("child", childCount);
    i.putExtra("infant", infantCount);
    i.putExtra("departureDate", train.getDepartureDate());
    i.putExtra("arrivalDate", train.getArrivalDate());
    i.putExtra("class", train);
    i.putExtra("accountNumber", PurchaseTiketKaiManualActivity.accountText.getText().toString());
    i.putExtra("originCode", PurchaseTiketKaiManualActivity.fromStationText.getText().toString());
    i.putExtra("originName", PurchaseTiketKaiManualActivity.fromCityText.getText().toString());
    i.putExtra("destinationCode", PurchaseTiketKaiManualActivity.toStationText.getText().toString());
    i.putExtra("destinationName", PurchaseTiketKaiManualActivity.toCityText.getText().toString());

    // Started with request code 1 so a result from the class screen returns to this activity.
    startActivityForResult(i, 1);
  }
}
