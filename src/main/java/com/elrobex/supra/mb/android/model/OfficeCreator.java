/*
 * Parcelable.Creator that rebuilds an Office through its Parcel constructor and allocates
 * null-filled Office arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OfficeCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Office(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Office[size];
    }
}
