/*
 * Input filter that rejects an edit outright when one of its inserted characters falls outside a
 * fixed whitelist of space, digits, ASCII letters and punctuation.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.text.InputFilter;
import android.text.Spanned;

final class TransferAntarBankInputFilter implements InputFilter {
	final TransferAntarBankOnlineInputActivity activity;

	TransferAntarBankInputFilter(TransferAntarBankOnlineInputActivity activity1)
	{
		this.activity = activity1;
	}
	
	// rejects the whole input when any character is outside the allowed set
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		String s = " 01234556789@#$%&*()_-{};':\",.<>/?QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
		int limit=end;
		for(int m = start; m < limit; m++) 
			if(s.indexOf(source.charAt(m)) == -1)
				return "";

		// A null return keeps the edit as typed, which is also what happens for deletions, whose
		// source range is empty.
		return null;
	}
}
