/*
 * Checks hostnames by delegating to HttpsURLConnection's default verifier, fetched on every call
 * so that a later setDefaultHostnameVerifier replacement takes effect here.
 */
package com.pribetra.plugin.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
	
	final SslSettings config;

	DefaultHostnameVerifier(SslSettings sslSettings) {
		this.config = sslSettings;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
