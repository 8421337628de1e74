/*
 * Parcelable.Creator that rebuilds a Biller through its Parcel constructor and allocates
 * null-filled Biller arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BillerCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Biller(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Biller[size];
    }
}
