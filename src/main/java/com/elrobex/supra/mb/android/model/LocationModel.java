package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable location sent as a twelve-slot string array. Latitude and longitude start at 0.0, while
 * radius has no default.
 */
public class LocationModel implements Parcelable{

	Long id;
	Long parentId;
	String name;
	String address;
	String city;
	String phone;
	String description;
	String street;
	String email;
	Double latitude=0.0;
	Double longitude=0.0;
	Double radius;
	
	public LocationModel(){
		
	}
	
	/**
	 * The slot order must match writeToParcel: id, name, address, city, latitude, longitude,
	 * phone, email, radius, description, street, parentId. The latitude, longitude and radius
	 * slots go through Double.parseDouble, so "-6.2" restores -6.2, and a null slot throws.
	 */
	public LocationModel(Parcel in) {
        String[] data = new String[12];

        in.readStringArray(data);
        this.id = Long.parseLong(data[0]);
		this.name = data[1];
		this.address = data[2];
		this.city = data[3];
		this.latitude = Double.parseDouble(data[4]);
		this.longitude = Double.parseDouble(data[5]);
		this.phone=data[6];
		this.email=data[7];
		this.radius=Double.parseDouble(data[8]);
		this.description=data[9];
		this.street=data[10];
		this.parentId=data[11] == null ? null : Long.valueOf(data[11]);
	}
	public final String getName() {
		return name;
	}
	public final void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public final void setId(Long id) {
		this.id = id;
	}		
	public final void setName(String name) {
		this.name = name;
	}
	public final String getCity() {
		return city;
	}

	public final void setLongitude(Double longitude) {
		this.longitude = longitude;
	}	

	public final void setLocationTypeId(Long parentId) {
		this.parentId = parentId;
	}

	public final void setAddress(String address) {
		this.address = address;
	}	
	
	public final Double getLatitude() {
		return this.latitude;
	}
	
	public final void setDistance(Double radius) {
		this.radius = radius;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public final Double getLongitude() {
		return this.longitude;
	}	
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final String getPhone() {
		return this.phone;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setStreet(String street) {
		this.street = street;
	}

	public final String getStreet() {
		return this.street;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}	
	
	public final Double getDistance() {
		return this.radius;
	}	
	
	public final Long getLocationTypeId() {
		return this.parentId;
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 String[] data = new String[12];
	        // id, latitude, longitude and radius are turned into text with toString, so they must
	        // be non-null. In particular, radius must be set with setDistance first.
	        data[0] = id.toString();
			data[1] =this.name;
			data[2] = this.address;
			data[3] = this.city;
			data[4] = this.latitude.toString();
			data[5] = this.longitude.toString();
			data[6] = this.phone;
			data[7] = this.email;
			data[8] = this.radius.toString();
			data[9] = this.description;
			data[10] = this.street;
			data[11] = this.parentId == null ? null : this.parentId.toString();
	        dest.writeStringArray(data);
	}
	
    public static final Creator CREATOR = new LocationModelCreator();
}
