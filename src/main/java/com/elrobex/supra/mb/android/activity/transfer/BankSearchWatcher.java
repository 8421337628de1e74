/*
 * Rebuilds the activity's filteredBankList from bankList on every change to the search field, then
 * tells the list adapter to redraw.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elrobex.supra.mb.android.model.Bank;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.List;

final class BankSearchWatcher implements TextWatcher {
	final EditText text;
	final RegisterTransferPilihBankOnlineActivity activity;

	BankSearchWatcher(RegisterTransferPilihBankOnlineActivity activity1, EditText edittext) {
		activity = activity1;
		this.text = edittext;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int queryLength = text.getText().length();
		activity.filteredBankList.clear();
		for (Bank bank : (List<Bank>) activity.bankList) {
			// Keeps a bank whose name is non-null, at least as long as the query and accepted by
			// TextUtils.containsIgnoreCase; query "abcd" skips name "XYZ" on length before
			// containsIgnoreCase runs, and the contains check stops equal banks from being listed
			// twice.
			if(bank.getName() != null && queryLength <= bank.getName().length() && TextUtils.containsIgnoreCase(bank.getName(), text.getText().toString()) && !activity.filteredBankList.contains(bank))
				activity.filteredBankList.add(bank);
		}

		((BankListAdapter)activity.getListAdapter()).notifyDataSetChanged();
	}
}
