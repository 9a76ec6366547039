package hu.telvilia.tsl.api;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Connections of the trusted-list (TSL) support.
 */
public class TslFactory {

	private TslFactory() {
	}

	/** Prepares a connection that downloads a TSL resource: a plain GET that follows redirects. */
	public static void prepareConnection(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("GET");
		connection.setInstanceFollowRedirects(true);
		connection.setDoInput(true);
	}
}
