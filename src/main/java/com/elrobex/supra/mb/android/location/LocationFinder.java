/*
 * Finds the device location through LocationManager. requestLocation makes one FinderListener per
 * provider and posts a LocationUpdateTask to the given Handler to register them. The first fix is
 * stored in lastLocation and unregisters both listeners. getLastLocation prefers that fix and
 * otherwise asks the enabled providers for their last known location.
 */
package com.elrobex.supra.mb.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.List;

public final class LocationFinder
{
	LocationManager locationManager;
	/**
	 * Written by FinderListener on the thread that delivers updates and read by requestLocation
	 * and getLastLocation, hence volatile.
	 */
	volatile Location lastLocation;
	LocationListener networkListener;
	LocationListener gpsListener;

	public LocationFinder(LocationManager locationManager)
	{
		this.locationManager = locationManager;
		networkListener = null;
		gpsListener = null;
	}

	public final Location requestLocation(Handler handler)
	{
		locationManager.isProviderEnabled("gps");
		networkListener = new FinderListener(this);
		gpsListener = new FinderListener(this);
		// Registration happens later, on the handler's thread, so the value returned below is
		// whatever lastLocation held before this call: null until an earlier request has received
		// a fix.
		handler.post(new LocationUpdateTask(this));
		
		return lastLocation;
    }
    
    public final LocationManager getLocationManager() {
		return locationManager;
	}
    
    public final boolean isListening() {
    	return networkListener != null 
    			&& gpsListener != null;
    }

	public final Location getLastLocation() {
		// If an update has been received, return it
		if(lastLocation != null) {
			return lastLocation;
			
		// If not, find the last known location
		} else {
			List<String> providers = locationManager.getProviders(true);
			Location result = null;
			
			// Walk the enabled providers from last to first and take the first known location
			for(int i = providers.size()-1; i >= 0; --i) {
				if(result == null) {
					result = locationManager.getLastKnownLocation(providers.get(i));
				}
			}
			return result;
		}
	}
	
    public final void stopListening()
    {
        if(networkListener != null)
            locationManager.removeUpdates(networkListener);
        if(gpsListener != null)
            locationManager.removeUpdates(gpsListener);
        // Clearing both references makes isListening false and turns a repeated call into a no-op.
        networkListener = null;
        gpsListener = null;
    }
}
