/*
 * Trust manager that pins the server's leaf certificate by its SHA-1 fingerprint, refuses every
 * client certificate and names no accepted issuers.
 */
package com.elrobex.supra.mb.android.restful;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.bouncycastle.util.encoders.Hex;

/**
 * Trusts a server chain only when the SHA-1 of the server's own certificate (the chain's first) is
 * one of the pins; the other certificates of the chain are sent by the server and prove nothing.
 */
final class PinTrustManager implements X509TrustManager {

	private final String[] pins;

	PinTrustManager(final String[] pins) {
		this.pins = pins;
	}

	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		throw new CertificateException("Client certificates are not accepted");
	}

	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		// A missing or empty chain fails before chain[0] is read.
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No server certificate");
		}
		String sha1;
		try {
			// Hex-encodes the SHA-1 digest of the leaf's DER encoding; any digest or encoding
			// error is rethrown as a CertificateException.
			sha1 = new String(Hex.encode(MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded())));
		} catch (Exception e) {
			throw new CertificateException(e);
		}
		for (String pin : pins) {
			// The comparison ignores case, so pins may be written in upper- or lower-case hex; an
			// empty pins array refuses every server.
			if (pin.equalsIgnoreCase(sha1)) {
				return;
			}
		}
		throw new CertificateException("Server certificate is not pinned");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
