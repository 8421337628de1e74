/*
 * Parcelable.Creator that rebuilds a MerchantLocation through its Parcel constructor and allocates
 * null-filled MerchantLocation arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MerchantLocationCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new MerchantLocation(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new MerchantLocation[size];
    }
}
