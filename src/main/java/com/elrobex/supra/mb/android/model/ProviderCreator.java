/*
 * Parcelable.Creator behind Provider.CREATOR; it rebuilds a Provider through its Parcel
 * constructor and allocates null-filled Provider arrays.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProviderCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Provider(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Provider[size];
    }
}
