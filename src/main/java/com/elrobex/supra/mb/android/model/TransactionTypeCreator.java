/*
 * Parcelable.Creator behind TransactionType.CREATOR; it rebuilds a TransactionType through its
 * Parcel constructor and allocates null-filled TransactionType arrays.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionTypeCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new TransactionType(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new TransactionType[size];
    }
}
