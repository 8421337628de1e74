/*
 * Train class record with id, name, code, category and description. It is parceled as five strings
 * in that order, and the Parcel constructor reads them back by index, parsing only the id.
 * Alongside the plain accessors sit four getters that present the same fields under different
 * names.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassTrain implements Parcelable
{

	private Long id;
	private String name;
	private String code;
	private String category;
	private String description;
	public static final Parcelable.Creator CREATOR = new ClassTrainCreator();

	/**
	 * Leaves id null; setId must be called before parceling, since writeToParcel calls
	 * id.toString().
	 */
	public ClassTrain() {
	}

	public ClassTrain(Parcel in) {
		String[] data = new String[5];
		in.readStringArray(data);

		this.id = Long.parseLong(data[0]);
		this.name = data[1];
		this.code = data[2];
		this.category = data[3];
		this.description = data[4];
	}

	public final String getName() {
		return name;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { id.toString(), name, code, category, description });
	}

	// The class list's names for the same fields: class name in description, subclass in name,
	// seats left in category, adult fare in code.
	public final String getClassName() {
		return description;
	}

	public final String getSubclass() {
		return name;
	}

	public final String getAvailableSeats() {
		return category;
	}

	/**
	 * Returns the code string unparsed, so a fare comes back as the same text it was stored with;
	 * for example, "150000" stays "150000".
	 */
	public final String getPrice() {
		return code;
	}
}
