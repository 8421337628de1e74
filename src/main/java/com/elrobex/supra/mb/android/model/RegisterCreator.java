/*
 * Parcelable.Creator behind Register.CREATOR; it rebuilds a Register through its Parcel
 * constructor and allocates null-filled Register arrays.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegisterCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Register(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Register[size];
    }
}
