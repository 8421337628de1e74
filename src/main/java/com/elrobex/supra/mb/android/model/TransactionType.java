/*
 * Transaction type with id, name and code, parcelled as one three-string array; the Parcel
 * constructor reads the slots in the order writeToParcel writes them.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionType implements Parcelable {

    private Long   id;
    private String name;
    private String code;

    public TransactionType() {
        super();
    }

    public static final Parcelable.Creator CREATOR = new TransactionTypeCreator();

    public TransactionType(Parcel in) {
        String[] data = new String[3];

        in.readStringArray(data);
        id = Long.parseLong(data[0]);
        name = data[1];
        code = data[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id.toString() needs a non-null id, and the no-argument constructor leaves id null, so
        // set it before parcelling.
        out.writeStringArray(new String[] { this.id.toString(), this.name, this.code });
    }

}
