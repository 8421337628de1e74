/*
 * Holds one portfolio entry, as text plus an account id, and moves it through an Android Parcel as
 * a seven-slot string array in declaration order. Beside the plain accessors, three getters report
 * fields under other meanings: getAccountNumber returns type, getAccountType returns portfolioId
 * and getCurrencyCode returns status. The setters for those three fields therefore also decide
 * what the aliases report.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PortfolioView implements Parcelable {

    private String portfolioId;
    private Long accountId;
    private String name;
    private String type;
    private String balance;
    private String currency;
    private String status;

    public PortfolioView() {
    }

    /**
     * Rebuilds the view from a parcel; PortfolioViewCreator calls it.
     * Long.valueOf throws on any slot-1 text that is not a whole number.
     */
    PortfolioView(Parcel in) {
        String[] data = new String[7];

        in.readStringArray(data);
        this.portfolioId = data[0];
        this.accountId = Long.valueOf(data[1]);
        this.name = data[2];
        this.type = data[3];
        this.balance = data[4];
        this.currency = data[5];
        this.status = data[6];
    }

    public final String getPortfolioId() {
        return portfolioId;
    }

    public final void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    /**
     * portfolioId also backs getAccountType.
     */
    public final void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public final Long getAccountId() {
        return accountId;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final String getName() {
        return this.name;
    }
    /**
     * type also backs getAccountNumber.
     */
    public final void setType(String type) {
        this.type = type;
    }
    public final String getType() {
        return this.type;
    }
    public final void setBalance(String balance) {
        this.balance = balance;
    }
    public final String getBalance() {
        return this.balance;
    }
    public final void setCurrency(String currency) {
        this.currency = currency;
    }
    public final String getCurrency() {
        return this.currency;
    }
    /**
     * status also backs getCurrencyCode.
     */
    public final void setStatus(String status) {
        this.status = status;
    }
    /** The account number, portfolio field2, kept in type. */
    public final String getAccountNumber() {
        return type;
    }

    /** The portfolioType ("TB", "GB", ...), kept in portfolioId. */
    public final String getAccountType() {
        return portfolioId;
    }

    /** The isoCurrency, kept in status. */
    public final String getCurrencyCode() {
        return status;
    }

    public final String getStatus() {
        return this.status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[7];

        data[0] = this.portfolioId;
        // String.valueOf turns a null id into the text "null" instead of throwing here. The Parcel
        // constructor's Long.valueOf then throws on that text, so accountId must be set before
        // writing.
        data[1] = String.valueOf(this.accountId);
        data[2] = this.name;
        data[3] = this.type;
        data[4] = this.balance;
        data[5] = this.currency;
        data[6] = this.status;

        dest.writeStringArray(data);
    }
    
    public static final Creator CREATOR = new PortfolioViewCreator();
}
