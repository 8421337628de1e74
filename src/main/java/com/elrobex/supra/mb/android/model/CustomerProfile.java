package com.elrobex.supra.mb.android.model;

/**
 * Plain mutable holder that implements neither Parcelable nor Serializable. It cannot be put in a
 * Bundle or Intent extra as it stands. Every field starts null, including the boxed Long and
 * Integer ones, so a caller must check before unboxing them.
 */
public final class CustomerProfile {

    private String  code;
    private Long    customerId;
    private Long    accountId;
    private String  name;
    private String  address;
    private String  phone;
    private Integer count;

    /**
	 * @return the code
	 */
    public final String getCode() {
        return code;
    }

    /**
	 * @param count
	 *            the count to set
	 */
    public final void setCount(Integer count) {
        this.count = count;
    }

    /**
	 * @param customerId
	 *            the customerId to set
	 */
    public final void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    /**
	 * @param code
	 *            the code to set
	 */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
	 * @return the customerId
	 */
    public final Long getCustomerId() {
        return customerId;
    }

    /**
	 * @param accountId
	 *            the accountId to set
	 */
    public final void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /**
	 * @param name
	 *            the name to set
	 */
    public final void setName(String name) {
        this.name = name;
    }

    /**
	 * @return the accountId
	 */
    public final Long getAccountId() {
        return accountId;
    }

    /**
	 * @param address
	 *            the address to set
	 */
    public final void setAddress(String address) {
        this.address = address;
    }

    /**
	 * @return the phone
	 */
    public final String getPhone() {
        return phone;
    }

    /**
	 * @param phone
	 *            the phone to set
	 */
    public final void setPhone(String phone) {
        this.phone = phone;
    }

    // UserDatabase.getAccountRecord fills the record through these; the readers get code,
    // customerId, accountId and phone.
    public final void setAccountName(String accountName) {
        this.code = accountName;
    }

    public final void setCustomerUserId(Long customerUserId) {
        this.customerId = customerUserId;
    }

    public final void setStatus(Integer status) {
        this.count = status;
    }

    public final void setDeviceId(String deviceId) {
        this.name = deviceId;
    }

    public final void setShortDeviceId(String shortDeviceId) {
        this.address = shortDeviceId;
    }

    public final void setAccountCurrency(String accountCurrency) {
        this.phone = accountCurrency;
    }

}
