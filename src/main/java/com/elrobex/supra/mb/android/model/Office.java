/*
 * Carries an office's id, name, code and contact and status text through an Android Parcel as a
 * seven-slot string array. Writing and reading use the same slot order.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Office implements Parcelable {

    private Long id;
    private String name;
    private String code;
    private String address;
    private String phone;
    private String email;
    private String status;
    
    public Office() {
    	
    }
    
    public Office(Parcel in) {
        String[] data = new String[7];

        in.readStringArray(data);
        // Slot 0 must hold the decimal text written from a non-null id. parseLong throws
        // NumberFormatException on null or any other text.
        this.id = Long.parseLong(data[0]);
        this.name = data[1];
        this.code = data[2];
        this.address = data[3];
        this.phone = data[4];
        this.email = data[5];
        this.status = data[6];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[7];

        // toString needs a non-null id, so setting the id is a precondition for parceling.
        data[0] = this.id.toString();
        data[1] = this.name;
        data[2] = this.code;
        data[3] = this.address;
        data[4] = this.phone;
        data[5] = this.email;
        data[6] = this.status;

        dest.writeStringArray(data);
    }

    public static final Creator CREATOR = new OfficeCreator();
}
