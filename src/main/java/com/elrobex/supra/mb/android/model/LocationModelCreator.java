/*
 * Parcelable.Creator that rebuilds a LocationModel through its Parcel constructor and allocates
 * null-filled LocationModel arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationModelCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new LocationModel(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new LocationModel[size];
    }
}
