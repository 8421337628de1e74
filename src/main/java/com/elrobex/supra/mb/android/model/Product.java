/*
 * Carries a product's code, name and description through an Android Parcel as a three-slot string
 * array. Every slot is plain text, so any of them may be null and no parsing can fail.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private String code;
    private String name;
    private String description;

    public Product() {

    }

    public Product(Parcel in) {
        String[] data = new String[3];

        // The array passed in must have three slots, the length writeToParcel writes, or
        // readStringArray throws a RuntimeException.
        in.readStringArray(data);
        this.code = data[0];
        this.name = data[1];
        this.description = data[2];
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
    
	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[3];

        data[0] = this.code;
        data[1] = this.name;
        data[2] = this.description;

        dest.writeStringArray(data);
    }

    public static final Creator CREATOR = new ProductCreator();
}
