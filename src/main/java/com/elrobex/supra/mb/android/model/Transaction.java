package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrobex.supra.mb.android.util.AppConstants;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Parcelable transaction record sent as one array of 31 strings. writeToParcel and the Parcel
 * constructor fix the slot order together, so a field added to one must be added to the other at
 * the same index. The array size in the constructor must also match, or readStringArray rejects
 * the parcel.
 */
public class Transaction implements Parcelable {

    private Long       transactionId = 0L;
    /**
     * billerId starts from AppConstants.retryLimit, not zero; the parcel carries whatever value it
     * holds at write time.
     */
    private Long       billerId = AppConstants.retryLimit;
    private String     productCode;
    private String     customerNumber;
    private String     recipientNumber;
    private String     providerCode;
    private String     serial;
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal fee = BigDecimal.ZERO;
    private String     token;
    private String     status;
    private String     message;
    private Date       createdAt;
    /**
     * date defaults to construction time. createdAt is set only by the no-argument constructor, so
     * on the Parcel path it is null until parsed.
     */
    private Date       date = Calendar.getInstance().getTime();
    private String     receipt;
    private String     authCode;
    private String     referenceNumber;
    private String     errorCode;
    /**
     * A new record starts unsuccessful, pending, with zero retries and zero sequence.
     */
    private Boolean    successful = false;
    private Long       retryCount = 0L;
    private Boolean    pending = true;
    private Long       sequence = 0L;
    private String     description;
    private String     reference;
    private BigDecimal balance = BigDecimal.ZERO;
    private String     merchantName;
    private String     terminalId;
    private String     location;
    private String     note;
    private BigDecimal total = BigDecimal.ZERO;
    private String     currency;

    public Transaction() {
        super();
        createdAt = Calendar.getInstance().getTime();
    }

    public static final Parcelable.Creator CREATOR = new TransactionCreator();

    /**
     * Slot order: 0 transactionId, 1 reference, 2 productCode, 7 billerId, 9 amount, 10 fee, 13
     * createdAt, 14 date, 19 successful, 20 retryCount, 21 pending, 22 sequence, 24 balance, 29
     * total, 30 currency.
     */
    public Transaction(Parcel in) {
        String[] data = new String[31];

        in.readStringArray(data);
        // Numeric slots go through Long.parseLong or new BigDecimal, which throw on null or
        // non-numeric text. The writer must therefore never leave these slots null.
        transactionId = Long.parseLong(data[0]);
        reference = data[1];
        productCode = data[2];
        customerNumber = data[3];
        recipientNumber = data[4];
        providerCode = data[5];
        serial = data[6];
        billerId = Long.parseLong(data[7]);
        token = data[8];
        // BigDecimal.toString may give scientific form, e.g. 1E+3. new BigDecimal reads that back
        // with the same scale.
        amount = new BigDecimal(data[9]);
        fee = new BigDecimal(data[10]);
        status = data[11];
        message = data[12];
        
        // Uses the same pattern as writeToParcel. It has no milliseconds, so a round trip drops
        // them: 10:15:30.750 comes back as 10:15:30.000.
        try {
            createdAt = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").parse(data[13]);
            date = DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").parse(data[14]);
        } catch (ParseException e) {
            // On a parse failure the exception is only printed and reading continues. If createdAt
            // fails, it stays null and date keeps the construction time. If only date fails, date
            // keeps the construction time.
            e.printStackTrace();
        }

        receipt = data[15];
        authCode = data[16];
        referenceNumber = data[17];
        errorCode = data[18];
        // Boolean.valueOf gives true only for "true" in any letter case. Anything else, including
        // null, gives false.
        successful = Boolean.valueOf(data[19]);
        retryCount = Long.parseLong(data[20]);
        pending = Boolean.valueOf(data[21]);
        sequence = Long.parseLong(data[22]);
        description = data[23];
        balance = new BigDecimal(data[24]);
        merchantName = data[25];
        terminalId = data[26];
        location = data[27];
        note = data[28];
        total = new BigDecimal(data[29]);
        currency = data[30];
    }

    /**
	 * @return the transactionId
	 */
    public final Long getTransactionId() {
        return transactionId;
    }

    /**
	 * @param successful
	 *            the successful to set
	 */
    public final void setSuccessful(Boolean successful) {
        this.successful = successful;
    }

    /**
	 * @param transactionId
	 *            the transactionId to set
	 */
    public final void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    /**
	 * @param accountNumber
	 *            the account number, kept as customerNumber
	 */
    public final void setAccountNumber(String accountNumber) {
        this.customerNumber = accountNumber;
    }

