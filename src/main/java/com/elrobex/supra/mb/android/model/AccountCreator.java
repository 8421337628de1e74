/*
 * Parcelable.Creator that rebuilds an Account through its Parcel constructor and allocates
 * null-filled Account arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Account(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Account[size];
    }
}
