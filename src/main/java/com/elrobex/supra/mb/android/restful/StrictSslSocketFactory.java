/*
 * Apache SSLSocketFactory whose sockets come from a TLS context. In that context, trust decisions
 * are made by a PinTrustManager built from the given pins. Each socket it connects or layers is
 * checked with the strict hostname verifier before being returned, and the verifier cannot be
 * replaced.
 */
package com.elrobex.supra.mb.android.restful;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class StrictSslSocketFactory extends SSLSocketFactory {

	private final javax.net.ssl.SSLSocketFactory sslFactory;

	public StrictSslSocketFactory(final String[] pins)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		// The base class gets no keystore; trust for these sockets comes from the context built
		// below.
		super((KeyStore) null);
		final SSLContext tls = SSLContext.getInstance(SSLSocketFactory.TLS);
		tls.init(null, new TrustManager[] {
			new PinTrustManager(pins)
		}, null);
		sslFactory = tls.getSocketFactory();
	}


    @Override
    public Socket connectSocket(final Socket sock, final String host, final int port,
        final InetAddress localAddress, int localPort, final HttpParams params)
        throws IOException {

        // Setup socket from localAddress and localPort if supplied
        SSLSocket sslSock;
        // A null socket means a new unconnected one is made from the pinned context.
        if (sock == null) {
            sslSock = (SSLSocket)createSocket();
        } else {
            sslSock = (SSLSocket)sock;
        }
        // Binds only when a local address or positive port is given; a null address binds the
        // wildcard address, and a negative port becomes 0.
        if (localAddress != null || localPort > 0) {
            if (localPort < 0)
                localPort = 0; // use ephemeral port
            final InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslSock.bind(isa);
        }

        // Both values come from the HTTP params: the first bounds connect, the second bounds each
        // read.
        final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        final int soTimeout = HttpConnectionParams.getSoTimeout(params);
        final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

        sslSock.connect(remoteAddress, connTimeout);
        sslSock.setSoTimeout(soTimeout);
        
        // Perform hostname verification
        try {
        	// Verification needs the peer certificate, so it follows connect; on failure the
        	// socket is closed and the same IOException rethrown.
        	STRICT_HOSTNAME_VERIFIER.verify(host, sslSock);
        } catch(IOException iox) {
        	// close the socket if hostname verification fails.
        	try { 
        		sslSock.close();
        	} catch(Exception x) {
        		// ignore
        	};
        	
        	throw iox;
        }

        return sslSock;
    }

	@Override
	public Socket createSocket() throws IOException {
		return sslFactory.createSocket();
	}

	@Override
	public Socket createSocket(final Socket socket, final String host,
			final int port, final boolean autoClose) throws IOException {
		// A port of -1 is replaced by 443 before TLS is layered over the existing socket.
		final int idx = (port == -1) ? 443 : port;
		final SSLSocket ssl = (SSLSocket) sslFactory.createSocket(socket, host,
				idx, autoClose);
		// Layered sockets get the same strict hostname check as connected ones.
		STRICT_HOSTNAME_VERIFIER.verify(host, ssl);
		return ssl;
	}

	@Override
	public X509HostnameVerifier getHostnameVerifier() {
		return STRICT_HOSTNAME_VERIFIER;
	}

	@Override
	public void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier) {
		// Every call throws, which keeps getHostnameVerifier returning the strict verifier.
		throw new IllegalArgumentException(
				"Only strict hostname verification (default)  is supported!");
	}
}
