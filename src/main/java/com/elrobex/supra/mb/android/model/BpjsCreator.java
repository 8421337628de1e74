/*
 * Parcelable.Creator that rebuilds a Bpjs through its Parcel constructor and allocates null-filled
 * Bpjs arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BpjsCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Bpjs(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Bpjs[size];
    }
}
