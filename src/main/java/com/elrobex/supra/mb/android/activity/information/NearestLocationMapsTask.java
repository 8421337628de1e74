/*
 * Finds the nearest locations of one type in the background and loads them into the owning map
 * screen. doInBackground waits for a location fix, then posts the device id, a security hash, the
 * location type and the coordinates. It returns the response body, a sentinel string, or null when
 * the position has not changed. onPostExecute turns that result into a toast, a GPS dialog, or a
 * refilled nearestLocations list. Both methods read and write the activity's fields directly, so
 * the task is bound to that one screen and its progress dialog.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.LocationModel;
import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.util.AppConstants;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Raw AsyncTask: the params are unused, and the result is a String or null that onPostExecute
 * casts back.
 */
final class NearestLocationMapsTask extends AsyncTask {
    /**
     * The task shares this screen's locationProvider, handler, coordinates, locationType, list,
     * adapter and progress dialog.
     */
    final NearestLocationMerchantMapsActivity activity;

    NearestLocationMapsTask(NearestLocationMerchantMapsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
    	// security hash over the device id followed by its first five characters
    	String deviceId = AppUtil.getDeviceId(activity);
		// substring throws StringIndexOutOfBoundsException when the device id has fewer than five
		// characters.
		String mixId = deviceId.substring(0, 5);
		String securityHash = TextUtils.hashString(deviceId+mixId);
		
        Location location = null;
        int numOfSearch = 0;
        // Starts as the connection error code, so the exceptions below that only log still return
        // it.
        String s = "{\"errorCode\":\"IB-0000\"}";
        // wait for a location fix, giving up after six tries
        do {
            if (location != null)
                break;
            location = activity.locationProvider.getLastLocation();
            if (location == null) {
                if (!activity.locationProvider.getLocationManager().isProviderEnabled("gps")) {
                    activity.progressDialog.dismiss();
                    return "NO_GPS_AVAILABLE";
                }
                // Location updates are requested only once; later tries just wait for the provider
                // to deliver a fix.
                if (!activity.locationProvider.isListening())
                    activity.locationProvider.requestLocation(activity.handler);
                // Each try waits five seconds, so six tries end the search after about 30 seconds
                // with LOCATION_NOT_FOUND.
                numOfSearch++;
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                location = activity.locationProvider.getLastLocation();
                if (numOfSearch == 6) {
                    return "LOCATION_NOT_FOUND";
                }
            }
        } while (true);
        // A request is sent only when the position differs from the last one queried; the same
        // position returns null and leaves the current list in place.
        if (location.getLatitude() != activity.latitude || location.getLongitude() != activity.longitude) {
            // The new position is stored before the request; onPostExecute resets it to 0 on a bad
            // response, so the next run queries again.
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            StringBuilder stringbuilder = new StringBuilder( "https://mobile.example/ib/rest/location/nearestPost" );
            UrlEncodedFormEntity entity = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            	nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            	nameValuePairs.add(new BasicNameValuePair("securityHash", securityHash));
            	nameValuePairs.add(new BasicNameValuePair("locationTypeId", String.valueOf(activity.locationType)));
            	nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
            	nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));

            	entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}       	
            try {
                s = RestClient.requestWithEntity(stringbuilder.toString(), 2, entity);
                // A "null" or "[]" body, in any case, becomes the no-data code IB-0002.
                if (s.equalsIgnoreCase("null") || s.equalsIgnoreCase("[]"))
                    s = "{\"errorCode\":\"IB-0002\"}";
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (SocketException e) {
                e.printStackTrace();
            }
            catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
            catch (ConnectTimeoutException e) {
                // This catch comes before the general Exception catch, so a connect timeout maps
                // to IB-0000 rather than IB-0600.
                s = "{\"errorCode\":\"IB-0000\"}";
                e.printStackTrace();
            }
            catch (Exception e) {
                // Any other failure, including a null body reaching equalsIgnoreCase, becomes
                // IB-0600.
                s = "{\"errorCode\":\"IB-0600\"}";
                e.printStackTrace();
            }
        } else {
            s = null;
        }
        return s;
    }

    @Override
    protected final void onPostExecute(Object s) {

       	// LOCATION_NOT_FOUND clears the stored coordinates so the next run cannot match them, then
       	// skips to the dialog dismissal below.
       	if ("LOCATION_NOT_FOUND".equals(s)) {
            activity.latitude = 0;
            activity.longitude = 0;
            Toast.makeText( activity, R.string.label_lokasiBelumTerdeksi, Toast.LENGTH_LONG ).show();
        }else
    	if ("NO_GPS_AVAILABLE".equals(s)) {
            // Returns early because doInBackground already dismissed the progress dialog on this
            // path.
            NearestLocationMerchantMapsActivity.showGpsDisabledDialog(activity);
            return;
        }
    	else if (s != null) {
            String message = (String) s;
            if (AppUtil.isValidResponse(message, activity)) {
                try {
                    JSONArray jsonarray = new JSONArray(message);
                    // An existing list is cleared in place rather than replaced, so any object
                    // already holding it sees the new entries.
                    if (activity.nearestLocations == null)
                        activity.nearestLocations = new ArrayList<LocationModel>();
                    else
                        activity.nearestLocations.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        LocationModel locationmodel = new LocationModel();
                        locationmodel.setLocationTypeId(Long.valueOf(jsonarray.getJSONObject(i).getLong("locationTypeId")));
                        locationmodel.setCity(jsonarray.getJSONObject(i).getString("city"));
                        locationmodel.setDescription(jsonarray.getJSONObject(i).getString("description"));
                        // Latitude and longitude arrive as strings and are parsed; a missing one
                        // becomes 0, and a non-numeric one raises NumberFormatException.
                        locationmodel.setLatitude(jsonarray.getJSONObject(i).has("latitude") ? Double.valueOf(jsonarray.getJSONObject(i).getString("latitude")) : Double.valueOf("0"));
                        locationmodel.setLongitude(jsonarray.getJSONObject(i).has("longitude") ? Double.valueOf(jsonarray.getJSONObject(i).getString("longitude")) : Double.valueOf("0"));
                        // A missing distance falls back to AppConstants.scale.
                        locationmodel.setDistance(jsonarray.getJSONObject(i).has("distance") ? Double.valueOf(jsonarray.getJSONObject(i).getDouble("distance")) : AppConstants.scale);
                        locationmodel.setStreet(jsonarray.getJSONObject(i).getString("street"));
                        activity.nearestLocations.add(locationmodel);
                    }
                }
                catch (JSONException | NumberFormatException jsonexception) {
                    Log.e("JSONException", jsonexception.getMessage());
                }
            } else {
                // A body that AppUtil.isValidResponse rejects clears the coordinates, as a missing
                // fix does, so the same spot is queried again.
                activity.latitude = 0;
                activity.longitude = 0;
            }
            // Runs for every non-null result, so the list redraws even when the body was rejected
            // or only partly parsed.
            activity.adapter.notifyDataSetChanged();
        }
        activity.progressDialog.dismiss();
    }
}
