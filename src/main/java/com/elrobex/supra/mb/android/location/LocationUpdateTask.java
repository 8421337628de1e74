package com.elrobex.supra.mb.android.location;

final class LocationUpdateTask implements Runnable
{

    LocationUpdateTask(LocationFinder finder)
    {
        this.finder = finder;
    }

    /**
     * Runs on the handler's thread; a minimum time of 0 and a minimum distance of 0 ask both
     * providers for every update. A provider the device lacks is skipped, since registering for
     * it throws.
     */
    public final void run()
    {
        if (finder.locationManager.getAllProviders().contains("network"))
            finder.locationManager.requestLocationUpdates("network", 0L, 0.0F, finder.networkListener);
        if (finder.locationManager.getAllProviders().contains("gps"))
            finder.locationManager.requestLocationUpdates("gps", 0L, 0.0F, finder.gpsListener);
    }

    final LocationFinder finder;
}
