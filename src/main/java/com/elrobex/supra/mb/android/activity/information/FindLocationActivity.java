/*
 * Search tab for locations of one type. onCreate reads the locationType extra and builds a page
 * with a search field and a list bound to a shared locations list. The search button posts the
 * device id, a hash, the type and the criteria through RestTask. onResult then refills that same
 * list from the JSON array response and notifies the adapter. Tapping a row with coordinates opens
 * a maps route from the last known fix; without a fix, a yes/no dialog is shown instead. The
 * destination coordinates survive activity recreation through saved state.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.location.LocationFinder;
import com.elrobex.supra.mb.android.model.LocationModel;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class FindLocationActivity extends BaseListActivity implements View.OnClickListener,ResultCallback {

	private FindLocationAdapter adapter;

    /**
     * The same list object is held by the adapter, so it is cleared and refilled in place rather
     * than replaced. Replacing it would leave the adapter showing the old list.
     */
    private List locations;
    /**
     * Taken from the launching intent, or -1 when absent; it is sent as locationTypeId with each
     * search.
     */
    private int locationType;
    LocationFinder locationHelper;
    private EditText searchField;

    /**
     * Set from a tapped row before the route is built, and saved and restored across recreation.
     */
    volatile double destLatitude;
    volatile double destLongitude;
    Handler handler = new Handler();


    @Override
    public final void onResult(Object... Result) {
        // The first callback argument is the response body as a string.
        String result = (String) Result[0];
        // An invalid response leaves the list as it was, but the list view is still adjusted and
        // refreshed below.
        if (AppUtil.isValidResponse(result, this)) {
            JSONArray locationData;
            try {
                locationData = new JSONArray(result);
                if (locations == null) {
                    locations = new ArrayList();
                }else {
                    locations.clear();
                }
                for (int i = 0; i < locationData.length(); i++) {
                    LocationModel loc = new LocationModel();
                    loc.setLocationTypeId(Long.valueOf(locationData.getJSONObject(i).getLong("locationTypeId")));
                    loc.setCity(locationData.getJSONObject(i).getString("city"));
                    loc.setDescription(locationData.getJSONObject(i).getString("description"));
                    // A coordinate becomes 0 when its key is absent or holds JSON null, which
                    // getString returns as "null". For example {"latitude": null} yields 0.0, and
                    // a 0,0 pair later blocks the route.
                    loc.setLatitude(locationData.getJSONObject(i).has("latitude") && !locationData.getJSONObject(i).getString("latitude").equals("null")
                            ? Double.valueOf(locationData.getJSONObject(i).getDouble("latitude")) : Double.valueOf("0"));
                    loc.setLongitude(locationData.getJSONObject(i).has("longitude") && !locationData.getJSONObject(i).getString("longitude").equals("null")
                            ? Double.valueOf(locationData.getJSONObject(i).getDouble("longitude")) : Double.valueOf("0"));
                    loc.setStreet(locationData.getJSONObject(i).getString("street"));
                    locations.add(loc);
                }
            } catch (JSONException e) {
                 Log.e("JSONException ",e.getMessage());
            }
        }
        // Runs after every response, including invalid or unparsable ones.
        AppUtil.adjustListView(getListView());

        adapter.notifyDataSetChanged();
    }

    /**
     * Non-cancelable question with yes and no buttons. Both buttons are handled by listener
     * objects that receive this activity.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(FindLocationActivity.this);
        alert.setMessage(R.string.label_tanyaCariLokasi)
                .setCancelable(false)
                .setPositiveButton(R.string.select_ya, new FindLocationGpsListener(this))
                .setNegativeButton(R.string.select_tidak, new FindLocationMapsListener(this));

        AlertDialog dialog = alert.create();
        dialog.show();
    }


    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);



        Intent intent = getIntent();
        // Defaults to -1 when the launcher passes no type.
        locationType = intent.getIntExtra("locationType", -1);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationHelper = new LocationFinder(lm);

        // The search layout is added into the base page's container before setContentView, so
        // findViewById below can reach the search button and field.
        View view = getLayoutInflater().inflate(R.layout.find_location_page, null);
        LinearLayout linear = (LinearLayout)view.findViewById(R.id.linearLayoutBasePage);
        linear.addView(getLayoutInflater().inflate(R.layout.new_base_search_page, null));
		setContentView(view);

        // Created before the adapter so that both share this one list.
        locations = new ArrayList();



		// button
		Button searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);

		// field

		searchField = (EditText) findViewById(R.id.searchCustTransEditText);


        adapter = new FindLocationAdapter(this, this, locations);
		setListAdapter(adapter);

	}

	@Override
	protected void onSaveInstanceState (Bundle icicle) {
		// Only the destination is saved. onCreate starts the locations list empty again, so a
		// recreated activity shows no results until the next search.
		icicle.putDouble("destinationLatitude", destLatitude);
		icicle.putDouble("destinationLongitude", destLongitude);
		super.onSaveInstanceState(icicle);
	}

	@Override
	protected void onRestoreInstanceState (Bundle icicle) {
		super.onRestoreInstanceState(icicle);
		destLatitude = icicle.getDouble("destinationLatitude");
		destLongitude = icicle.getDouble("destinationLongitude");
	}


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent icicle) {
			// Returning with request code 1 checks GPS again and asks once more while it is still
			// off.
			if (requestCode == 1) {
				if (!locationHelper.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER))
					showLocationSettingsDialog();
			}
		}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		LocationModel map = (LocationModel) locations.get(position);

		// Exactly 0,0 means onResult found no coordinates for this entry, so a toast replaces the
		// route.
		if (map.getLatitude() == 0 && map.getLongitude() == 0) {
			Toast.makeText(this, R.string.toast_petaBelumTersedia, Toast.LENGTH_LONG)
				.show();
		} else {
			destLatitude = map.getLatitude();
			destLongitude = map.getLongitude();

			// start google map intent
			Location currentLocation = locationHelper.getLastLocation();
			// Without a last known fix there is no start point, so the dialog is shown; the
			// destination is already stored above.
			if (currentLocation == null) {
				showLocationSettingsDialog();
				return;

			}

			// Locale.US keeps a decimal point in %f; a comma decimal separator would break the
			// coordinate pairs. For example, -6.2 is written as -6.200000.
			final String uri = String.format(Locale.US,
				"http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
				currentLocation.getLatitude(),
				currentLocation.getLongitude(),
				map.getLatitude(),
				map.getLongitude());

			Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(uri));
			startActivity(intent);
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.searchBtn) {
            String deviceId = AppUtil.getDeviceId(this);
            // The hash input is the device id followed by its first five characters, so abcdef12
            // gives abcdef12abcde. An id shorter than five characters throws here, and no request
            // is sent.
            String secHash = deviceId + deviceId.substring(0, 5);
            final String HashSecurity = TextUtils.hashString(secHash);
            String strSC = "";
            // The keyboard is hidden for the window and for the search field before the request
            // goes out.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            // The form entity encodes the text.
            strSC = searchField.getText().toString();
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                nameValuePairs.add(new BasicNameValuePair("securityHash", HashSecurity));
                nameValuePairs.add(new BasicNameValuePair("locationTypeId", String.valueOf(locationType)));
                nameValuePairs.add(new BasicNameValuePair("searchCriteria",strSC ));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                StringBuilder postUrl = new StringBuilder();
                postUrl.append("https://bank.example/ib/rest/location/criteriaPost");

                RestTask rest = new RestTask(this, this);
                // The response returns asynchronously to onResult, because this activity is passed
                // as the callback.
                rest.execute(postUrl.toString(), Integer.valueOf(2), entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
		else if (view.getId() == R.id.backBtn) {
			onBackPressed();
		}
	}
}
