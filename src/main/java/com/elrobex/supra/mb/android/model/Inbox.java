/*
 * Carries an inbox message, with its ids, subject, body, three timestamps and a priority, through
 * an Android Parcel as an eight-slot string array. Dates are turned into text and back by one
 * formatter that both directions share.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Inbox implements Parcelable {

    private Long id;
    private Long customerId;
    private String subject;
    private String body;
    private Date sentDate;
    private Date readDate;
    private Date expiryDate;
    private Integer priority;
    /**
     * The pattern has a short month name, a two-digit year and time to the second. Milliseconds
     * are dropped in the round trip, and the month name follows the default locale.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy HH:mm:ss");

    public Inbox() {

    }

    public Inbox(Parcel in) {
        String[] data = new String[8];

        in.readStringArray(data);
        this.id = Long.parseLong(data[0]);
        this.customerId = Long.parseLong(data[1]);
        this.subject = data[2];
        // A ParseException is caught with no action. The date that failed and any later date in
        // this block stay null, while body and priority are still read.
        try {
            this.sentDate = formatter.parse(data[3]);
            this.readDate = formatter.parse(data[4]);
            this.expiryDate = formatter.parse(data[5]);
        }
        catch (ParseException e) {
        }
        this.body = data[6];
        // parseInt reads back the text that priority.toString wrote, so "3" becomes 3. A null slot
        // throws NumberFormatException.
        this.priority = Integer.parseInt(data[7]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[8];

        data[0] = this.id.toString();
        data[1] = this.customerId.toString();
        data[2] = this.subject;
        // format needs non-null dates, so all three dates must be set before writing. id,
        // customerId and priority must be set too, because toString is called on each.
        data[3] = this.formatter.format(this.sentDate);
        data[4] = this.formatter.format(this.readDate);
        data[5] = this.formatter.format(this.expiryDate);
        data[6] = this.body;
        data[7] = this.priority.toString();

        dest.writeStringArray(data);
    }

    public static final Creator CREATOR = new InboxCreator();
}
