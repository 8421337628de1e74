/*
 * Holds a product name and up to four optional BigDecimal denominations, and moves them through an
 * Android Parcel as a five-slot string array. Any denomination may be absent. writeToParcel sends
 * null for it and the Parcel constructor then leaves that field null. A product with only the
 * first two denominations set therefore round-trips with the other two still unset.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ProductDenom implements Parcelable {

    private String productName;
    private BigDecimal denomination1;
    private BigDecimal denomination2;
    private BigDecimal denomination3;
    private BigDecimal denomination4;

    public ProductDenom() {

    }

    public ProductDenom(Parcel in) {
        String[] data = new String[5];
       
        in.readStringArray(data);
        this.productName = data[0];
        // Each slot is parsed only when present, because the BigDecimal string constructor throws
        // on null. Text such as "25.00" comes back with its scale, as 25.00.
        if (data[1] != null)
            this.denomination1 = new BigDecimal(data[1]);
        if (data[2] != null)
            this.denomination2 = new BigDecimal(data[2]);
        if (data[3] != null)
            this.denomination3 = new BigDecimal(data[3]);
        if (data[4] != null)
            this.denomination4 = new BigDecimal(data[4]);

    }

    public final String getProductName() {
        return productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final void setDenomination1(BigDecimal denom1) {
        this.denomination1 = denom1;
    }
    public final BigDecimal getDenomination1() {
        return this.denomination1;
    }
    public final void setDenomination2(BigDecimal denom2) {
        this.denomination2 = denom2;
    }
    public final BigDecimal getDenomination2() {
        return this.denomination2;
    }
    public final void setDenomination3(BigDecimal denom3) {
        this.denomination3 = denom3;
    }
    public final BigDecimal getDenomination3() {
        return this.denomination3;
    }
    public final void setDenomination4(BigDecimal denom4) {
        this.denomination4 = denom4;
    }
    public final BigDecimal getDenomination4() {
        return this.denomination4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The length must stay five to match the Parcel constructor's array, or readStringArray
        // throws.
        String[] data = new String[5];

        // productName is copied as text and may be null, since the constructor reads it back
        // without parsing.
        data[0] = this.productName;
        // unset denominations stay null so the parcel constructor skips them
        data[1] = this.denomination1 != null ? this.denomination1.toString() : null;
        data[2] = this.denomination2 != null ? this.denomination2.toString() : null;
        data[3] = this.denomination3 != null ? this.denomination3.toString() : null;
        data[4] = this.denomination4 != null ? this.denomination4.toString() : null;

        dest.writeStringArray(data);
    }
    
    public static final Creator CREATOR = new ProductDenomCreator();
}
