/*
 * Filters the activity's transferList into displayedTransfers as the search text changes, then
 * asks the list adapter to redraw. The four else-if branches test fee, source account, reference
 * and destination account in that order and all add the same transfer, so a transfer is listed
 * when any one field matches.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.List;

final class PindahBukuSearchWatcher implements TextWatcher {
	final PindahBukuMenuActivity activity;

	PindahBukuSearchWatcher(PindahBukuMenuActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int queryLength = activity.searchEditText.getText().length();
		activity.displayedTransfers.clear();
		for (CustomerTransfer transfer : (List<CustomerTransfer>) activity.transferList) {
			// Every branch also needs the source account to differ from the portfolio's account
			// number, so a transfer from that account is never added whatever matches. A field
			// passes when non-null, at least as long as the query and accepted by
			// TextUtils.containsIgnoreCase; query "12" with a null fee fails here and reaches the
			// source-account branch, and the contains check stops equal transfers from being
			// listed twice.
			if((transfer.getFee() != null && queryLength <= transfer.getFee().length() && TextUtils.containsIgnoreCase(transfer.getFee(), activity.searchEditText.getText().toString()) && !activity.displayedTransfers.contains(transfer)) && 
					!(transfer.getSourceAccount().equals(activity.portfolio.getAccountNumber()))){
				activity.displayedTransfers.add(transfer);
			}
			
			else if((transfer.getSourceAccount() != null && queryLength <= transfer.getSourceAccount().length() && TextUtils.containsIgnoreCase(transfer.getSourceAccount(), activity.searchEditText.getText().toString()) && !activity.displayedTransfers.contains(transfer)) && 
					!(transfer.getSourceAccount().equals(activity.portfolio.getAccountNumber()))){
				activity.displayedTransfers.add(transfer);
			}
			
			else if((transfer.getReference() != null && queryLength <= transfer.getReference().length() && TextUtils.containsIgnoreCase(transfer.getReference(), activity.searchEditText.getText().toString()) && !activity.displayedTransfers.contains(transfer)) && 
					!(transfer.getSourceAccount().equals(activity.portfolio.getAccountNumber()))){
				activity.displayedTransfers.add(transfer);
			}
			
			else if((transfer.getDestAccount() != null && queryLength <= transfer.getDestAccount().length() && TextUtils.containsIgnoreCase(transfer.getDestAccount(), activity.searchEditText.getText().toString()) && !activity.displayedTransfers.contains(transfer)) && 
					!(transfer.getSourceAccount().equals(activity.portfolio.getAccountNumber()))){
				activity.displayedTransfers.add(transfer);
			}
		}

		((PindahBukuListAdapter)activity.getListAdapter()).notifyDataSetChanged();
	}
}
