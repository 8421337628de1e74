/*
 * Represents a money transfer between a source and a destination account, with its reference, fee,
 * status and other text attributes, and moves it through an Android Parcel. writeToParcel flattens
 * it into a thirteen-slot string array whose order differs from the field declaration order, and
 * the Parcel constructor reads the slots back in that same order. equals and hashCode use only
 * four fields: sourceAccount, reference, destAccount and id. Two transfers that differ only in
 * fee, status, date or other attributes therefore compare equal.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerTransfer implements Parcelable {

    /**
     * id and accountId are the only non-text fields. Both must be non-null when writing, because
     * writeToParcel calls toString on them.
     */
    private Long id;
    private Long accountId;
    private String sourceAccount;
    private String destAccount;
    private String currency;
    private String reference;
    private String description;
    private String channel;
    private String date;
    private String status;
    private String note;
    private String fee;
    private String code;

    public CustomerTransfer() {

    }
    
	public CustomerTransfer(Parcel in) {
	    String[] data = new String[13];

	    in.readStringArray(data);
	    // Slots 0 and 1 hold the decimal text that Long.toString produced on write. Any other
	    // text, or null, throws NumberFormatException here.
	    this.id = Long.parseLong(data[0]);
	    this.accountId = Long.parseLong(data[1]);
		this.sourceAccount = data[2];
		this.destAccount = data[3];
		// Slot 4 is reference and slot 5 is currency, the reverse of their declaration order. This
		// matches writeToParcel, so a change here must be made there too.
		this.reference = data[4];
		this.currency = data[5];
		this.note=data[6];
		this.fee=data[7];
		this.status=data[8];
		this.date=data[9];
		this.channel=data[10];
		this.description=data[11];
		this.code=data[12];
	}
	
    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public final String getSourceAccount() {
        return sourceAccount;
    }

    public final void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public final void setDestAccount(String destAccount) {
        this.destAccount = destAccount;
    }

    public final String getDestAccount() {
        return destAccount;
    }

    public final void setReference(String reference) {
        this.reference = reference;
    }

    public final String getReference() {
        return reference;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return note;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getCurrency() {
        return currency;
    }
    
	public final void setFee(String fee) {
		this.fee = fee;
	}	
	
	public final String getFee() {
		return fee;
	}
	
	public final void setStatus(String status) {
		this.status = status;
	}	
	
	public final String getStatus() {
		return status;
	}

	public final void setDate(String date) {
		this.date = date;
	}	
	
	public final void setChannel(String channel) {
		this.channel = channel;
	}	
	
	
	public final void setDescription(String description) {
		this.description = description;
	}	
	
	public final void setCode(String code) {
		this.code = code;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[13];

        // Each index here must name the same field as the matching index in the Parcel
        // constructor. Swapping two text slots would not fail; it would silently exchange their
        // values on the other side.
        data[0] = id.toString();
        data[1] = this.accountId.toString();
        data[2] = this.sourceAccount;
        data[3] = this.destAccount;
        data[4] = this.reference;
        data[5] = this.currency;
        data[6] = this.note;
        data[7] = this.fee;
        data[8] = this.status;
        data[9] = this.date;
        data[10] = this.channel;
        data[11] = this.description;
        data[12] = this.code;
        dest.writeStringArray(data);
    }
    
    /**
     * Compares only the four identity fields and treats two nulls as equal. Because it uses
     * getClass rather than instanceof, an instance of a subclass never equals a plain
     * CustomerTransfer.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        
        final CustomerTransfer other = (CustomerTransfer) object;

        if (this.sourceAccount == null) {
            if (other.sourceAccount != null)
                return false;
        } else if (!this.sourceAccount.equals(other.sourceAccount)) {
            return false;
        }
        
        if (this.reference == null) {
            if (other.reference != null)
                return false;
        } else if (!this.reference.equals(other.reference)) {
            return false;
        }
        
        if (this.destAccount == null) {
            if (other.destAccount != null)
                return false;
        } else if (!this.destAccount.equals(other.destAccount)) {
            return false;
        }
        
        if (this.id == null) {
            if (other.id != null)
                return false;
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the 31-multiplier scheme, so objects that
        // are equal get equal hashes. A null field adds 0, so all four null gives 1, 31, 961,
        // 29791, then 923521.
        final int prime = 31;
        int result = 1;
        
        result = prime * result + ((this.sourceAccount == null) ? 0 : this.sourceAccount.hashCode());
        result = prime * result + ((this.reference == null) ? 0 : this.reference.hashCode());
        result = prime * result + ((this.destAccount == null) ? 0 : this.destAccount.hashCode());
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }
    
    public static final Creator CREATOR = new CustomerTransferCreator();
}
