/*
 * Mutable record parceled as a flat array of 48 strings. writeToParcel turns the long, double and
 * boolean fields into text with String.valueOf, and the Parcel constructor reads each index back,
 * parsing with Long.parseLong, Double.valueOf and Boolean.valueOf. Besides the plain accessors, a
 * second set of names reads and writes the same fields under other meanings; for example,
 * setCardNumber stores into customerName. A value set through one name is what the other name
 * returns, and some fields are written by more than one alias setter.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bpjs implements Parcelable
{

	/**
	 * Starts at 1 and no setter changes it, so an object built with the no-argument constructor
	 * always parcels its id as "1".
	 */
	private long id = 1;
	private String customerId;
	private String customerName;
	private String familyCardNumber;
	private String branchCode;
	private String phone;
	private String email;
	private String birthDate;
	private String status;
	private String bankCode;
	private String accountNumber;
	private String accountName;
	private String channel;
	private String reference;
	private String period;
	private String dueDate;
	private String totalAmount;
	/**
	 * These three flags also back the program getters: paid is isProgramJht, confirmed is
	 * isProgramJkk and cancelled is isProgramJkm. confirmed and cancelled can only be turned on,
	 * through confirm() and cancel(), so once true they stay true until the object is rebuilt from
	 * a parcel.
	 */
	private boolean paid;
	private boolean confirmed;
	private boolean cancelled;
	private String note;
	/**
	 * Shared with the salary aliases: setSalary and setFee both write it, and getSalary and getFee
	 * both read it.
	 */
	private double fee;
	private String traceNumber;
	private String referenceNumber;
	private String createdAt;
	private String updatedAt;
	private String transactionType;
	private String txStatus;
	private String errorCode;
	private double amount;
	private double adminFee;
	private double penalty;
	private double discount;
	private double tax;
	private long sequence;
	private String paymentCode;
	private String paymentDate;
	private String paymentMethod;
	private String paymentChannel;
	private String receiptNumber;
	private String merchantCode;
	private String merchantName;
	private String terminalId;
	private String billingPeriod;
	private String currency;
	private String description;
	private double totalPayment;
	private double surcharge;
	public static final Parcelable.Creator CREATOR = new BpjsCreator();

	public Bpjs() {
	}

	public Bpjs(Parcel in) {
		// Length and order must match the array built in writeToParcel, index for index. For
		// example, index 17 holds String.valueOf(paid), "true" or "false", and index 21 holds the
		// fee as Double.toString text such as "2500.0", which Double.valueOf turns back into the
		// same double.
		String[] data = new String[48];
		in.readStringArray(data);

		// Entries for primitive fields come from String.valueOf in this class's writeToParcel, so
		// they are never null when this class wrote the parcel; reference fields may arrive as
		// null and are stored as they are.
		this.id = Long.parseLong(data[0]);
		this.customerId = data[1];
		this.customerName = data[2];
		this.familyCardNumber = data[3];
		this.branchCode = data[4];
		this.phone = data[5];
		this.email = data[6];
		this.birthDate = data[7];
		this.status = data[8];
		this.bankCode = data[9];
		this.accountNumber = data[10];
		this.accountName = data[11];
		this.channel = data[12];
		this.reference = data[13];
		this.period = data[14];
		this.dueDate = data[15];
		this.totalAmount = data[16];
		// Boolean.valueOf yields true only for the text "true", ignoring case; any other entry,
		// null included, becomes false.
		this.paid = Boolean.valueOf(data[17]);
		this.confirmed = Boolean.valueOf(data[18]);
		this.cancelled = Boolean.valueOf(data[19]);
		this.note = data[20];
		this.fee = Double.valueOf(data[21]);
		this.traceNumber = data[22];
		this.referenceNumber = data[23];
		this.createdAt = data[24];
		this.updatedAt = data[25];
		this.transactionType = data[26];
		this.txStatus = data[27];
		this.errorCode = data[28];
		this.amount = Double.valueOf(data[29]);
		this.adminFee = Double.valueOf(data[30]);
		this.penalty = Double.valueOf(data[31]);
		this.discount = Double.valueOf(data[32]);
		this.tax = Double.valueOf(data[33]);
		this.sequence = Long.parseLong(data[34]);
		this.paymentCode = data[35];
		this.paymentDate = data[36];
		this.paymentMethod = data[37];
		this.paymentChannel = data[38];
		this.receiptNumber = data[39];
		this.merchantCode = data[40];
		this.merchantName = data[41];
		this.terminalId = data[42];
		this.billingPeriod = data[43];
		this.currency = data[44];
		this.description = data[45];
		this.totalPayment = Double.valueOf(data[46]);
		this.surcharge = Double.valueOf(data[47]);
	}

	public final String getCreatedAt() {
		return createdAt;
	}

	public final void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public final String getUpdatedAt() {
		return updatedAt;
	}

	public final void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public final String getErrorCode() {
		return errorCode;
	}

	public final void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public final String getReceiptNumber() {
		return receiptNumber;
	}

	public final void setPaymentChannel(String paymentChannel) {
		this.paymentChannel = paymentChannel;
	}

	public final String getMerchantCode() {
		return merchantCode;
	}

	public final String getMerchantName() {
		return merchantName;
	}

	public final String getTerminalId() {
		return terminalId;
	}

	public final String getBillingPeriod() {
		return billingPeriod;
	}

	public final double getAmount() {
		return amount;
	}

	public final double getAdminFee() {
		return adminFee;
	}

	public final double getPenalty() {
		return penalty;
	}

	public final double getDiscount() {
		return discount;
	}

	public final double getTax() {
		return tax;
	}

	public final long getSequence() {
		return sequence;
	}

	public final String getPaymentCode() {
		return paymentCode;
	}

	public final String getPaymentDate() {
		return paymentDate;
	}

	public final String getPaymentMethod() {
		return paymentMethod;
	}

	public final String getPaymentChannel() {
		return paymentChannel;
	}

	public final double getTotalPayment() {
		return totalPayment;
	}

	public final double getSurcharge() {
		return surcharge;
	}

	public final long getId() {
		return id;
	}

	public final void setFee(double fee) {
		this.fee = fee;
	}

	public final void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public final void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public final void setPaid(boolean paid) {
		this.paid = paid;
	}

	public final String getCustomerId() {
		return customerId;
	}

	public final void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public final void setAmount(double amount) {
		this.amount = amount;
	}

	public final String getCustomerName() {
		return customerName;
	}

	public final void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public final void setAdminFee(double adminFee) {
		this.adminFee = adminFee;
	}

	public final String getFamilyCardNumber() {
		return familyCardNumber;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setPenalty(double penalty) {
		this.penalty = penalty;
	}

	public int describeContents() {
		return 0;
	}

	public final String getBranchCode() {
		return branchCode;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setDiscount(double discount) {
		this.discount = discount;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setTax(double tax) {
		this.tax = tax;
	}

	public final String getEmail() {
		return email;
	}

	public final void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public final void setTotalPayment(double totalPayment) {
		this.totalPayment = totalPayment;
	}

	/**
	 * Returns bankCode, the field setBirthDate writes, so it equals getBankCode; the birthDate
	 * field itself is filled only from a parcel and written back out only by writeToParcel.
	 */
	public final String getBirthDate() {
		return bankCode;
	}

	public final void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public final void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	public final String getStatus() {
		return status;
	}

	public final void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public final String getBankCode() {
		return bankCode;
	}

	public final void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public final String getDueDate() {
		return dueDate;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getAccountNumber() {
		return accountNumber;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final void setPeriod(String period) {
		this.period = period;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public final String getReference() {
		return reference;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getPeriod() {
		return period;
	}

	public final void setTraceNumber(String traceNumber) {
		this.traceNumber = traceNumber;
	}

	public final String getTotalAmount() {
		return totalAmount;
	}

	public final void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public final void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public final boolean isPaid() {
		return paid;
	}

	public final void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * One-way: nothing sets confirmed back to false. enableProgramJkk calls this, so isConfirmed
	 * and isProgramJkk always agree.
	 */
	public final void confirm() {
		confirmed = true;
	}

	public final void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public final void setTxStatus(String txStatus) {
		this.txStatus = txStatus;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Also one-way; enableProgramJkm calls it, so isCancelled and isProgramJkm report the same
	 * flag.
	 */
	public final void cancel() {
		cancelled = true;
	}

	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public final String getNote() {
		return note;
	}

	public final void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public final double getFee() {
		return fee;
	}

	public final void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public final String getTraceNumber() {
		return traceNumber;
	}

	public final void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public final String getReferenceNumber() {
		return referenceNumber;
	}

	public final void setBillingPeriod(String billingPeriod) {
		this.billingPeriod = billingPeriod;
	}


	// The BPJS screens use these names over the fields above: what one screen sets, the next reads.
	public final void setMerchantType(String merchantType) {
		// merchantCode is shared, so getMerchantCode and getMerchantType return the same value.
		this.merchantCode = merchantType;
	}

	public final String getMerchantType() {
		return merchantCode;
	}

	public final void setCurrencyCode(String currencyCode) {
		// Stored in terminalId, so getTerminalId sees it; the currency field is not touched.
		this.terminalId = currencyCode;
	}

	public final String getCurrencyCode() {
		return terminalId;
	}

	public final void setTransactionDate(String transactionDate) {
		// Stored in billingPeriod, the same field getBillingPeriod reads.
		this.billingPeriod = transactionDate;
	}

	public final String getTransactionDate() {
		return billingPeriod;
	}

	public final void setCardElectronic(String cardElectronic) {
		// Stored in branchCode, so getBranchCode and getCardElectronic return the same value.
		this.branchCode = cardElectronic;
	}

	public final String getCardElectronic() {
		return branchCode;
	}

	public final void setFullName(String fullName) {
		// Stored in email, so getEmail returns the full name.
		this.email = fullName;
	}

	public final String getFullName() {
		return email;
	}

	public final void setPhoneNumber(String phoneNumber) {
		// Stored in dueDate, shared with setDueDate and getDueDate.
		this.dueDate = phoneNumber;
	}

	public final String getPhoneNumber() {
		return dueDate;
	}

	public final void setCardNumber(String cardNumber) {
		// Stored in customerName, shared with setCustomerName and getCustomerName.
		this.customerName = cardNumber;
	}

	public final String getCardNumber() {
		return customerName;
	}

	public final void setKodeIuran(String kodeIuran) {
		// channel is also written by setKecamatan and setChannel, so getKodeIuran returns
		// whichever of the three ran last. It differs from getIuranCode, which reads
		// paymentChannel.
		this.channel = kodeIuran;
	}

	public final String getKodeIuran() {
		return channel;
	}

	public final void setAddress(String address) {
		// Stored in accountName, shared with setAccountName and getAccountName.
		this.accountName = address;
	}

	public final String getAddress() {
		return accountName;
	}

	public final void setKpj(String kpj) {
		// Stored in phone, shared with setPhone and getPhone.
		this.phone = kpj;
	}

	public final String getKpj() {
		return phone;
	}

	public final void setActiveDate(String activeDate) {
		// Stored in paymentCode, shared with setPaymentCode.
		this.paymentCode = activeDate;
	}

	public final String getActiveDate() {
		return paymentCode;
	}

	public final void setExpiredDate(String expiredDate) {
		// Stored in description, which has no plain accessor, so getExpiredDate is its only
		// getter.
		this.description = expiredDate;
	}

	public final String getExpiredDate() {
		return description;
	}

	public final void setSalary(double salary) {
		this.fee = salary;
	}

	public final double getSalary() {
		return fee;
	}

	public final void setJobSign(String jobSign) {
		// Stored in referenceNumber, shared with setReferenceNumber.
		this.referenceNumber = jobSign;
	}

	public final String getJobSign() {
		return referenceNumber;
	}

	public final void setWorkTimeIn(String workTimeIn) {
		// Stored in createdAt, so getCreatedAt and getWorkTimeIn read the same value; the
		// updatedAt pair below works the same way.
		this.createdAt = workTimeIn;
	}

	public final String getWorkTimeIn() {
		return createdAt;
	}

	public final void setWorkTimeOut(String workTimeOut) {
		this.updatedAt = workTimeOut;
	}

	public final String getWorkTimeOut() {
		return updatedAt;
	}

	public final void setPeriodCode(String periodCode) {
		// Stored in note, shared with setNote.
		this.note = periodCode;
	}

	public final String getPeriodCode() {
		return note;
	}

	public final void setJobLocation(String jobLocation) {
		// Stored in traceNumber, shared with setTraceNumber.
		this.traceNumber = jobLocation;
	}

	public final String getJobLocation() {
		return traceNumber;
	}

	/**
	 * Writes bankCode, not birthDate; getBirthDate and getBankCode both return it.
	 */
	public final void setBirthDate(String birthDate) {
		this.bankCode = birthDate;
	}

	/**
	 * The next five setters have no alias getters: birthPlace lands in status, domisili in
	 * accountNumber, kecamatan in channel, kelurahan in reference and postCode in period, each
	 * read back through that field's plain getter.
	 */
	public final void setBirthPlace(String birthPlace) {
		this.status = birthPlace;
	}

	public final void setDomisili(String domisili) {
		this.accountNumber = domisili;
	}

	public final void setKecamatan(String kecamatan) {
		this.channel = kecamatan;
	}

	public final void setKelurahan(String kelurahan) {
		this.reference = kelurahan;
	}

	public final void setPostCode(String postCode) {
		this.period = postCode;
	}

	/**
	 * Reads familyCardNumber, which no setter writes, so only an object rebuilt from a parcel has
	 * a value here; otherwise it is null.
	 */
	public final String getAccountType() {
		return familyCardNumber;
	}

	public final String getTransactionType() {
		return transactionType;
	}

	/**
	 * Reads errorCode, the field that setErrorCode and getErrorCode use.
	 */
	public final String getBranchOfficeCode() {
		return errorCode;
	}

	/**
	 * The four fee getters read amount, adminFee, penalty and discount, so they are filled through
	 * setAmount, setAdminFee, setPenalty and setDiscount; all default to 0.0.
	 */
	public final double getJhtFee() {
		return amount;
	}

	public final double getJkkFee() {
		return adminFee;
	}

	public final double getJkmFee() {
		return penalty;
	}

	public final double getRegistrationFee() {
		return discount;
	}

	/**
	 * Reads paymentChannel, so it is set through setPaymentChannel, not setKodeIuran.
	 */
	public final String getIuranCode() {
		return paymentChannel;
	}

	/**
	 * Writes paid, so this and setPaid change the same flag that isPaid reads.
	 */
	public final void setProgramJht(boolean programJht) {
		this.paid = programJht;
	}

	public final boolean isProgramJht() {
		return paid;
	}

	public final boolean isProgramJkk() {
		return confirmed;
	}

	public final boolean isProgramJkm() {
		return cancelled;
	}

	public final void enableProgramJkk() {
		confirm();
	}

	public final void enableProgramJkm() {
		cancel();
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Writes 48 strings in the order the Parcel constructor reads them. Reference fields go in
		// as they are, null included, while primitives go through String.valueOf; for example, a
		// tax of 0.0 becomes "0.0". Adding a field means extending both arrays and the
		// constructor's length of 48.
		dest.writeStringArray(new String[] { String.valueOf(id), customerId, customerName,
				familyCardNumber, branchCode, phone, email, birthDate, status,
				bankCode, accountNumber, accountName, channel, reference,
				period, dueDate, totalAmount, String.valueOf(paid), String.valueOf(confirmed), String.valueOf(cancelled),
				note, String.valueOf(fee), traceNumber, referenceNumber, createdAt, updatedAt, transactionType,
				txStatus, errorCode, String.valueOf(amount), String.valueOf(adminFee), String.valueOf(penalty),
				String.valueOf(discount), String.valueOf(tax), String.valueOf(sequence), paymentCode, paymentDate,
				paymentMethod, paymentChannel, receiptNumber, merchantCode, merchantName, 
				terminalId, billingPeriod, currency, description, String.valueOf(totalPayment), String.valueOf(surcharge)});
	}
}
