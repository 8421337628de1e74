/*
 * Receives location updates for a LocationFinder, keeping the first fix and then stopping updates
 * for both providers.
 */
package com.elrobex.supra.mb.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class FinderListener
    implements LocationListener
{

    public FinderListener(LocationFinder finder)
    {
        this.finder = finder;
    }

    public final void onLocationChanged(Location location)
    {
        // The network and gps listeners both run this path, so whichever provider reports first
        // wins, and stopListening unregisters the other one as well.
        finder.lastLocation = location;
        finder.stopListening();
    }

    public final void onProviderDisabled(String s)
    {
    }

    public final void onProviderEnabled(String s)
    {
    }

    public final void onStatusChanged(String s, int i, Bundle bundle)
    {
    }

    final LocationFinder finder;
}
