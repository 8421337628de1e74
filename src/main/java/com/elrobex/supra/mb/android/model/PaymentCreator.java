/*
 * Parcelable.Creator that rebuilds a Payment through its Parcel constructor and allocates
 * null-filled Payment arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Payment(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Payment[size];
    }
}
