/*
 * Checks where serviceGetCurrentDate takes the time from. The server port comes from the ntp.port
 * system property, 12300 by default, and a server must answer there. When the only configured
 * server never replies, the date comes from the local clock and no source is recorded.
 */
package hu.telvilia.cryptosigno.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import org.junit.Test;

/**
 * serviceGetCurrentDate from the loopback NTP server (ntp.port), and from the local
 * clock when no server answers.
 */
public class ServiceCurrentDateTest {

    @Test
    public void dateFromLoopbackServer() throws Exception {
        A2ApiControlImpl control = new A2ApiControlImpl();
        control.serviceSetTimeServers(new String[] { "127.0.0.1:" + System.getProperty("ntp.port", "12300") }, 60);
        Date date = control.serviceGetCurrentDate();
        // The server time must be within 5 seconds of the local clock, and its address is kept as
        // the source.
        assertTrue(Math.abs(date.getTime() - System.currentTimeMillis()) < 5000);
        assertEquals(InetAddress.getByName("127.0.0.1"), control.serviceGetSourceOfCurrentDate());
        // an entry whose port is no number is passed over for the next server
        control.serviceSetTimeServers(new String[] { "localhost:ntp", "127.0.0.1:" + System.getProperty("ntp.port", "12300") }, 60);
        control.serviceGetCurrentDate();
        assertEquals(InetAddress.getByName("127.0.0.1"), control.serviceGetSourceOfCurrentDate());
    }

    @Test
    public void localClockWhenNoServerAnswers() throws Exception {
        A2ApiControlImpl control = new A2ApiControlImpl();
        // A bound UDP socket that never reads or replies, so the request gets no answer and no
        // other process can answer on that port.
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        try {
            control.serviceSetTimeServers(new String[] { "127.0.0.1:" + silent.getLocalPort() }, 60);
            long before = System.currentTimeMillis();
            Date date = control.serviceGetCurrentDate();
            // The fallback date cannot be earlier than the local time taken before the call, and
            // the source is null.
            assertTrue(date.getTime() >= before);
            assertNull(control.serviceGetSourceOfCurrentDate());
        } finally {
            silent.close();
        }
    }
}
