/*
 * Currency record with id, code, name and symbol, parceled as four strings in that order; the
 * Parcel constructor parses index 0 back to a Long and copies the rest.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Currency implements Parcelable
{
	private Long id;
	private String code;
	private String name;
	private String symbol;
	public static final Parcelable.Creator CREATOR = new CurrencyCreator();

	/**
	 * id stays null here, and writeToParcel calls id.toString(), so it must be filled first.
	 */
	public Currency() {
	}

	public Currency(Parcel in) {
		String[] data = new String[4];
		in.readStringArray(data);

		this.id = Long.parseLong(data[0]);
		this.code = data[1];
		this.name = data[2];
		this.symbol = data[3];
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { id.toString(), code, name, symbol });
	}
}
