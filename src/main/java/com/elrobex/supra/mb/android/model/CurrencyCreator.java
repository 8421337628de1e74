/*
 * Parcelable.Creator that rebuilds a Currency through its Parcel constructor and allocates
 * null-filled Currency arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CurrencyCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Currency(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Currency[size];
    }
}
