/*
 * Represents a payment with its amounts, fee, tax, discount, installment counts and three dates,
 * and moves it through an Android Parcel as a 21-slot string array. Each value is converted to
 * text on write and parsed back on read with a matching converter. Dates use the "dd MM yyyy
 * HH:mm:ss" pattern from DateFormatUtil, the flags use Boolean.valueOf, money uses the BigDecimal
 * string constructor and the counts use Integer.valueOf.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class Payment implements Parcelable {

    private String customerId;
    private String reference;
    private String code;
    private String description;
    private String note;
    private Date paymentDate;
    /**
     * The flags and money fields start with values, so writeToParcel can call toString on them
     * even if they were never set. The installment counts, dueDate and expiryDate have no default.
     */
    private Boolean isPending = false;
    private Boolean isActive = true;
    private String type;
    private String channel;
    private String status;
    private String currency;
    private Integer installmentNumber;
    private Integer installmentCount;
    private Date dueDate;
    private Date expiryDate;
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal fee = BigDecimal.ZERO;
    private BigDecimal tax = BigDecimal.ZERO;
    private BigDecimal discount = BigDecimal.ZERO;
    private BigDecimal total = BigDecimal.ZERO;

    public Payment() {

        // Stamps the creation time as the default payment date, so writeToParcel can format it
        // without a setter call.
        this.paymentDate = Calendar.getInstance().getTime();
    }

    public Payment(Parcel in) {
        String[] data = new String[21];

        in.readStringArray(data);
        this.customerId = data[0];
        this.reference = data[1];
        this.description = data[2];
        try
        {
        	// The pattern keeps seconds but not milliseconds, so a parsed date can be up to a
        	// second earlier than the one that was written.
        	this.paymentDate = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").parse(data[3]);
        }
        catch (ParseException e)
        {
        	e.printStackTrace();
        }
        // Boolean.valueOf yields true only for "true" in any letter case, so the "true" and
        // "false" text written by toString round-trips.
        this.isPending = Boolean.valueOf(data[4]);
        this.isActive = Boolean.valueOf(data[5]);
        this.type = data[6];
        this.channel = data[7];
        this.status = data[8];
        this.currency = data[9];
        // The string constructor keeps the scale, so "12.50" comes back as 12.50. Null or
        // non-numeric text throws NumberFormatException.
        this.amount = new BigDecimal(data[10]);
        this.fee = new BigDecimal(data[11]);
        this.tax = new BigDecimal(data[12]);
        this.discount = new BigDecimal(data[13]);
        this.total = new BigDecimal(data[14]);
        this.installmentNumber = Integer.valueOf(data[15]);
        this.installmentCount = Integer.valueOf(data[16]);
        try
        {
        	// Both dates share one try block. If dueDate fails to parse, expiryDate is never
        	// parsed and stays null.
        	this.dueDate = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").parse(data[17]);
        	this.expiryDate = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").parse(data[18]);
        }
        catch (ParseException e)
        {
        	e.printStackTrace();
        }
        this.note = data[19];
        this.code = data[20];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[21];

        data[0] = this.customerId;
        data[1] = this.reference;
        data[2] = this.description;
        data[3] = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").format(this.paymentDate);
        data[4] = this.isPending.toString();
        data[5] = this.isActive.toString();
        data[6] = this.type;
        data[7] = this.channel;
        data[8] = this.status;
        data[9] = this.currency;
        data[10] = this.amount.toString();
        data[11] = this.fee.toString();
        data[12] = this.tax.toString();
        data[13] = this.discount.toString();
        data[14] = this.total.toString();
        // installmentNumber and installmentCount have no default, so both must be set before
        // writing, or toString throws NullPointerException.
        data[15] = this.installmentNumber.toString();
        data[16] = this.installmentCount.toString();
        // dueDate and expiryDate are formatted with the same pattern that the Parcel constructor
        // uses to parse them.
        data[17] = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").format(this.dueDate);
        data[18] = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").format(this.expiryDate);
        data[19] = this.note;
        data[20] = this.code;

        dest.writeStringArray(data);
    }

    public static final Creator CREATOR = new PaymentCreator();
}
