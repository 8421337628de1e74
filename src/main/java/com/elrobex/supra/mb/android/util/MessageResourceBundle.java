/*
 * Resource bundle holding the Indonesian texts for IB-0000, IB-0002 and IB-0600, the codes
 * RestTask and NearestLocationMapsTask return in place of a response.
 */
package com.elrobex.supra.mb.android.util;

import java.util.ListResourceBundle;

/**
 * Texts for the error codes the app makes itself.
 */
public final class MessageResourceBundle extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		return new Object[][] {
			{ "IB-0000", "Koneksi terputus. Silakan coba lagi." },
			{ "IB-0002", "Data tidak ditemukan." },
			{ "IB-0600", "Transaksi tidak dapat diproses. Silakan coba lagi." },
		};
	}
}
