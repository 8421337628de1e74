/*
 * Carries a customer's registration details, an id plus seven text fields, across Android
 * component boundaries as a Parcelable. writeToParcel packs the fields into an eight-slot string
 * array in a fixed order. The Parcel constructor reads an array of the same length and unpacks it
 * slot by slot, so the two index orders must stay identical. readStringArray rejects a parcel
 * whose array length differs from the array passed in.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerRegister implements Parcelable {
    /**
     * Must be non-null before parceling, because writeToParcel turns it into text with toString
     * and the reader expects a number in slot 0.
     */
    private Long id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String country;

    public CustomerRegister() {

    }

    public CustomerRegister(Parcel in) {
        String[] data = new String[8];

        in.readStringArray(data);
        // parseLong restores the decimal text written from id, so "42" becomes 42L. A null or
        // non-numeric slot 0 throws NumberFormatException.
        this.id = Long.parseLong(data[0]);
        this.firstName = data[1];
        this.lastName = data[2];
        this.email = data[3];
        this.phone = data[4];
        this.address = data[5];
        this.city = data[6];
        this.country = data[7];
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setLastName(String lastname) {
        this.lastName = lastname;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getEmail() {
        return email;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return address;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getCity() {
        return city;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getCountry() {
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[8];

        // toString on a null id throws here, so setId must run before the object is written.
        data[0] = id.toString();
        data[1] = this.firstName;
        data[2] = this.lastName;
        data[3] = this.email;
        data[4] = this.phone;
        data[5] = this.address;
        data[6] = this.city;
        data[7] = this.country;

        dest.writeStringArray(data);
    }

    /**
     * Android finds this public static field by name when it rebuilds instances of this class from
     * a parcel.
     */
    public static final Creator CREATOR = new CustomerRegisterCreator();
}
