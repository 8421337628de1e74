/*
 * Filters the payment register list as the user types. On each text change it clears the
 * activity's visibleCustomers and refills it from allCustomers with every register whose country,
 * last name, city or address contains the search text, ignoring case. It then tells the list
 * adapter to redraw. The new set is shown only if visibleCustomers is the list that adapter was
 * built with.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.util.TextUtils;


final class PaymentListSearchWatcher implements TextWatcher {
	final PaymentListAdminActivity activity;

	PaymentListSearchWatcher(final PaymentListAdminActivity paymentListAdminActivity) {
		this.activity = paymentListAdminActivity;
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
		// A field shorter than the search text cannot contain it, so the length check skips that
		// field before the case-insensitive search.
		final int len = activity.searchInput.getText().length();

		// clean up the shown listed registers
		activity.visibleCustomers.clear();
		// Walking allCustomers in order keeps the filtered rows in the same relative order as the
		// full list.
		for(CustomerRegister register : activity.allCustomers) {
			if (register.getCountry() != null && len <= register.getCountry().length()) {
				if (TextUtils.containsIgnoreCase(register.getCountry(), activity.searchInput.getText().toString())) {
					// A register that matches on several fields is added only once; contains uses
					// equals, so registers that are equal to each other also appear once.
					if (!activity.visibleCustomers.contains(register))
						activity.visibleCustomers.add(register);
				}
			}
			if (register.getLastName() != null && len <= register.getLastName().length()) {
				if (TextUtils.containsIgnoreCase(register.getLastName(), activity.searchInput.getText().toString())) {
					if (!activity.visibleCustomers.contains(register))
						activity.visibleCustomers.add(register);
				}
			}
			if (register.getCity() != null && len <= register.getCity().length()) {
				if (TextUtils.containsIgnoreCase(register.getCity(), activity.searchInput.getText().toString())) {
					if (!activity.visibleCustomers.contains(register))
						activity.visibleCustomers.add(register);
				}
			}
			if (register.getAddress() != null && len <= register.getAddress().length()) {
				if (TextUtils.containsIgnoreCase(register.getAddress(), activity.searchInput.getText().toString())) {
					if (!activity.visibleCustomers.contains(register))
						activity.visibleCustomers.add(register);
				}
			}

		}

		// The cast requires the activity's list adapter to be a PaymentListAdapter; any other type
		// throws ClassCastException.
		final PaymentListAdapter adapter =
				(PaymentListAdapter) activity.getListAdapter();
		adapter.notifyDataSetChanged();
	}
}
