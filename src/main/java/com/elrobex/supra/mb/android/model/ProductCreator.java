/*
 * Parcelable.Creator that rebuilds a Product through its Parcel constructor and allocates
 * null-filled Product arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Product(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Product[size];
    }
}