    /**
	 * @param recipientNumber
	 *            the recipientNumber to set
	 */
    public final void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    /**
	 * @param amount
	 *            the amount to set
	 */
    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
	 * @param date
	 *            the date to set
	 */
    public final void setDate(Date date) {
        // Stores the caller's Date object itself, so later changes to it show up here.
        this.date = date;
    }

    /**
	 * @return the recipientNumber
	 */
    public final String getRecipientNumber() {
        return recipientNumber;
    }

    /**
	 * @param pending
	 *            the pending to set
	 */
    public final void setPending(Boolean pending) {
        this.pending = pending;
    }

    /**
	 * @param billerId
	 *            the billerId to set
	 */
    public final void setBillerId(Long billerId) {
        this.billerId = billerId;
    }

    /**
	 * @param serial
	 *            the serial to set
	 */
    public final void setSerial(String serial) {
        this.serial = serial;
    }

    /**
	 * @param fee
	 *            the fee to set
	 */
    public final void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    /**
	 * @return the serial
	 */
    public final String getSerial() {
        return serial;
    }

    /**
	 * @param retryCount
	 *            the retryCount to set
	 */
    public final void setRetryCount(Long retryCount) {
        this.retryCount = retryCount;
    }

    /**
	 * @param token
	 *            the token to set
	 */
    public final void setToken(String token) {
        this.token = token;
    }

    /**
	 * @param balance
	 *            the balance to set
	 */
    public final void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    /**
	 * @return the token
	 */
    public final String getToken() {
        return token;
    }

    /**
	 * @param status
	 *            the status to set
	 */
    public final void setStatus(String status) {
        this.status = status;
    }

    /**
	 * @param total
	 *            the total to set
	 */
    public final void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
	 * @return the amount
	 */
    public final BigDecimal getAmount() {
        return amount;
    }

    /**
	 * @param authCode
	 *            the authCode to set
	 */
    public final void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
	 * @return the fee
	 */
    public final BigDecimal getFee() {
        return fee;
    }

    /**
	 * @param referenceNumber
	 *            the referenceNumber to set
	 */
    public final void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
	 * @return the status
	 */
    public final String getStatus() {
        return status;
    }

    /**
	 * @param errorCode
	 *            the errorCode to set
	 */
    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
	 * @return the date
	 */
    public final Date getDate() {
        // Returns the stored Date itself; changing it changes this record.
        return date;
    }

    /**
	 * @param reference
	 *            the reference to set
	 */
    public final void setReference(String reference) {
        this.reference = reference;
    }

    /**
	 * @return the authCode
	 */
    public final String getAuthCode() {
        return authCode;
    }

    /**
	 * @param description
	 *            the description to set
	 */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
	 * @return the referenceNumber
	 */
    public final String getReferenceNumber() {
        return referenceNumber;
    }

    /**
	 * @param merchantName
	 *            the merchantName to set
	 */
    public final void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
	 * @return the errorCode
	 */
    public final String getErrorCode() {
        return errorCode;
    }

    /**
	 * @param terminalId
	 *            the terminalId to set
	 */
    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
	 * @return the reference
	 */
    public final String getReference() {
        return reference;
    }

    /**
	 * @param location
	 *            the location to set
	 */
    public final void setLocation(String location) {
        this.location = location;
    }

    /**
	 * @return the merchantName
	 */
    public final String getMerchantName() {
        return merchantName;
    }

    /**
	 * @param note
	 *            the note to set
	 */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
	 * @return the terminalId
	 */
    public final String getTerminalId() {
        return terminalId;
    }

    /**
	 * @param currency
	 *            the currency to set
	 */
    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
	 * @return the location
	 */
    public final String getLocation() {
        return location;
    }

    /**
	 * @return the note
	 */
    public final String getNote() {
        return note;
    }

    /**
	 * @return the total
	 */
    public final BigDecimal getTotal() {
        return total;
    }

    /**
	 * @return the currency
	 */
    public final String getCurrency() {
        return currency;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every Long, Boolean, BigDecimal and Date written here must be non-null, because toString
        // or format is called on it. The setters accept null, so a null set through them makes
        // this throw. String fields may be null.
        out.writeStringArray(new String[] { this.transactionId.toString(), this.reference, this.productCode,
                this.customerNumber, this.recipientNumber, this.providerCode, this.serial, this.billerId.toString(),
                this.token, this.amount.toString(), this.fee.toString(), this.status, this.message,
                DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").format(this.createdAt),
                DateFormatUtil.getDateFormat("dd MM yyyy HH:mm:ss").format(this.date), this.receipt, this.authCode,
                this.referenceNumber, this.errorCode, this.successful.toString(), this.retryCount.toString(),
                this.pending.toString(), this.sequence.toString(), this.description, this.balance.toString(),
                this.merchantName, this.terminalId, this.location, this.note, this.total.toString(), this.currency });
    }
}
