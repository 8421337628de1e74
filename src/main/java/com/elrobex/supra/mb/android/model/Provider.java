/*
 * Provider record parcelled as one three-string array of id, name and code; the Parcel constructor
 * and writeToParcel must keep that slot order.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Provider implements Parcelable {

    private Long   providerId;
    private String name;
    private String code;

    public Provider() {
        super();
    }

    public static final Parcelable.Creator CREATOR = new ProviderCreator();

    public Provider(Parcel in) {
        String[] data = new String[3];

        in.readStringArray(data);
        // Long.parseLong throws NumberFormatException if the id slot is null or not a number.
        providerId = Long.parseLong(data[0]);
        name = data[1];
        code = data[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[] { this.providerId.toString(), this.name, this.code });
    }
}
