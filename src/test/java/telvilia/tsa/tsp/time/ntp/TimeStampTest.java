/*
 * Checks that TimeStamp converts between Date and 8-byte NTP form both ways, and that setting
 * NtpConnection.debug changes neither the bytes nor equality.
 */
package telvilia.tsa.tsp.time.ntp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;

import org.junit.Test;

public class TimeStampTest {

	@Test
	public void convertsDateToNtpAndBack() {
		// 1970-01-01 00:00:00.500 UTC is 2208988800.5 s after the NTP epoch
		byte[] ntp = { (byte) 0x83, (byte) 0xAA, 0x7E, (byte) 0x80, (byte) 0x80, 0, 0, 0 };
		assertArrayEquals(ntp, new TimeStamp(new Date(500)).getBytes());
		assertEquals(new Date(500), new TimeStamp(ntp).getDate());
		// Round trips at 1 and 999 ms show that the 32-bit fraction keeps whole milliseconds
		// without rounding drift.
		for (long ms : new long[] { 1, 999, 1765970000123L }) {
			Date date = new Date(ms);
			assertEquals(date, new TimeStamp(new TimeStamp(date).getBytes()).getDate());
		}
	}

	@Test
	public void debugFlagChangesNeitherBytesNorComparison() {
		boolean debug = NtpConnection.debug;
		NtpConnection.debug = true;
		try {
			byte[] ntp = { (byte) 0x83, (byte) 0xAA, 0x7E, (byte) 0x80, (byte) 0x80, 0, 0, 0 };
			assertArrayEquals(ntp, new TimeStamp(new Date(500)).getBytes());
			byte[] later = ntp.clone();
			// Raising the lowest fraction byte adds 2^-32 s, far below one millisecond, so equals
			// must compare the raw bits rather than the dates.
			later[7] = 1;
			assertFalse(new TimeStamp(ntp).equals(new TimeStamp(later)));
		} finally {
			NtpConnection.debug = debug;
		}
	}
}
