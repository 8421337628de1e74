/*
 * Parcelable.Creator that rebuilds an Inbox through its Parcel constructor and allocates
 * null-filled Inbox arrays of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InboxCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new Inbox(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new Inbox[size];
    }
}
