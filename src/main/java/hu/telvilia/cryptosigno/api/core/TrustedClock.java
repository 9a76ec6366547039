package hu.telvilia.cryptosigno.api.core;

import java.net.InetAddress;
import java.util.Date;

import telvilia.tsa.tsp.time.ntp.NtpConnection;

/**
 * The control's clock: the time of the first time server that answers within the
 * allowed offset, else the local clock. A server is given as host or host:port.
 */
class TrustedClock {

    private String[] servers = new String[0];

    private int maxOffsetInSeconds;

    private InetAddress source;

    synchronized void setServers(String[] servers, int maxOffsetInSeconds) {
        this.servers = servers == null ? new String[0] : servers.clone();
        this.maxOffsetInSeconds = maxOffsetInSeconds;
    }

    /**
     * The server that gave the last date, or null when it came from the local clock.
     */
    synchronized InetAddress getSource() {
        return source;
    }

    synchronized Date now() {
        for (int i = 0; i < servers.length; i++) {
            String host = servers[i];
            int port = NtpConnection.DEFAULT_NTP_PORT;
            int colon = host.lastIndexOf(':');
            NtpConnection connection = null;
            try {
                if (colon > 0) {
                    port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                }
                connection = new NtpConnection(InetAddress.getByName(host), port);
                connection.setTimeout(2000);
                Date date = connection.getTime();
                if (date != null && (maxOffsetInSeconds <= 0
                        || Math.abs(date.getTime() - System.currentTimeMillis()) <= maxOffsetInSeconds * 1000L)) {
                    source = connection.getNtpServerAddress();
                    return date;
                }
            } catch (Exception e) {
                // the next server, or the local clock
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        }
        source = null;
        return new Date();
    }
}
