/*
 * Lists merchants near the user, refetched on demand, and shows a detail dialog with a directions
 * button for the merchant the user taps. fetchMerchants shows a cancellable progress dialog and
 * starts NearestLocationMerchantTask, which reports back through onResult. requestMode decides how
 * that reply is read: 1 as an object whose result field holds the merchant array, 2 as a single
 * set of opening hours written into openingHours and shown in a MerchantDialog. The hosting
 * LocationMerchantActivity writes radius directly before it calls fetchMerchants.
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
import com.elrobex.supra.mb.android.component.MerchantDialog;
import com.elrobex.supra.mb.android.location.LocationFinder;
import com.elrobex.supra.mb.android.model.MerchantLocation;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearestLocationMerchantActivity extends BaseListActivity implements View.OnClickListener, ResultCallback {
	
	MerchantLocationAdapter adapter;
	
	/**
	 * Set by onListItemClick and read by the dialog's directions button, whose destination is this
	 * merchant's coordinates.
	 */
	MerchantLocation selectedMerchant;
	/**
	 * onResult writes the requestMode 2 reply into this object, so it must already be assigned
	 * before such a reply arrives.
	 */
	MerchantLocation openingHours;
	
	List merchants;
	
	LocationFinder locationTracker;	
	ProgressDialog progressDialog;

	/**
	 * Selects the reply format onResult expects. Any value other than 1 or 2 skips parsing but
	 * still dismisses the dialog and refreshes the list.
	 */
	int requestMode;

	private int locationType;
	private MerchantDialog detailDialog;	
	/**
	 * Radius text as typed in the host's dialog, stored with no conversion.
	 */
	public String radius;
	    
    private DecimalFormat integerFormat = new DecimalFormat("#0");
    private DecimalFormat decimalFormat = new DecimalFormat("#0.#");
    private DecimalFormat roundedFormat = new DecimalFormat("#0");
	Handler handler = new Handler();
	
    double currentLongitude;
    double currentLatitude;

	/** Asks the user whether to enable the disabled GPS. */
	static void showGpsDisabledDialog(final NearestLocationMerchantActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancellable; yes goes to LocationSettingsClickListener and no goes to
		// NearestLocationMerchantCancelClickListener.
		builder.setMessage(R.string.label_gpsDisabled).setCancelable(false)
				.setPositiveButton(R.string.select_ya, new LocationSettingsClickListener(activity))
				.setNegativeButton(R.string.select_tidak, new NearestLocationMerchantCancelClickListener(activity));
		builder.create().show();
	}
	
	public final void fetchMerchants() {
		final Resources resources = getResources();
		
		// Indeterminate and cancellable, with NearestLocationMerchantCancelListener handling a
		// cancel; onResult dismisses the dialog through this field.
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.label_mohonTunggu),
				resources.getString(R.string.label_cariLokasiSaatIn), true, true,
				new NearestLocationMerchantCancelListener(this));
		new NearestLocationMerchantTask(this).execute((Void)null);
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public final void onResult(final Object... result) {
    	//loading selesai..
    	String responseString = (String)result[0];
		if(AppUtil.isValidResponse(responseString, this)) {
			try {                   
				// In mode 1 the array is read with getString and parsed a second time, so the
				// result field can hold either a JSON array or its text form.
				if(requestMode == 1) {
	                final JSONObject obj = new JSONObject(responseString);
	                
			        final JSONArray out = new JSONArray(obj.getString("result"));
		            
		            MerchantLocation d = null;
		            // The list is cleared and refilled in place because MerchantLocationAdapter
		            // holds this same instance.
		            if(merchants == null) {
		            	merchants = new ArrayList();
		            } else 
		            	merchants.clear();
		            
		            for(int i = 0; i < out.length(); i++) {
			            d = new MerchantLocation();
			            d.setMerchantId((out.getJSONObject(i).has("merchantId") ? out.getJSONObject(i).getString("merchantId") : "0"));
			            d.setMerchantId(out.getJSONObject(i).getString("merchantId"));
			    		// Every field read with getString is required: a missing key throws
			    		// JSONException, which ends the loop and keeps only the rows already
			    		// added.
			    		d.setMerchantName(out.getJSONObject(i).getString("customerName"));
			    		d.setAddress(out.getJSONObject(i).getString("addres"));
			    		d.setOpenHours(out.getJSONObject(i).getString("operationHour"));
			    		d.setImageUrl(out.getJSONObject(i).getString("photoUrl"));
			    		d.setPhone(out.getJSONObject(i).getString("mapUrl"));
			    		d.setEmail(out.getJSONObject(i).getString("tnc"));
			    		d.setWebsite(out.getJSONObject(i).getString("category"));
			    		d.setCategory(out.getJSONObject(i).getString("type"));
			    		d.setProvince(out.getJSONObject(i).getString("province"));
			    		d.setCity(out.getJSONObject(i).getString("city"));
			    		d.setDistrictName(out.getJSONObject(i).getString("district"));
			    		d.setLogoUrl(out.getJSONObject(i).getString("village"));
			    		// A missing key, JSON null or text that is not a
			    		// number gives 0.
			    		d.setLatitude(out.getJSONObject(i).optDouble("latitude", 0));
			    		d.setLongitude(out.getJSONObject(i).optDouble("longitude", 0));
			    		d.setDistance(out.getJSONObject(i).optDouble("distance", 0));
		
			    		merchants.add(d);
		            }
				} else if(requestMode == 2) {
					// In mode 2 the reply is a flat object with one open time and one close time
					// per weekday, all required. The fourteen values are stored through
					// openingHours' general-purpose setters, and a new MerchantDialog is then
					// built from that object.
					final JSONObject objHour = new JSONObject(responseString);
			
					openingHours.setPostalCode(objHour.getString("monOpen"));
					openingHours.setRegion(objHour.getString("monClose"));
					openingHours.setCountry(objHour.getString("tueOpen"));
					openingHours.setZone(objHour.getString("tueClose"));
					openingHours.setBranchCode(objHour.getString("wedOpen"));
					openingHours.setStatus(objHour.getString("wedClose"));
					openingHours.setType(objHour.getString("thuOpen"));
					openingHours.setSubtype(objHour.getString("thuClose"));
					openingHours.setNotes(objHour.getString("friOpen"));
					openingHours.setTag(objHour.getString("friClose"));
					openingHours.setCreatedBy(objHour.getString("satOpen"));
					openingHours.setUpdatedBy(objHour.getString("satClose"));
					openingHours.setCreatedDate(objHour.getString("sunOpen"));
					openingHours.setUpdatedDate(objHour.getString("sunClose"));
					
			        detailDialog = new MerchantDialog(this, openingHours);
			        
			        // Each new dialog gets its submit button rewired, because onClick compares the
			        // clicked view with the current detailDialog's button.
			        detailDialog.getSubmitButton().setOnClickListener(this);
			        
                    detailDialog.show();
				}
            } catch (final JSONException e) {
            	Log.e("JSONException", e.getMessage());
            }
		}
		
		// Runs after every reply, valid or not, so the progress dialog closes once each callback
		// finishes.
		progressDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		if(requestCode == 1) {
			fetchMerchants();
		}
		
	}
	
    @Override
    public void onClick(final View v) {
    	// searchBtn is handled first and returns, so the comparison with the detail dialog's
    	// button only runs for other views.
    	if(v.getId() == R.id.searchBtn) {
    		fetchMerchants();
    		
    		return;
    	}
    	// Matched by reference against the current dialog's button. Locale.US keeps a dot as the
    	// decimal separator in the coordinates, so a latitude of -6.2 is written as -6.200000.
    	if(v == detailDialog.getSubmitButton()) {
 	    	//Membuat URI Untuk direction dari current location ke tujuan
	    	String directionURL = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", Double.valueOf(currentLatitude), Double.valueOf(currentLongitude), selectedMerchant.getLatitude(), selectedMerchant.getLongitude());
            
    		// Create an Intent with action as ACTION_VIEW
    	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(directionURL));
    	    // Pass the intent to startActivity()
    	    startActivity(i);

		}
	}
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Is -1 when absent; LocationMerchantTabActivity's caller value arrives here through the
		// tab intent.
		locationType = this.getIntent().getIntExtra("locationType", -1);
        setContentView(R.layout.nearest_location_page);
        
        // The adapter keeps this list instance, and onResult refills it in mode 1.
        merchants = new ArrayList();
        adapter = new MerchantLocationAdapter(this, this, merchants);

		setListAdapter(adapter);
		
        locationTracker = new LocationFinder((LocationManager)getSystemService(Context.LOCATION_SERVICE));

        fetchMerchants();
	}
    
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// Stored before the dialog is built so that the directions button uses this merchant's
		// coordinates as the destination.
		selectedMerchant = (MerchantLocation)merchants.get(position);
		
        detailDialog = new MerchantDialog(this, selectedMerchant);
        
        detailDialog.getSubmitButton().setOnClickListener(this);
        
        detailDialog.show();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
    }
}
