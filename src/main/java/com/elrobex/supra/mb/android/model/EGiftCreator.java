/*
 * Parcelable.Creator that rebuilds an EGift through its Parcel constructor and allocates
 * null-filled EGift arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EGiftCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new EGift(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new EGift[size];
    }
}
