/*
 * Parcelable.Creator that rebuilds a Bank through its Parcel constructor and allocates null-filled
 * Bank arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BankCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Bank(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Bank[size];
    }
}
