package com.elrobex.supra.mb.android.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable report holder with no declared serialVersionUID. The default id is computed from
 * the class shape, so adding, removing or retyping a field changes it, and copies serialized
 * before the change no longer deserialize. count is a primitive and starts at 0; every other field
 * starts null until set.
 */
public final class ReportSummary implements Serializable {

    private String     note;
    private BigDecimal amount;
    private Date       startDate;
    private Date       endDate;
    private int        count;
    private String     title;
    private String     kind;
    private String     region;
    private String     provider;
    private String     channel;
    private String     label;
    private String     code;

    /**
	 * @return the amount
	 */
    public final BigDecimal getAmount() {
        return amount;
    }

    /**
	 * @param count
	 *            the count to set
	 */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
	 * @param label
	 *            the label to set
	 */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
	 * @param amount
	 *            the amount to set
	 */
    public final void setAmount(BigDecimal amount) {
        // The BigDecimal is stored as given, with its scale unchanged.
        this.amount = amount;
    }

    /**
	 * @param startDate
	 *            the startDate to set
	 */
    public final void setStartDate(Date startDate) {
        // Stores the caller's Date object, not a copy; later changes to it show up here. The same
        // holds for setEndDate.
        this.startDate = startDate;
    }

    /**
	 * @return the count
	 */
    public final int getCount() {
        return count;
    }

    /**
	 * @param code
	 *            the code to set
	 */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
	 * @param endDate
	 *            the endDate to set
	 */
    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
	 * @return the note
	 */
    public final String getNote() {
        return note;
    }

    /**
	 * @param title
	 *            the title to set
	 */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
	 * @return the region
	 */
    public final String getRegion() {
        return region;
    }

    /**
	 * @param kind
	 *            the kind to set
	 */
    public final void setKind(String kind) {
        this.kind = kind;
    }

    /**
	 * @return the provider
	 */
    public final String getProvider() {
        return provider;
    }

    /**
	 * @param note
	 *            the note to set
	 */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
	 * @return the channel
	 */
    public final String getChannel() {
        return channel;
    }

    /**
	 * @param region
	 *            the region to set
	 */
    public final void setRegion(String region) {
        this.region = region;
    }

    /**
	 * @param provider
	 *            the provider to set
	 */
    public final void setProvider(String provider) {
        this.provider = provider;
    }

    /**
	 * @param channel
	 *            the channel to set
	 */
    public final void setChannel(String channel) {
        this.channel = channel;
    }

}
