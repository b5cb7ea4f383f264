package com.zero.iad.core.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

	/**
	 * Captured once when the class loads, so later changes to the connection default do not affect
	 * this verifier.
	 */
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Verifies the host name with the platform's default verifier.
	 *
	 * @param hostname
	 *            主机名
	 * @param session
	 *            SSLSession
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The result is exactly the platform default's answer for the same host name and session.
		return DEFAULT_VERIFIER.verify(hostname, session);
	}

}
