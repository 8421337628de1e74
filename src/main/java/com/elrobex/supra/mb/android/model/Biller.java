/*
 * Biller record parceled as four strings in the order id, categoryId, name, code, and read back by
 * index.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Biller implements Parcelable
{

	private Long id;
	private Long categoryId;
	private String name;
	private String code;
	public static final Parcelable.Creator CREATOR = new BillerCreator();

	public Biller() {
	}

	public Biller(Parcel in) {
		String[] data = new String[4];
		in.readStringArray(data);

		this.id = Long.parseLong(data[0]);
		this.categoryId = Long.parseLong(data[1]);
		this.name = data[2];
		this.code = data[3];
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// A null categoryId is written as "0", so it comes back as 0 rather than null; id has no
		// such fallback and must be set before parceling.
		dest.writeStringArray(new String[] { id.toString(),
				categoryId != null ? categoryId.toString() : "0", name, code });
	}
}
