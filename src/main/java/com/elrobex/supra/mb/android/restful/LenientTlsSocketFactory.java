/*
 * Apache SSLSocketFactory whose createSocket overloads both use its own TLS context, initialised
 * with TrustAllManager, rather than the base class's.
 */
package com.elrobex.supra.mb.android.restful;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class LenientTlsSocketFactory extends SSLSocketFactory {

	/**
	 * A field initialiser, so NoSuchAlgorithmException from getInstance has to be declared on the
	 * constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public LenientTlsSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// The trust manager receives this factory as its owner.
		TrustManager tm = new TrustAllManager(this);

		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
