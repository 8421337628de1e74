/*
 * Parcelable.Creator that rebuilds a ProductDenom through its Parcel constructor and allocates
 * null-filled ProductDenom arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductDenomCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new ProductDenom(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new ProductDenom[size];
    }
}
