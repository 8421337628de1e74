/*
 * Parcelable.Creator that rebuilds a Transaction through its Parcel constructor and allocates
 * null-filled Transaction arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Transaction(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Transaction[size];
    }
}
