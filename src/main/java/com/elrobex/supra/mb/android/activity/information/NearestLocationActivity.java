/*
 * Lists nearby locations returned by a background NearestLocationTask and opens map directions to
 * the one the user taps. onCreate reads locationType, binds the locations list to a
 * NearestLocationAdapter and calls fetchLocations. That call shows a cancellable progress dialog
 * and starts the task, which reports back through onResult. onResult parses the JSON array into
 * LocationModel rows in the same list object the adapter holds, then dismisses the dialog and
 * refreshes the adapter. A result for request code 1 or a press of searchBtn fetches again.
 */
package com.elrobex.supra.mb.android.activity.information;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

public class NearestLocationActivity extends BaseListActivity implements View.OnClickListener, ResultCallback {
    DecimalFormat integerFormat = new DecimalFormat("#0");
    DecimalFormat decimalFormat = new DecimalFormat("#0.#");
    DecimalFormat roundedFormat = new DecimalFormat("#0");
	Handler handler = new Handler();
	
    double currentLongitude;
    double currentLatitude;
    int locationType;

    NearestLocationAdapter adapter;
    
    /**
     * The adapter is built on this same list instance, so onResult clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    List locations;
    
	LocationFinder locationTracker;
	ProgressDialog progressDialog;

	/** Asks the user whether to enable the disabled GPS. */
	static void showGpsDisabledDialog(final NearestLocationActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancellable, so the user must pick an option; yes goes to
		// NearestLocationSettingsListener and no goes to NearestLocationDismissListener.
		builder.setMessage(R.string.label_gpsDisabled).setCancelable(false)
				.setPositiveButton(R.string.select_ya, new NearestLocationSettingsListener(activity))
				.setNegativeButton(R.string.select_tidak, new NearestLocationDismissListener(activity));
		builder.create().show();
	}

	public final void fetchLocations() {
		final Resources resources = getResources();
		
		// The two true flags make the dialog indeterminate and cancellable, with
		// NearestLocationCancelListener handling a cancel. The field keeps the dialog so that
		// onResult can dismiss it later.
		progressDialog = ProgressDialog.show(this, 
				resources.getString(R.string.label_mohonTunggu), 
				resources.getString(R.string.label_cariLokasiSaatIn), true, true,
				new NearestLocationCancelListener(this));
		
				new NearestLocationTask(this).execute((Void)null);
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public final void onResult(final Object... result) {
    	//loading selesai..
    	String responseString = (String)result[0];
		// Parsing runs only for a response that AppUtil.isValidResponse accepts, but the dialog is
		// dismissed and the adapter refreshed in either case.
		if(AppUtil.isValidResponse(responseString, this)) {
			try {                   
		        final JSONArray out = new JSONArray(responseString);
	            
	            LocationModel d = null;
	            // Clearing before the loop makes each response replace the previous results. If a
	            // JSONException stops the loop partway, the rows added before the failure stay in
	            // the list.
	            if(locations == null) {
	            	locations = new ArrayList();
	            } else 
	            	locations.clear();
	            
	            for(int i = 0; i < out.length(); i++) {
		            d = new LocationModel();
					// Optional fields fall back to defaults: a missing id becomes 1, a missing
					// latitude or longitude 0, and a missing distance AppConstants.scale.
					// locationTypeId, city, description and street are required, and a missing one
					// throws JSONException.
					d.setId((out.getJSONObject(i).has("id") ? Long.valueOf(out.getJSONObject(i).getLong("id")) : Long.valueOf("1")));
					d.setLocationTypeId(Long.valueOf(out.getJSONObject(i).getLong("locationTypeId")));
					d.setCity(out.getJSONObject(i).getString("city"));
					if(out.getJSONObject(i).has("contactNumber"))
						d.setAddress(out.getJSONObject(i).getString("contactNumber"));
					d.setDescription(out.getJSONObject(i).getString("description"));
					d.setLatitude((out.getJSONObject(i).has("latitude") ? Double.valueOf(out.getJSONObject(i).getDouble("latitude")) : Double.valueOf("0")));
					d.setLongitude((out.getJSONObject(i).has("longitude") ? Double.valueOf(out.getJSONObject(i).getDouble("longitude")) : Double.valueOf("0")));
					d.setDistance((out.getJSONObject(i).has("distance") ? Double.valueOf(out.getJSONObject(i).getDouble("distance")) : AppConstants.scale));
					d.setStreet(out.getJSONObject(i).getString("street"));
					if(out.getJSONObject(i).has("province"))
						d.setEmail(out.getJSONObject(i).getString("province"));

					locations.add(d);
	            }
                } catch (final JSONException e) {
                	Log.e("JSONException", e.getMessage());
                }
		}
		
		progressDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		// Any result for request code 1 refetches, whatever the result code was.
		if(requestCode == 1) {
			fetchLocations();
		}
		
	}

    @Override
    public void onClick(final View v) {
    	if(v.getId() == R.id.searchBtn) {
    		fetchLocations();
    	}
	}
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationType = this.getIntent().getIntExtra("locationType", -1);
        setContentView(R.layout.nearest_location_page);
        
        locations = new ArrayList();
        adapter = new NearestLocationAdapter(this, this, locations);

		setListAdapter(adapter);
		
        locationTracker = new LocationFinder((LocationManager)getSystemService(Context.LOCATION_SERVICE));
        
        fetchLocations();
	}
	
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// The click position indexes locations directly, which lines up with the rows because the
		// adapter was built on this same list.
		final LocationModel selectedLocation = (LocationModel)locations.get(position);
		
    	// Locale.US makes %f print a dot as the decimal separator whatever the device locale, so a
    	// latitude of -6.2 is written as -6.200000 in the directions URL. The current coordinates
    	// are the start point and the tapped location is the destination.
    	final String directionUrl = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", Double.valueOf(currentLatitude), Double.valueOf(currentLongitude), selectedLocation.getLatitude(), selectedLocation.getLongitude());
		final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(directionUrl));
		startActivity(i);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
    }
}
