/*
 * Immutable key/value row of a receipt with an optional colour.
 */
package com.elrobex.supra.mb.android.model;

/**
 * One key/value row of a receipt; color is a hex colour without '#', or null.
 */
public final class ReceiptLine {

	private final String key;
	private final String value;
	private final String color;

	public ReceiptLine(String key, String value) {
		// The two-argument form leaves color null, meaning no colour was given.
		this(key, value, null);
	}

	public ReceiptLine(String key, String value, String color) {
		this.key = key;
		this.value = value;
		this.color = color;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	public final String getColor() {
		return color;
	}
}
