package hu.telvilia.cryptosigno.api.a2.timestamp;

import java.net.URLConnection;

/**
 * Common set-up of outgoing connections (HTTP or any other URL scheme): time-outs, and no cached
 * answers.
 */
public final class HttpInitializer {

	/** Connect and read time-out in milliseconds. */
	public static final int TIMEOUT = 30000;

	private HttpInitializer() {
	}

	public static void initialize(URLConnection connection) {
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setUseCaches(false);
	}
}
