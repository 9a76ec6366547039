package hu.telvilia.cryptosigno.app.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Reads a URL connection under a timeout: connecting and each read fail with a
 * SocketTimeoutException when the other side stays silent longer.
 */
public class SupervisedIO {

    private final int timeoutMillis;

    public SupervisedIO(int seconds) {
        timeoutMillis = seconds * 1000;
    }

    public InputStream openInputStream(URLConnection connection) throws IOException {
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        return connection.getInputStream();
    }

    public int read(InputStream in, byte[] buffer) throws IOException {
        return in.read(buffer);
    }
}
