/*
 * Parcelable.Creator that rebuilds a ClassTrain through its Parcel constructor and allocates
 * null-filled ClassTrain arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClassTrainCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new ClassTrain(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new ClassTrain[size];
    }
}
