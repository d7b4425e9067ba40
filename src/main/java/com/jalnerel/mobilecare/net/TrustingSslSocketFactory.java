/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than the
 * superclass's. That context is built with a DefaultTrustManager, so server chains are checked
 * against the platform's default CA store. The truststore argument goes only to the superclass
 * constructor.
 */
package com.jalnerel.mobilecare.net;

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

public class TrustingSslSocketFactory extends SSLSocketFactory {
	/**
	 * The field initializer runs before the constructor body, so the context exists when init is
	 * called.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	final HttpClientFactory clientFactory;

	public TrustingSslSocketFactory(HttpClientFactory clientFactory, KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		this.clientFactory = clientFactory;
		TrustManager tm = new DefaultTrustManager(this, clientFactory);

		// Null key managers mean no client certificate is offered, and a null SecureRandom selects
		// the default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Layers TLS over an already connected socket, for example one opened through a proxy.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
