/*
 * Runs the nearest-merchant lookup for NearestLocationMerchantActivity. In the background it waits
 * for a GPS fix through the activity's locationTracker, posts the device id, a hash and the
 * coordinates to the nearestMerchant endpoint, and returns the JSON text or a marker string. The
 * task and the activity share currentLatitude and currentLongitude: an unchanged position skips
 * the request, and a failed run resets both to 0. On the UI thread, onPostExecute rebuilds
 * activity.merchants, notifies activity.adapter and dismisses activity.progressDialog, so all of
 * these must exist before execute.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.MerchantLocation;
import com.elrobex.supra.mb.android.restful.RestClient;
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
import org.json.JSONObject;

final class NearestLocationMerchantTask extends AsyncTask<Object, String, Object> {

	final NearestLocationMerchantActivity activity;

	NearestLocationMerchantTask(NearestLocationMerchantActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... parms) {
		String hash, encodedDeviceId;

		// The hash input is the device id followed by its first five characters, e.g. abcdef12
		// becomes abcdef12abcde before hashing; an id shorter than five characters makes substring
		// throw.
		encodedDeviceId = AppUtil.getDeviceId(activity);
		hash = encodedDeviceId+encodedDeviceId.substring(0, 5);
		hash = TextUtils.hashString(hash);
		
		Location location = null;
		int countTimeOut = 0;
		// Each round starts listening if needed and sleeps 5 seconds; the task gives up after the
		// sixth round, about 30 seconds in all.
		while(location == null){
			location = activity.locationTracker.getLastLocation();
			if(location == null){
				LocationManager locationManager = activity.locationTracker.getLocationManager();
				// With the GPS provider off no fix can arrive, so the dialog is dismissed here and
				// onPostExecute shows the GPS-disabled dialog.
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
			// A position exactly equal to the last accepted one returns null, so onPostExecute
			// skips the list refresh and only dismisses the progress dialog.
			return null;
		}else{
			// Saved before the request; onPostExecute resets them when the response is not valid,
			// so a later run from the same spot requests again.
			activity.currentLatitude = location.getLatitude();
			activity.currentLongitude = location.getLongitude();
		}
		
		UrlEncodedFormEntity entity = null;
		String jsonResponse = "{\"errorCode\":\"IB-0000\"}";
		StringBuilder sb = new StringBuilder();
		sb.append("https://ibank.example/ib/rest/location/nearestMerchant");

		// A null or empty radius becomes empty. Otherwise the text is read as an integer,
		// multiplied by 1000 and written back, so 5 becomes 5000. Non-numeric text throws here,
		// outside the try blocks.
		if (activity.radius == null || activity.radius.isEmpty()) {
			activity.radius = "";
		} else {
			activity.radius = String.valueOf(Integer.valueOf(
					activity.radius).intValue()*1000);
		}
		
		
		try {
			List<NameValuePair> nv = new ArrayList<>();
			nv.add(new BasicNameValuePair("deviceId", encodedDeviceId));
			nv.add(new BasicNameValuePair("securityHash", hash));
			nv.add(new BasicNameValuePair("searchCriteria", " "));
			nv.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
			nv.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));
			// If UTF-8 encoding fails, entity stays null and the request is still sent with it.
			entity = new UrlEncodedFormEntity(nv, "UTF-8");
			Log.e("URL MERCHANT", sb.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			// A literal null or [] body becomes the IB-0002 error JSON. A null return throws
			// NullPointerException at equalsIgnoreCase and lands in the last catch as IB-0600.
			// Protocol, socket and timeout failures map to IB-0000.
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
	 * Handles the marker strings, null for an unchanged position, or JSON text. Every path except
	 * NO_GPS_AVAILABLE ends by dismissing the progress dialog.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		//Beri Tulisan Lokasi Belum Terdeteksi 
		//kemudian hilangkan
		if("LOCATION_NOT_FOUND".equals(result)){
			// Reset so the next run is not skipped as an unchanged position, then the
			// label_lokasiBelumTerdeksi toast is shown.
			activity.currentLatitude = 0;
			activity.currentLongitude = 0;
			Toast.makeText(
					activity,
					R.string.label_lokasiBelumTerdeksi,
					Toast.LENGTH_LONG)
					.show();
		}else if("NO_GPS_AVAILABLE".equals(result)){
			NearestLocationMerchantActivity.showGpsDisabledDialog(activity);
			return;
		}else if (result != null) {
			String json = (String) result;
			// AppUtil.isValidResponse judges the JSON, including the error strings built in
			// doInBackground.
			if(AppUtil.isValidResponse(json, activity)){

				JSONArray jsonArrayElement = null;
				try {
				
					JSONObject jsonObjFull = new JSONObject(json);
					// The merchant array comes as text under data and is parsed again; a missing
					// data key throws JSONException.
					jsonArrayElement = new JSONArray(jsonObjFull.getString("data"));
					
					// Cleared in place rather than replaced, so an adapter built on this same list
					// instance sees the new rows.
					if(activity.merchants == null){
						activity.merchants = new ArrayList<MerchantLocation>();
					}else{
						activity.merchants.clear();
					}
					
					for(int i=0; i<jsonArrayElement.length(); i++){
						// Each row is built in activity.selectedMerchant, which after the loop
						// refers to the last merchant. A missing string key throws JSONException,
						// which ends the loop and keeps the rows added so far.
						activity.selectedMerchant = new MerchantLocation();
						activity.selectedMerchant.setMerchantId(jsonArrayElement.getJSONObject(i).getString("merchantId"));
						activity.selectedMerchant.setMerchantName(jsonArrayElement.getJSONObject(i).getString("customerName"));
						activity.selectedMerchant.setAddress(jsonArrayElement.getJSONObject(i).getString("address"));
						activity.selectedMerchant.setOpenHours(jsonArrayElement.getJSONObject(i).getString("operationHour"));
						activity.selectedMerchant.setImageUrl(jsonArrayElement.getJSONObject(i).getString("photoUrl"));
						// Keys go to setters exactly as written: mapUrl to phone, tnc to email,
						// category to website, type to category and, below, village to logoUrl.
						activity.selectedMerchant.setPhone(jsonArrayElement.getJSONObject(i).getString("mapUrl"));
						activity.selectedMerchant.setEmail(jsonArrayElement.getJSONObject(i).getString("tnc"));
						activity.selectedMerchant.setWebsite(jsonArrayElement.getJSONObject(i).getString("category"));
						activity.selectedMerchant.setCategory(jsonArrayElement.getJSONObject(i).getString("type"));
						activity.selectedMerchant.setProvince(jsonArrayElement.getJSONObject(i).getString("province"));
						activity.selectedMerchant.setCity(jsonArrayElement.getJSONObject(i).getString("city"));
						activity.selectedMerchant.setDistrictName(jsonArrayElement.getJSONObject(i).getString("district"));
						activity.selectedMerchant.setLogoUrl(jsonArrayElement.getJSONObject(i).getString("village"));
						// A missing key gives 0. A present value that is not a number makes
						// Double.valueOf throw NumberFormatException, which ends the loop like a
						// JSONException.
						activity.selectedMerchant.setLatitude(
								(jsonArrayElement.getJSONObject(i).has("latitude") &&
								jsonArrayElement.getJSONObject(i).getString("latitude") != null) ?
										Double.valueOf(jsonArrayElement.getJSONObject(i).getString("latitude")) :
											Double.valueOf("0"));
						activity.selectedMerchant.setLongitude(
								(jsonArrayElement.getJSONObject(i).has("longitude") &&
								jsonArrayElement.getJSONObject(i).getString("longitude") != null) ?
										Double.valueOf(jsonArrayElement.getJSONObject(i).getString("longitude")) :
											Double.valueOf("0"));
						activity.selectedMerchant.setDistance(
								(jsonArrayElement.getJSONObject(i).has("distance") &&
								jsonArrayElement.getJSONObject(i).getString("distance") != null) ?
										Double.valueOf(jsonArrayElement.getJSONObject(i).getString("distance")) :
											Double.valueOf("0"));
						activity.merchants.add(activity.selectedMerchant);
				
					}
				} catch (JSONException | NumberFormatException e) {
					Log.e("JSONException", e.getMessage());
				}
			} else {
				// A rejected reply resets the stored position so the same spot is requested again
				// next time; activity.merchants keeps its old rows.
				activity.currentLatitude = 0;
				activity.currentLongitude = 0;
			}
			
			activity.adapter.notifyDataSetChanged();
		}
		
		// Remove progress dialog nih
		activity.progressDialog.dismiss();
	}
}
