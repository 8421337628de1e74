/*
 * X509TrustManager that forwards client checks, server checks and the accepted-issuer list to the
 * first trust manager of a default-algorithm TrustManagerFactory, adding no checks of its own.
 */
package com.elrobex.supra.mb.android.restful;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	final LenientTlsSocketFactory owner;
	private final X509TrustManager defaultTrustManager;
	
	TrustAllManager(final LenientTlsSocketFactory owner)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;
		// Certificates are checked against the platform's default trust store
		final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		// Takes the first manager and casts it, so that entry must be an X509TrustManager or
		// construction throws ClassCastException.
		defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
		// Throws CertificateException whenever the default manager rejects the chain.
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}

}
