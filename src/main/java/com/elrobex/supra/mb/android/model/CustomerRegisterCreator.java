/*
 * Parcelable.Creator that rebuilds a CustomerRegister through its Parcel constructor and allocates
 * null-filled CustomerRegister arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomerRegisterCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new CustomerRegister(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new CustomerRegister[size];
    }
}
