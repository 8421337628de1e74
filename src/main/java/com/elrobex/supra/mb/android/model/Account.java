/*
 * Account record passed between Android components as a Parcelable. writeToParcel flattens all ten
 * fields into a string array, and the Parcel constructor reads them back by index. Only four
 * fields have getters.
 */
package com.elrobex.supra.mb.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Account implements Parcelable
{
	private Long id;
	private int branchCode;
	private String accountNumber;
	private String currencyCode;
	private BigDecimal balance;
	private String accountType;
	private String status;
	private String nickname;
	private String holderName;
	private String description;
	public static final Parcelable.Creator CREATOR = new AccountCreator();

	public Account() {
		// Non-null defaults let writeToParcel call toString on id and balance for an object built
		// with this constructor.
		id = 0L;
		balance = BigDecimal.ZERO;
	}

	public Account(Parcel in) {
		// The index order must match writeToParcel exactly; for example, index 6 holds
		// balance.toString() and is parsed back with new BigDecimal, while index 7 holds
		// branchCode + "" and goes through Integer.parseInt.
		String[] data = new String[10];
		in.readStringArray(data);

		this.id = new Long(data[0]);
		this.accountNumber = data[1];
		this.holderName = data[2];
		this.accountType = data[3];
		this.currencyCode = data[4];
		this.status = data[5];
		this.balance = new BigDecimal(data[6]);
		this.branchCode = Integer.parseInt(data[7]);
		this.description = data[8];
		this.nickname = data[9];
	}

	public final String getAccountNumber() {
		return accountNumber;
	}

	public final String getCurrencyCode() {
		return currencyCode;
	}

	public final BigDecimal getBalance() {
		return balance;
	}

	public final String getAccountType() {
		return accountType;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { id.toString(), accountNumber,
				holderName, accountType, currencyCode, status,
				balance.toString(), branchCode + "", description, nickname });
	}
}
