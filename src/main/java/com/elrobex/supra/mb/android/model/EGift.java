/*
 * Holds a gift voucher's identity, value, counts, parties, message and validity text, and moves it
 * through an Android Parcel with typed writes instead of a string array. writeToParcel emits
 * seventeen values one after another, and the Parcel constructor reads them back in exactly that
 * sequence. A parcel carries no field names, so any reordering, insertion or removal must be made
 * in both methods, or every later field shifts onto the wrong member. The Long fields use
 * writeValue and readValue, which also carry null, and amount travels as a Serializable.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class EGift implements Parcelable {


    private Long id;
    private String name;
    private String code;
    private String type;
    private String status;
    private String startDate;
    private String endDate;
    private Long quantity;
    private Long count;
    /**
     * Sent with writeSerializable and restored with readSerializable plus a cast. Both the value
     * and the scale survive, so 10.50 stays 10.50 rather than becoming 10.5.
     */
    private BigDecimal amount;
    private String sender;
    private String recipient;
    private String message;
    private String expiry;
    private String imageUrl;
    private String remarks;
    private String masterProgram;

    /**
     * The read order must mirror writeToParcel. Recipient is read before sender here, although the
     * fields declare sender first, because that is the order in which they were written.
     */
    protected EGift(Parcel in) {
        // readValue with the Long class loader returns null when a null was written, so id,
        // quantity and count may each come back absent.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        code = in.readString();
        type = in.readString();
        status = in.readString();
        // The cast matches the BigDecimal written by writeSerializable; a null amount is written
        // and read back as null.
        amount =  (BigDecimal) in.readSerializable();
        quantity = (Long) in.readValue(Long.class.getClassLoader());
        count = (Long) in.readValue(Long.class.getClassLoader());
        recipient = in.readString();
        sender = in.readString();
        message = in.readString();
        expiry = in.readString();
        imageUrl = in.readString();
        remarks = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        masterProgram = in.readString();
    }

    public EGift() {

    }


    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final BigDecimal getAmount() {
        return amount;
    }

    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public final String getName() {
        return name;
    }

    public final void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code= code;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type= type;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status= status;
    }

    public final Long getCount() {
        return count;
    }

    public final void setCount(Long count) {
        this.count= count;
    }


    public final Long getQuantity() {
        return quantity;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final void setStartDate(String startDate) {
        this.startDate= startDate;
    }


    public final String getEndDate() {
        return endDate;
    }

    public final void setEndDate(String endDate) {
        this.endDate= endDate;
    }

    public final String getRecipient() {
        return recipient;
    }

    public final void setRecipient(String recipient) {
        this.recipient= recipient;
    }

    public final String getSender() {
        return sender;
    }

    public final void setSender(String sender) {
        this.sender= sender;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message= message;
    }


    public final void setExpiry(String expiry) {
        this.expiry= expiry;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl= imageUrl;
    }

    public final void setMasterProgram(String masterProgram) {
        this.masterProgram= masterProgram;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints only id, name, type, amount, quantity, count, recipient, expiry and status, separated
     * by spaces. Null fields print as the text "null".
     */
    @Override
    public String toString() {
        return "EGift : "   + id + "  "
                 + name +  " " + type + "  "  + amount + "  " + quantity + " " + count + "  " +  recipient   + " " + expiry + " " + status ;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // writeValue stores a type tag before each boxed Long, and readValue in the constructor
        // needs that tag to rebuild the value.
        parcel.writeValue(id);
        parcel.writeString(name);
        parcel.writeString(code);
        parcel.writeString(type);
        parcel.writeString(status);
        parcel.writeSerializable(amount);
        parcel.writeValue(quantity);
        parcel.writeValue(count);
        parcel.writeString(recipient);
        parcel.writeString(sender);
        parcel.writeString(message);
        parcel.writeString(expiry);
        parcel.writeString(imageUrl);
        parcel.writeString(remarks);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(masterProgram);
    }
    public static final Creator CREATOR = new EGiftCreator();


}
