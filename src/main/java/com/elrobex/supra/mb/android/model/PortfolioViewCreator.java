/*
 * Unparcelling is handed entirely to PortfolioView's Parcel constructor, so the read order lives
 * there; newArray returns a null-filled PortfolioView array of the requested size.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PortfolioView; rebuilds it from the parcel.
 */
final class PortfolioViewCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel in) {
        return new PortfolioView(in);
    }

    @Override
	public final Object[] newArray(int size) {
        return new PortfolioView[size];
    }
}
