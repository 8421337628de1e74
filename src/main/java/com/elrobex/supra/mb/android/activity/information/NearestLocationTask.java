/*
 * Runs the nearest-location lookup for NearestLocationActivity. In the background it waits up to
 * about 30 seconds for a GPS fix through locationTracker, then posts the device id, a hash, the
 * activity's locationType and the coordinates to the nearestPost endpoint. The stored
 * currentLatitude and currentLongitude let an unchanged position skip the request, and failures
 * reset them to 0. onPostExecute rebuilds activity.locations from the top-level JSON array,
 * notifies activity.adapter and dismisses activity.progressDialog.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.location.Location;
import android.location.LocationManager;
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
import org.json.JSONArray;
import org.json.JSONException;

final class NearestLocationTask extends AsyncTask<Object, String, Object> {

	final NearestLocationActivity activity;

	NearestLocationTask(NearestLocationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... parms) {
		String hash, encodedDeviceId;
		StringBuilder sb = new StringBuilder();
		sb.append("https://ibank.example/ib/rest/location/nearestPost");
		
		UrlEncodedFormEntity entity = null;
		String jsonResponse = "{\"errorCode\":\"IB-0000\"}";

		encodedDeviceId = AppUtil.getDeviceId(activity);
		// The device id followed by its first five characters is hashed; an id under five
		// characters makes substring throw.
		hash = encodedDeviceId + encodedDeviceId.substring(0, 5);
		hash = TextUtils.hashString(hash);
		
		Location location = null;
		int countTimeOut = 0;
		// Rounds of 5-second sleeps; once the GPS provider is off it returns NO_GPS_AVAILABLE, and
		// after the sixth round it returns LOCATION_NOT_FOUND.
		while(location == null){
			location = activity.locationTracker.getLastLocation();
			if(location == null){
				LocationManager locationManager = activity.locationTracker.getLocationManager();
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					activity.progressDialog.dismiss();
					return "NO_GPS_AVAILABLE";
				}
				if(!activity.locationTracker.isListening()){
					//start GPS
					activity.locationTracker.requestLocation(activity.handler);
				}
				countTimeOut++;
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				location = activity.locationTracker.getLastLocation();
				if(countTimeOut==6){
					return "LOCATION_NOT_FOUND";
				}
			}
		}
		
		//Start retrieving data
		if((location.getLatitude()==activity.currentLatitude &&
				location.getLongitude()==activity.currentLongitude)){
			// An exactly equal position returns null, so onPostExecute only dismisses the progress
			// dialog.
			return null;
		}else{
			// Stored before the request; onPostExecute resets them when the response check fails,
			// so a later run from this spot repeats the lookup.
			activity.currentLatitude = location.getLatitude();
			activity.currentLongitude = location.getLongitude();
		}
		
		try {
			List<NameValuePair> nv = new ArrayList<NameValuePair>();
			nv.add(new BasicNameValuePair("deviceId", encodedDeviceId));
			nv.add(new BasicNameValuePair("securityHash", hash));
			// The type filter comes from activity.locationType, turned into text.
			nv.add(new BasicNameValuePair("locationTypeId", String.valueOf(activity.locationType)));
			nv.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
			nv.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));
			entity = new UrlEncodedFormEntity(nv, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			// A null or [] body becomes IB-0002. Network failures map to IB-0000, and anything
			// else, including a null return hitting equalsIgnoreCase, maps to IB-0600.
			jsonResponse = RestClient.requestWithEntity(sb.toString(), 2, entity);
			if(jsonResponse.equalsIgnoreCase("null")||jsonResponse.equalsIgnoreCase("[]")){
				// SAAT NULL -> ga ada lokasi lagi
				jsonResponse = "{\"errorCode\":\"IB-0002\"}";
			}

		}catch(final ClientProtocolException e){
			// Error Response
			jsonResponse = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		}catch(final SocketException e){
			// SocketException
			jsonResponse = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		}catch(final SocketTimeoutException e){
			// Read Timeout
			jsonResponse = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		}catch(final ConnectTimeoutException e){
			// Connect Timeout
			jsonResponse = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		}catch (Exception e) {
			// Unrecognized Error
			jsonResponse = "{\"errorCode\":\"IB-0600\"}";
			e.printStackTrace();
		}
		
		return jsonResponse;
	}

	/**
	 * Every path except NO_GPS_AVAILABLE dismisses the progress dialog at the end; that path
	 * already dismissed it in doInBackground.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		//Beri Tulisan Lokasi Belum Terdeteksi 
		//kemudian hilangkan
		if("LOCATION_NOT_FOUND".equals(result)){
			// Reset so the next run is not skipped as unchanged, then the not-detected toast is
			// shown.
			activity.currentLatitude = 0;
			activity.currentLongitude = 0;
			Toast.makeText(
					activity,
					R.string.label_lokasiBelumTerdeksi,
					Toast.LENGTH_LONG)
					.show();
		}else if("NO_GPS_AVAILABLE".equals(result)){
			NearestLocationActivity.showGpsDisabledDialog(activity);
			return;
		}else if (result != null){
			String json = (String) result;
			if(AppUtil.isValidResponse(json, activity)){
				JSONArray jsonArray;
				try {
					// Unlike the merchant reply, this one is a top-level JSON array.
					jsonArray = new JSONArray(json);
					if(activity.locations == null){
						activity.locations = new ArrayList<LocationModel>();
					}else{
						activity.locations.clear();
					}
					
					for(int i=0; i<jsonArray.length(); i++){
						LocationModel selectedLocation = new LocationModel();
						// getLong throws JSONException on a missing or non-numeric locationTypeId,
						// ending the loop with the rows added so far.
						selectedLocation.setLocationTypeId(jsonArray.getJSONObject(i).getLong("locationTypeId"));
						selectedLocation.setCity(jsonArray.getJSONObject(i).getString("city"));
						selectedLocation.setDescription(jsonArray.getJSONObject(i).getString("description"));
						// Missing coordinates become 0, which LocationModelAdapter treats as no
						// position and hides the pin.
						selectedLocation.setLatitude(
								(jsonArray.getJSONObject(i).has("latitude") ?
										Double.valueOf(jsonArray.getJSONObject(i).getString("latitude")) :
											Double.valueOf("0")));
						selectedLocation.setLongitude(
								(jsonArray.getJSONObject(i).has("longitude") ?
										Double.valueOf(jsonArray.getJSONObject(i).getString("longitude")) :
											Double.valueOf("0")));
						// A missing distance falls back to AppConstants.scale rather than 0, and
						// LocationModelAdapter appends a distance only when the value is above 0.
						selectedLocation.setDistance(
								(jsonArray.getJSONObject(i).has("distance") ?
									Double.valueOf(jsonArray.getJSONObject(i).getDouble("distance")) :
										AppConstants.scale));
						selectedLocation.setStreet(jsonArray.getJSONObject(i).getString("street"));
						activity.locations.add(selectedLocation);
					}
				} catch (JSONException | NumberFormatException e) {
					Log.e("JSONException", e.getMessage());
				}
			}else{
				// Reset so the next run from the same spot repeats the lookup.
				activity.currentLatitude = 0;
				activity.currentLongitude = 0;
			}
			
			// Runs after valid, rejected or partly parsed replies alike.
			activity.adapter.notifyDataSetChanged();
		}
		
		// Remove progress dialog nih
		activity.progressDialog.dismiss();
	}
}
