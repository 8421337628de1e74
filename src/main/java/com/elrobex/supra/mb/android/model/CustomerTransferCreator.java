/*
 * Parcelable.Creator that rebuilds a CustomerTransfer through its Parcel constructor and allocates
 * null-filled CustomerTransfer arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomerTransferCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new CustomerTransfer(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new CustomerTransfer[size];
    }
}
