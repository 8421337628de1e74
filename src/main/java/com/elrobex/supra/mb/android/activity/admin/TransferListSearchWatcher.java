/*
 * Filters the transfer list as the user types. On each text change it clears displayedTransfers
 * and refills it from transferList with every transfer whose fee, source account, reference or
 * destination account contains the search text, ignoring case. It then tells the list adapter to
 * redraw. The redraw reflects the filter only if displayedTransfers is the list
 * TransferListAdapter holds.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.util.List;

final class TransferListSearchWatcher implements TextWatcher {
	final TransferListAdminActivity activity;

	TransferListSearchWatcher(final TransferListAdminActivity transferListAdminActivity) {
		this.activity = transferListAdminActivity;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before,
									final int count) {
		// A field shorter than the search text cannot contain it, so the length test skips that
		// field before the search.
		final int len = activity.searchEditText.getText().length();

		// clean up the shown listed registers
		activity.displayedTransfers.clear();
		// transferList is cast to List<CustomerTransfer> without a runtime check; an element of
		// another type fails with ClassCastException when it is assigned to the loop variable.
		// Walking the list in order keeps the filtered rows in the original order.
		for(CustomerTransfer transfer : (List<CustomerTransfer>) activity.transferList) {
			if (transfer.getFee() != null && len <= transfer.getFee().length()) {
				if (TextUtils.containsIgnoreCase(transfer.getFee(), activity.searchEditText.getText().toString())) {
					// A transfer that matches on several fields is added once, because contains
					// compares with equals.
					if (!activity.displayedTransfers.contains(transfer))
						activity.displayedTransfers.add(transfer);
				}
			}
			if (transfer.getSourceAccount() != null && len <= transfer.getSourceAccount().length()) {
				if (TextUtils.containsIgnoreCase(transfer.getSourceAccount(), activity.searchEditText.getText().toString())) {
					if (!activity.displayedTransfers.contains(transfer))
						activity.displayedTransfers.add(transfer);
				}
			}
			if (transfer.getReference() != null && len <= transfer.getReference().length()) {
				if (TextUtils.containsIgnoreCase(transfer.getReference(), activity.searchEditText.getText().toString())) {
					if (!activity.displayedTransfers.contains(transfer))
						activity.displayedTransfers.add(transfer);
				}
			}
			if (transfer.getDestAccount() != null && len <= transfer.getDestAccount().length()) {
				if (TextUtils.containsIgnoreCase(transfer.getDestAccount(), activity.searchEditText.getText().toString())) {
					if (!activity.displayedTransfers.contains(transfer))
						activity.displayedTransfers.add(transfer);
				}
			}


		}

		// The list adapter installed on the activity must be a TransferListAdapter, or this cast
		// throws ClassCastException.
		final TransferListAdapter adapter =
				(TransferListAdapter) activity.getListAdapter();
		adapter.notifyDataSetChanged();
	}
}
