package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable train entry sent as one array of seven strings. writeToParcel and the Parcel
 * constructor must keep the same order and count.
 */
public class Train implements Parcelable {

    private Long   id;
    private String name;
    private String code;
    private String origin;
    private String destination;
    private String departure;
    private String arrival;

    public Train() {
        super();
    }

    /**
     * items is not written to the parcel, so an unparcelled Train always has an empty list.
     */
    private List items = new ArrayList();

    public static final Parcelable.Creator CREATOR = new TrainCreator();

    /**
     * Order is id, name, code, origin, destination, departure, arrival. id must be a decimal
     * number or parseLong throws.
     */
    public Train(Parcel in) {
        String[] data = new String[7];

        in.readStringArray(data);
        id = Long.parseLong(data[0]);
        name = data[1];
        code = data[2];
        origin = data[3];
        destination = data[4];
        departure = data[5];
        arrival = data[6];
    }

    /**
	 * @return the name
	 */
    public final String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id must be non-null here, since toString is called on it.
        out.writeStringArray(new String[] { this.id.toString(), this.name, this.code, this.origin, this.destination,
                this.departure, this.arrival });
    }

    /**
	 * @param id
	 *            the id to set
	 */
    public final void setId(Long id) {
        this.id = id;
    }

    /**
	 * @param name
	 *            the name to set
	 */
    public final void setName(String name) {
        this.name = name;
    }

    /**
	 * @return the code
	 */
    public final String getCode() {
        return code;
    }

    /**
	 * @param code
	 *            the code to set
	 */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
	 * @return the origin
	 */
    public final String getOrigin() {
        return origin;
    }

    /**
	 * @param origin
	 *            the origin to set
	 */
    public final void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
	 * @return the destination
	 */
    public final String getDestination() {
        return destination;
    }

    /**
	 * @param destination
	 *            the destination to set
	 */
    public final void setDestination(String destination) {
        this.destination = destination;
    }

    /**
	 * @return the arrival
	 */
    public final String getArrival() {
        return arrival;
    }

    /**
	 * @param arrival
	 *            the arrival to set
	 */
    public final void setArrival(String arrival) {
        this.arrival = arrival;
    }

    // The search screen's names for the same fields: train number in name, train name in code,
    // departure and arrival date-times in origin and destination, the raw schedule entry in arrival.
    public final String getTrainNo() {
        return name;
    }

    public final void setTrainNo(String trainNo) {
        this.name = trainNo;
    }

    public final String getTrainName() {
        return code;
    }

    public final void setTrainName(String trainName) {
        this.code = trainName;
    }

    public final String getDepartureDate() {
        return origin;
    }

    public final void setDepartureDate(String departureDate) {
        this.origin = departureDate;
    }

    public final String getArrivalDate() {
        return destination;
    }

    public final void setArrivalDate(String arrivalDate) {
        this.destination = arrivalDate;
    }

    public final void setScheduleJson(String scheduleJson) {
        this.arrival = scheduleJson;
    }
}
