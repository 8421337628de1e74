/*
 * Parcelable.Creator that rebuilds a BillerProduct through its Parcel constructor and allocates
 * null-filled BillerProduct arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BillerProductCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new BillerProduct(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new BillerProduct[size];
    }
}
