/*
 * Shows a list of locations parsed from a JSON response and opens directions to a location when it
 * is tapped. onCreate wires an empty list into the adapter and starts a search. Each search shows
 * a cancellable progress dialog and runs a NearestLocationMapsTask. The response arrives through
 * onResult, which refills that same list, dismisses the progress dialog and tells the adapter to
 * redraw. A search also restarts from the search button and when an activity started with request
 * code 1 returns.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.location.LocationFinder;
import com.elrobex.supra.mb.android.model.LocationModel;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppConstants;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class NearestLocationMerchantMapsActivity extends BaseListActivity
        implements View.OnClickListener, ResultCallback {

    /**
     * Read from the launching intent's locationType extra; it is -1 when the extra is absent.
     */
    int locationType;
    ProgressDialog progressDialog;

    LocationFinder locationProvider;
    List nearestLocations;
    LocationModelAdapter adapter;
    /**
     * These hold the start point used for the directions opened in onListItemClick.
     */
    double latitude;
    double longitude;

    /**
     * Formats whole numbers without grouping; for example, 1234.6 gives 1235 under DecimalFormat's
     * default half-even rounding.
     */
    DecimalFormat meterFormat = new DecimalFormat("#0");
    /**
     * Allows at most one fraction digit, so 2.46 gives 2.5 and 3.0 gives 3; the decimal separator
     * follows the default locale.
     */
    DecimalFormat kilometerFormat = new DecimalFormat("#0.#");
    DecimalFormat wholeKilometerFormat = new DecimalFormat("#0");

    /**
     * Created on the thread that builds the activity, normally the main thread, so anything posted
     * to it runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationType = getIntent().getIntExtra("locationType", -1);
        setContentView(R.layout.nearest_location_page);
        // The list is created before the adapter so that both share one instance, which onResult
        // later clears and refills.
        this.nearestLocations = new ArrayList();
        adapter = new LocationModelAdapter(this, this, nearestLocations);
        setListAdapter(adapter);
        this.locationProvider = new LocationFinder((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        startLocationSearch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 restarts the search whatever resultCode says.
        if (requestCode == 1) {
            this.startLocationSearch();
        }
    }

    private void startLocationSearch() {
        // The dialog is indeterminate and cancellable. The progressDialog field is overwritten on
        // each call, so onResult dismisses the most recent dialog.
        progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.label_mohonTunggu),
                this.getResources().getString(R.string.label_cariLokasiSaatIn), true, true,
                new NearestLocationMerchantMapsCancelListener(this));
        new NearestLocationMapsTask(this).execute(new Object[]{null});
    }

    /**
     * Asks the user whether the location settings should be opened because GPS is off.
     */
    static void showGpsDisabledDialog(NearestLocationMerchantMapsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancellable, so only the yes or no button closes it.
        builder.setMessage(R.string.label_gpsDisabled).setCancelable(false)
                .setPositiveButton(R.string.select_ya, new NearestLocationMerchantMapsSettingsClickListener(activity))
                .setNegativeButton(R.string.select_tidak, new NearestLocationMerchantMapsCancelClickListener(activity));
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.searchBtn) {
            this.startLocationSearch();
        }
    }

    @Override
    public final void onResult(Object... flag) {
        String response = (String) flag[0];
        // On an invalid response the list keeps its old rows, but the dialog is still dismissed
        // and the adapter refreshed below.
        if (AppUtil.isValidResponse(response, this)) {
            try {
                JSONArray locations = new JSONArray(response);
                if (nearestLocations == null) {
                    nearestLocations = new ArrayList();
                } else {
                    // Clearing keeps the instance the adapter wraps, so notifyDataSetChanged shows
                    // the new rows.
                    nearestLocations.clear();
                }

                // Builds one LocationModel per array element, in array order. A JSONException
                // stops parsing and keeps the rows already added.
                for (int i = 0; i < locations.length(); i++) {
                    LocationModel location = new LocationModel();
                    // contactNumber goes to address and province to email. A
                    // missing id becomes 1, missing coordinates become 0, and a missing distance
                    // becomes AppConstants.DEFAULT_DISTANCE. locationTypeId, city, description and
                    // street are required.
                    location.setId(locations.getJSONObject(i).has("id") ? locations.getJSONObject(i).getLong("id") : Long.valueOf("1"));
                    location.setLocationTypeId(locations.getJSONObject(i).getLong("locationTypeId"));
                    location.setCity(locations.getJSONObject(i).getString("city"));
                    if (locations.getJSONObject(i).has("contactNumber"))
                        location.setAddress(locations.getJSONObject(i).getString("contactNumber"));
                    location.setDescription(locations.getJSONObject(i).getString("description"));
                    location.setLatitude(locations.getJSONObject(i).has("latitude") ? locations.getJSONObject(i).getDouble("latitude") : Double.valueOf("0"));
                    location.setLongitude(locations.getJSONObject(i).has("longitude") ? locations.getJSONObject(i).getDouble("longitude") : Double.valueOf("0"));
                    location.setDistance(locations.getJSONObject(i).has("distance") ? Double.valueOf(locations.getJSONObject(i).getDouble("distance")) : AppConstants.DEFAULT_DISTANCE);
                    location.setStreet(locations.getJSONObject(i).getString("street"));
                    if (locations.getJSONObject(i).has("province"))
                        location.setEmail(locations.getJSONObject(i).getString("province"));
                    nearestLocations.add(location);
                }
            } catch (JSONException e) {
                Log.e("JSONException", e.getMessage());
            }
        }
        // This runs after every result, whether it was valid or not.
        progressDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        LocationModel record = (LocationModel) nearestLocations.get(position);
        // Locale.US keeps dots in the coordinates. saddr is this activity's latitude and
        // longitude, and daddr is the tapped record's position.
        String uri = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                latitude, longitude, record.getLatitude(), record.getLongitude());
        Intent locationMap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(locationMap);
    }
}
