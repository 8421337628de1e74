/*
 * Bank code and name, parceled as a two-element string array: writeToParcel writes code then name,
 * and the Parcel constructor reads them back in that order.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bank implements Parcelable
{
	private String code;
	private String name;
	public static final Parcelable.Creator CREATOR = new BankCreator();

	/**
	 * Leaves both fields null; Parcel.writeStringArray accepts null elements, so such a Bank still
	 * parcels.
	 */
	public Bank() {
	}

	public Bank(Parcel in) {
		String[] data = new String[2];
		in.readStringArray(data);

		this.code = data[0];
		this.name = data[1];
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { code, name });
	}
}
