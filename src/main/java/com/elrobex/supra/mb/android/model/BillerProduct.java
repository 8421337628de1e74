/*
 * Biller product record parceled as seven strings: id and billerId first, then the product code,
 * name, type, provider code and detail, all read back by index in the same order.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BillerProduct implements Parcelable
{
	private Long id;
	private Long billerId;
	private String productCode;
	private String productName;
	private String productType;
	private String providerCode;
	private String detail;
	public static final Parcelable.Creator CREATOR = new BillerProductCreator();

	public BillerProduct() {
	}

	public BillerProduct(Parcel in) {
		String[] data = new String[7];
		in.readStringArray(data);

		this.id = Long.parseLong(data[0]);
		this.billerId = Long.parseLong(data[1]);
		this.productCode = data[2];
		this.productName = data[3];
		this.productType = data[4];
		this.providerCode = data[5];
		this.detail = data[6];
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Unlike Biller, both id and billerId are converted without a null fallback, and the
		// reader parses both with Long.parseLong.
		dest.writeStringArray(new String[] { id.toString(), billerId.toString(),
				productCode, productName, productType, providerCode, detail });
	}
}
