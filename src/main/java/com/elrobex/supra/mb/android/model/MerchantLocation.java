/*
 * Holds a merchant outlet's identity, contact, coordinate, classification and audit text, and
 * moves it between Android components. writeToParcel flattens every field into one string array by
 * fixed slot, and the Parcel constructor reads the same slots back. Only latitude, longitude and
 * distance are typed, so only they are converted to text on write and parsed on read; every other
 * slot is copied unchanged. The setters and getters touch only their own field, so nothing is
 * checked until the object is written or read.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable merchant location carried as a 31-slot string array. Both array lengths must stay
 * equal.
 */
public class MerchantLocation implements Parcelable {

	private String merchantId;
	private String merchantName;
	private String address;
	private String phone;
	private	String city;
	private	String province;
	/**
	 * Boxed Double with no default. writeToParcel calls toString on it, so it must be set before
	 * parceling.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * Has no default either and is parceled the same way as the coordinates, so setDistance must
	 * run before writing.
	 */
	private Double distance;
	private String email;
	private	String website;
	private String category;
	private String openHours;
	private String description;
	private String imageUrl;
	private String logoUrl;
	private String postalCode;
	private String region;
	private String country;
	private	String zone;
	private String branchCode;
	private	String status;
	private String type;
	private String subtype;
	private String notes;
	private String tag;
	private String createdBy;
	private	String updatedBy;
	private String createdDate;
	private	String updatedDate;
	/**
	 * Last slot, index 30. A new field appended after it needs both array sizes raised to 32.
	 */
	private String districtName;

	
    public MerchantLocation() {

    }
    
	/**
	 * The slot order mirrors writeToParcel one for one, from merchantId at 0 to districtName at 30.
	 * Only slots 4 to 6 are parsed. They must hold numeric text, because parseDouble throws on
	 * null or malformed input.
	 */
	public MerchantLocation(Parcel in) {
        // Must stay 31; readStringArray throws a RuntimeException when this length differs from
        // the count written.
        String[] data = new String[31];

        in.readStringArray(data);
        this.merchantId = data[0];
		this.address = data[1];
		this.city = data[2];
		this.province = data[3];
		// Latitude is read from slot 4 before longitude from slot 5, although the fields declare
		// longitude first. The slot order, not the declaration order, decides which value lands
		// where.
		this.latitude = Double.parseDouble(data[4]);
		this.longitude = Double.parseDouble(data[5]);
	    this.distance=Double.parseDouble(data[6]);
		this.phone=data[7];
		this.email=data[8];
		this.website=data[9];
		this.category=data[10];
		this.openHours=data[11];
		this.description=data[12];
		this.imageUrl=data[13];
		this.logoUrl=data[14];
		this.postalCode=data[15];
		this.region=data[16];
		this.country=data[17];
		this.zone=data[18];
		this.branchCode=data[19];
		this.status=data[20];
		this.type=data[21];
		this.subtype=data[22];
		this.notes=data[23];
		this.tag=data[24];
		this.createdBy=data[25];
		this.updatedBy=data[26];
		this.createdDate=data[27];
		this.updatedDate=data[28];
		// merchantName sits at slot 29, not next to merchantId. Moving it means changing the index
		// here and in writeToParcel together.
		this.merchantName=data[29];
		this.districtName=data[30];

	}    
	
	public final void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}	
	
	public final String getMerchantName() {
		return merchantName;
	}
	
	public final void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}		
	
	public final String getAddress() {
		return this.address;
	}	

	public final void setLongitude(Double longitude) {
		this.longitude = longitude;
	}	
	
	public final void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}	
	
	public final String getCity() {
		return this.city;
	}

	public final void setDistance(Double distance) {
		this.distance = distance;
	}	
	
	public final void setAddress(String address) {
		this.address = address;
	}	
	
	public final Double getLatitude() {
		return this.latitude;
	}	

	public final void setCity(String city) {
		this.city = city;
	}
	
	public final Double getLongitude() {
		return this.longitude;
	}
	
	public final void setProvince(String province) {
		this.province = province;
	}	

	public final String getProvince() {
		return this.province;
	}

	public final void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public final String getDistrictName() {
		return this.districtName;
	}
	
	public final Double getDistance() {
		return this.distance;
	}
	
	public final void setPhone(String phone) {
		this.phone = phone;
	}	
	
	public final String getOpenHours() {
		return this.openHours;
	}	
	
	public final void setEmail(String email) {
		this.email = email;
	}		
	
	public final String getDescription() {
		return this.description;
	}
	
	public final void setWebsite(String website) {
		this.website = website;
	}		

	public final void setCategory(String category) {
		this.category = category;
	}	
	
	public final void setOpenHours(String openHours) {
		this.openHours = openHours;
	}	
	
	public final void setDescription(String description) {
		this.description = description;
	}	
	
	public final void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}	
	
	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}		
	
	public final void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}			
	
	public final void setRegion(String region) {
		this.region = region;
	}	
	
	public final void setCountry(String country) {
		this.country = country;
	}	
	
	public final void setZone(String zone) {
		this.zone = zone;
	}	
	
	public final void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}	
	
	public final void setStatus(String status) {
		this.status = status;
	}	
	
	public final void setType(String type) {
		this.type = type;
	}	
	
	public final void setSubtype(String subtype) {
		this.subtype = subtype;
	}	
	
	public final void setNotes(String notes) {
		this.notes = notes;
	}
	
	public final void setTag(String tag) {
		this.tag = tag;
	}	
	
	public final void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}	
	
	public final void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}	
	
	public final void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}		
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 String[] data = new String[31];
	        // Text slots may be null; writeStringArray sends null entries and readStringArray
	        // returns them as null.
	        data[0] = this.merchantId;
			data[1] =this.address;
			data[2] = this.city;
			data[3] = this.province;
			// Double.toString gives text such as "-6.2", or "1.0E-4" for small values. parseDouble
			// reads both back to the exact same double, so the coordinates survive unchanged.
			data[4] = this.latitude.toString();
			data[5] = this.longitude.toString();
			// A null distance throws NullPointerException here, so setDistance must have been
			// called before the object is parceled.
			data[6] = this.distance.toString();
			data[7] = this.phone;
			data[8] = this.email;
			data[9] = this.website;
			data[10] = this.category;
			data[11] = this.openHours;
			data[12] = this.description;
			data[13] = this.imageUrl;
			data[14] = this.logoUrl;
			data[15] = this.postalCode;
			data[16] = this.region;
			data[17] = this.country;
			data[18] = this.zone;
			data[19] = this.branchCode;
			data[20] = this.status;
			data[21] = this.type;
			data[22] = this.subtype;	
			data[23] = this.notes;
			data[24] = this.tag;			
			data[25] = this.createdBy;
			data[26] = this.updatedBy;
			data[27] = this.createdDate;			
			data[28] = this.updatedDate;						
			data[29] = this.merchantName;
			data[30] = this.districtName;
	        // writeStringArray records the length, 31, followed by each entry, and the
	        // constructor's array must match that length.
	        dest.writeStringArray(data);
	}
	
    /**
     * Android finds this public static field by name when it rebuilds a MerchantLocation from a
     * parcel.
     */
    public static final Creator CREATOR = new MerchantLocationCreator();
}
