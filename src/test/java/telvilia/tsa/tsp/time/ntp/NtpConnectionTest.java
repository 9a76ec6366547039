/*
 * Runs NtpConnection against a loopback NTP server and against a bound UDP socket that never
 * answers.
 */
package telvilia.tsa.tsp.time.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/** Needs the loopback NTP server of scripts/ntp-server.sh on port ntp.port. */
public class NtpConnectionTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	@Test
	public void queriesTheLoopbackServer() throws Exception {
		NtpConnection ntp = new NtpConnection(LOOPBACK, Integer.getInteger("ntp.port", 12300));
		try {
			NtpInfo info = ntp.getInfo();
			// Mode 4 is an NTP server reply, and strata 1 to 15 are the synchronized levels.
			assertEquals(4, info.mode);
			assertTrue(info.stratum >= 1 && info.stratum <= 15);
			assertTrue(Math.abs(info.offset) < 1000 && info.delay >= 0 && info.delay < 1000);
			Date time = ntp.getTime();
			assertTrue(Math.abs(time.getTime() - System.currentTimeMillis()) < 1000);
			Vector trace = ntp.getTrace();
			assertTrue(trace.size() >= 1);
			// The first trace entry is the queried server, so its stratum matches the one from
			// getInfo.
			assertEquals(info.stratum, ((NtpInfo) trace.elementAt(0)).stratum);
		} finally {
			ntp.close();
		}
	}

	@Test
	public void givesNoTimeWithoutServer() throws Exception {
		// The bound socket queues datagrams without replying, so the client must wait out its 300
		// ms timeout before getTime returns null.
		try (DatagramSocket silent = new DatagramSocket(0, LOOPBACK)) {
			NtpConnection ntp = new NtpConnection(LOOPBACK, silent.getLocalPort());
			ntp.setTimeout(300);
			long start = System.currentTimeMillis();
			assertNull(ntp.getTime());
			assertTrue(System.currentTimeMillis() - start >= 300);
			ntp.close();
		}
	}
}
