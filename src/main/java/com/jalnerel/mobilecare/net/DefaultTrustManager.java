/*
 * Wraps the platform's default X509 trust manager so it can back an SSL context. The constructor
 * loads the system CA store and keeps the first X509TrustManager found. Each check call and
 * getAcceptedIssuers is passed straight to that delegate.
 */
package com.jalnerel.mobilecare.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's trusted CAs.
class DefaultTrustManager implements X509TrustManager {
	final TrustingSslSocketFactory factory;
	final HttpClientFactory clientFactory;
	private final X509TrustManager systemManager;

	DefaultTrustManager(TrustingSslSocketFactory factory, HttpClientFactory clientFactory)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		this.clientFactory = clientFactory;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory fall back to the platform's default CA store.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// Only the first X509TrustManager is kept; any others the factory returns are ignored.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		// Without an X509 delegate every check would fail, so construction is stopped here
		// instead.
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		systemManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Returns normally when the chain validates and throws CertificateException otherwise.
		systemManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return systemManager.getAcceptedIssuers();
	}
}
