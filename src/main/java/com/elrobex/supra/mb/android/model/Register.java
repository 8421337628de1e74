/*
 * Registration flag and phone parcelled as a two-string array with the flag first; the Parcel
 * constructor reads the slots in the order writeToParcel writes them.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Register implements Parcelable {

    private boolean registered;
    private String  phone;

    public Register() {
        super();
    }

    public static final Parcelable.Creator CREATOR = new RegisterCreator();

    public Register(Parcel in) {
        String[] data = new String[2];

        in.readStringArray(data);
        // Boolean.valueOf yields true only for "true" in any letter case, so a null or any other
        // text reads as false.
        registered = Boolean.valueOf(data[0]);
        phone = data[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[] { String.valueOf(this.registered), this.phone });
    }
}
