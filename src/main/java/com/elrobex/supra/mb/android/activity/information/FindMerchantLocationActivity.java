/*
 * Merchant search tab. The search button posts the device id, a hash, the criteria and the user's
 * last known coordinates. onResult then refills the adapter's shared list from the response's data
 * array. requestType tells onResult how to read a response: 1 parses search results, and 2 copies
 * opening hours into hoursLocation and shows them in a MerchantDialog. Tapping a row opens a
 * MerchantDialog for that merchant. Its submit button, handled in onClick, opens a maps route from
 * the current fix, or shows the location-settings question when there is none.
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

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListActivity;
import com.elrobex.supra.mb.android.component.MerchantDialog;
import com.elrobex.supra.mb.android.location.LocationFinder;
import com.elrobex.supra.mb.android.model.MerchantLocation;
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
import org.json.JSONObject;

public class FindMerchantLocationActivity extends BaseListActivity implements View.OnClickListener, ResultCallback {

	private FindMerchantLocationAdapter adapter;
    /**
     * Set before a request so that onResult knows which response shape to parse; the search sets
     * 1.
     */
    private int requestType;

    /**
     * Shared with the adapter and refilled in place, so the adapter sees new results after
     * notifyDataSetChanged.
     */
    private List locations;
    /**
     * Holds the row tapped last, but onResult also uses it for each entry it builds. After a
     * search it points to the last parsed entry until a row is tapped, and the submit route goes
     * to whatever it holds.
     */
    MerchantLocation selectedLocation;
    /**
     * Filled in place by a requestType 2 response, then passed to the dialog.
     */
    MerchantLocation hoursLocation;
    /**
     * The dialog shown last; onClick tells its submit button apart by comparing views.
     */
    private MerchantDialog detailDialog;

    private int locationType;
    LocationFinder locationHelper;
    private EditText searchField;


    volatile double destLatitude;
    volatile double destLongitude;
    /**
     * Sent with each search. They stay 0 until a fix is seen and keep the previous fix when a
     * later search finds none.
     */
    private double userLatitude;
    private double userLongitude;
    private Handler 		handler			= new Handler();


    @Override
    public final void onResult(Object[] results) {
        Log.e("HAHAHA", "MASUK SINI");
        String result = (String) results[0];
        Log.e("RESPON", result);
        if (AppUtil.isValidResponse(result, this)) {
            if (requestType == 1) {
                try {
                    JSONObject data = new JSONObject(result);
                    // The search response wraps the array as a string under data, so it is parsed
                    // twice: first as an object, then that string as an array.
                    JSONArray locationData = new JSONArray(data.getString("data"));
                    if (locations == null) {
                        locations = new ArrayList();
                    }else {
                        locations.clear();
                    }
                    for (int i = 0; i < locationData.length(); i++) {
                        selectedLocation = new MerchantLocation();
                        selectedLocation.setMerchantId(locationData.getJSONObject(i).has("merchantid") ? locationData.getJSONObject(i).getString("merchantId") : "0");
                        // merchantId is required; if it is absent, getString throws, and parsing
                        // stops after the entries already added.
                        selectedLocation.setMerchantId(locationData.getJSONObject(i).getString("merchantId"));
                        selectedLocation.setMerchantName(locationData.getJSONObject(i).getString("customerName"));
                        selectedLocation.setAddress(locationData.getJSONObject(i).getString("address"));
                        selectedLocation.setOpenHours(locationData.getJSONObject(i).getString("operationHour"));
                        selectedLocation.setImageUrl(locationData.getJSONObject(i).getString("photoUrl"));
                        // Several keys go to setters with other names: mapUrl to phone, tnc to
                        // email, category to website, type to category and village to logo URL.
                        selectedLocation.setPhone(locationData.getJSONObject(i).getString("mapUrl"));
                        selectedLocation.setEmail(locationData.getJSONObject(i).getString("tnc"));
                        selectedLocation.setWebsite(locationData.getJSONObject(i).getString("category"));
                        selectedLocation.setCategory(locationData.getJSONObject(i).getString("type"));
                        selectedLocation.setProvince(locationData.getJSONObject(i).getString("province"));
                        selectedLocation.setCity(locationData.getJSONObject(i).getString("city"));
                        selectedLocation.setDistrictName(locationData.getJSONObject(i).getString("district"));
                        selectedLocation.setLogoUrl(locationData.getJSONObject(i).getString("village"));
                        // optDouble returns 0 when a coordinate is missing, null or not numeric,
                        // so these two lines never stop the loop.
                        selectedLocation.setLatitude(locationData.getJSONObject(i).optDouble("latitude", 0));
                        selectedLocation.setLongitude(locationData.getJSONObject(i).optDouble("longitude", 0));
                        locations.add(selectedLocation);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException ", e.getMessage());
                }
            }else if(requestType == 2){
                try {
                    JSONObject locationData = new JSONObject(result);
                    // The fourteen open and close times are stored in setters with unrelated
                    // names, from postalCode for monOpen through updatedDate for sunClose. Any
                    // missing day key throws, and then no dialog is shown.
                    hoursLocation.setPostalCode(locationData.getString("monOpen"));
                    hoursLocation.setRegion(locationData.getString("monClose"));
                    hoursLocation.setCountry(locationData.getString("tueOpen"));
                    hoursLocation.setZone(locationData.getString("tueClose"));
                    hoursLocation.setBranchCode(locationData.getString("wedOpen"));
                    hoursLocation.setStatus(locationData.getString("wedClose"));
                    hoursLocation.setType(locationData.getString("thuOpen"));
                    hoursLocation.setSubtype(locationData.getString("thuClose"));
                    hoursLocation.setNotes(locationData.getString("friOpen"));
                    hoursLocation.setTag(locationData.getString("friClose"));
                    hoursLocation.setCreatedBy(locationData.getString("satOpen"));
                    hoursLocation.setUpdatedBy(locationData.getString("satClose"));
                    hoursLocation.setCreatedDate(locationData.getString("sunOpen"));
                    hoursLocation.setUpdatedDate(locationData.getString("sunClose"));

                    // The new dialog replaces detailDialog, so onClick matches the submit button
                    // of this dialog from now on.
                    detailDialog = new MerchantDialog(this, hoursLocation);
                    detailDialog.getSubmitButton().setOnClickListener(this);
                    detailDialog.show();
                } catch (JSONException e) {
                    Log.e("JSONException ", e.getMessage());
                }
            }
        }
        // Runs after every response, including the hours response and invalid ones.
        AppUtil.adjustListView(getListView());

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            // Returning with request code 1 asks again while GPS is still off.
            if (!locationHelper.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)){
                showLocationSettingsDialog();
            }
        }
    }

    /**
     * Non-cancelable: yes opens the location settings while GPS is off, no shows the destination.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.label_tanyaCariLokasi)
                .setCancelable(false)
                .setPositiveButton(R.string.select_ya, new FindMerchantLocationGpsListener(this))
                .setNegativeButton(R.string.select_tidak, new FindMerchantLocationMapsListener(this));

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        Intent intent = getIntent();
        // Defaults to -1 when absent; this class does not send it with its search.
        locationType = intent.getIntExtra("locationType", -1);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationHelper = new LocationFinder(lm);
        // The fix arrives on this (main) thread, so it is not waited for here: updates are
        // requested (they come once GPS is on), each search sends the newest fix, and the route
        // asks for one while there is none.
        if (locationHelper.getLastLocation() == null) {
            locationHelper.requestLocation(handler);
        }

        View view = getLayoutInflater().inflate(R.layout.find_location_page, null);
        LinearLayout linear = (LinearLayout)view.findViewById(R.id.linearLayoutBasePage);
        linear.addView(getLayoutInflater().inflate(R.layout.new_base_search_page, null));
		setContentView(view);

        // Created before the adapter so that both share one list.
        locations = new ArrayList();



		// button
		Button searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);

		// field

		searchField = (EditText) findViewById(R.id.searchCustTransEditText);


        adapter = new FindMerchantLocationAdapter(this, this, locations);
		setListAdapter(adapter);

	}

	@Override
	protected void onSaveInstanceState (Bundle icicle) {
		// Only the destination survives recreation; the user position is reread on each search.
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped entry becomes the route target for the dialog's submit button, and its
		// coordinates are stored as the saved destination.
		selectedLocation = (MerchantLocation) locations.get(position);
        destLatitude = selectedLocation.getLatitude();
        destLongitude = selectedLocation.getLongitude();
        detailDialog = new MerchantDialog(this, selectedLocation);
        detailDialog.getSubmitButton().setOnClickListener(this);
        detailDialog.show();

	}

	public void onClick(View view) {
		if (view.getId() == R.id.searchBtn) {
            // Marks the coming response as a search result before the request starts.
            requestType = 1;
            Location currentLocation = locationHelper.getLastLocation();
            if (currentLocation != null) {
                userLatitude = currentLocation.getLatitude();
                userLongitude = currentLocation.getLongitude();
            }
            String deviceId = AppUtil.getDeviceId(this);
            // Device id plus its first five characters, so abcdef12 hashes abcdef12abcde. An id
            // shorter than five characters throws before anything is sent.
            String secHash = deviceId + deviceId.substring(0, 5);
            final String HashSecurity = TextUtils.hashString(secHash);
            String strSC = "";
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
                nameValuePairs.add(new BasicNameValuePair("searchCriteria",strSC ));
                // String.valueOf writes -6.2 as "-6.2"; if no fix has ever been seen, 0.0 is sent.
                nameValuePairs.add(new BasicNameValuePair("latitude",String.valueOf(userLatitude) ));
                nameValuePairs.add(new BasicNameValuePair("longitude",String.valueOf(userLongitude) ));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                StringBuilder postUrl = new StringBuilder();
                postUrl.append("https://bank.example/ib/rest/location/nearestMerchant");

                RestTask rest = new RestTask(this, this);
                rest.execute(postUrl.toString(), Integer.valueOf(2), entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if(view == detailDialog.getSubmitButton()){
            // Without a fix the user is asked, as on the ATM and branch search tab.
            Location currentLocation = locationHelper.getLastLocation();
            if (currentLocation == null) {
                showLocationSettingsDialog();
                return;
            }
            // The route ends at selectedLocation. Locale.US keeps a decimal point in each %f
            // value, for example 106.8 becomes 106.800000.
            String uri = String.format(Locale.US,
                    "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    selectedLocation.getLatitude(),
                    selectedLocation.getLongitude());

            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(uri));
            startActivity(intent);
        }
	}
}
