package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PortfolioView; calls its two-argument constructor with the parcel and a zero byte.
 */
final class PortfolioViewCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new PortfolioView(in, (byte) 0);
    }

    @Override
	public final Object[] newArray(int size) {
        return new PortfolioView[size];
    }
}
