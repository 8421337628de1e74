/*
 * Immutable, serializable holder of the logged-in customer's data; the constructor sets every
 * field once and the getters only read them. The accounts list is stored and returned as the same
 * instance, so a change made through any reference is seen by every holder.
 */
package com.elrobex.supra.mb.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in customer's data the session keeps: ids, card, terminal, account type, e-mail and
 * the account numbers (as Remarks).
 */
public final class AccountList implements Serializable {

	private final Long id;
	private final String customerId;
	private final String cardNumber;
	private final String terminalId;
	private final String accountType;
	private final String email;
	/**
	 * Serializing the holder also serializes this list, which succeeds only if the list and every
	 * Remark in it are serializable.
	 */
	private final List<Remark> accounts;

	public AccountList(Long id, String customerId, String cardNumber, String terminalId, String accountType,
			String email, List<Remark> accounts) {
		this.id = id;
		this.customerId = customerId;
		this.cardNumber = cardNumber;
		this.terminalId = terminalId;
		this.accountType = accountType;
		this.email = email;
		this.accounts = accounts;
	}

	public final Long getId() {
		return id;
	}

	public final String getCustomerId() {
		return customerId;
	}

	public final String getCardNumber() {
		return cardNumber;
	}

	public final String getTerminalId() {
		return terminalId;
	}

	public final String getAccountType() {
		return accountType;
	}

	public final String getEmail() {
		return email;
	}

	public final List<Remark> getAccounts() {
		return accounts;
	}
}
