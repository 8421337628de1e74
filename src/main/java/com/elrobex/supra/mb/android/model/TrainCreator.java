/*
 * Parcelable.Creator that rebuilds a Train through its Parcel constructor and allocates
 * null-filled Train arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Train(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Train[size];
    }
}
