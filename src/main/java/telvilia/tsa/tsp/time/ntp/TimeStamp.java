package telvilia.tsa.tsp.time.ntp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This class represents a time stamp used by the NTP protocol,
 * which is represented as a 64 bit unsigned fixed point number
 * with the integer part in the first 32 bits and the fractional
 * part in the last 32 bits.  For NTP the initial time start is
 * 0h 1 January 1900.
 */

public class TimeStamp {
  private static final String lookupStrings[] = new String[2] ;
  // Decode the obfuscated strings.
  static {
  char lookupChars[] = "".toCharArray();
  for (int i = 0; i < lookupChars.length; i++) {
    int pseudoKey = 0;
    switch (i % 5) {
      case 0: pseudoKey = 100; break;
      case 1: pseudoKey = 90; break;
      case 2: pseudoKey = 49; break;
      case 3: pseudoKey = 51; break;
      default: pseudoKey = 42; break;}
    lookupChars[i] = (char) (lookupChars[i] ^ pseudoKey);
  }
  lookupStrings[0] = new String(lookupChars).intern();
  lookupChars = "".toCharArray();
  for (int i = 0; i < lookupChars.length; i++) {
    int pseudoKey = 0;
    switch (i % 5) {
      case 0: pseudoKey = 100; break;
      case 1: pseudoKey = 90; break;
      case 2: pseudoKey = 49; break;
      case 3: pseudoKey = 51; break;
      default: pseudoKey = 42; break;}
    lookupChars[i] = (char) (lookupChars[i] ^ pseudoKey);
  }
  lookupStrings[1] = new String(lookupChars).intern();
  }

  private static TimeZone utcZone = new SimpleTimeZone(0,lookupStrings[1]);
  private static Calendar epochCalendar =
    new GregorianCalendar(1900, 0, 1, 0, 0, 0);
  static {
    epochCalendar.setTimeZone(utcZone);
  }
  private static Date epochDate = epochCalendar.getTime();
  private long seconds;
  private long fraction;
  private Date date;
  private byte[] bytes = new byte[8];
  private static final byte[] zeroBytes = {0,0,0,0,0,0,0,0};
  public static final TimeStamp ZERO_TIMESTAMP = new TimeStamp( zeroBytes );

  /**
   * Create a time stamp using the given date.
   */
  public TimeStamp(Date d) {
    int i;
    long msec, v;

    date = d;
    msec = d.getTime() - epochDate.getTime();
    seconds = msec / 1000;
    fraction = (msec % 1000) * (1L << 32) / 1000;
    v = seconds;
    for (i = 3; i >= 0; i--) {
      bytes[i] = (byte) (v % 256);
      v /= 256;
    }
    v = fraction;
    for (i = 7; i >= 4; i--) {
      bytes[i] = (byte) (v % 256);
      v /= 256;
    }
  }

  /**
   * Create a time stamp for the current date and time.
   */
  public TimeStamp() {
    this(new Date());
  }

  /**
   * Create a time stamp using a given array of bytes.
   */
  public TimeStamp(byte[] b) {
    int i;
    long msec;

    bytes = b;

    // Compute seconds since epoch from first four bytes.
    seconds = 0;
    for (i = 0; i <= 3; i++) {
      seconds <<= 8;
      seconds += toUnsigned(bytes[i]);
    }

    // Compute time stamp fraction from next four bytes.
    fraction = 0;
    for (i = 4; i <= 7; i++) {
      fraction <<= 8;
      fraction += toUnsigned(bytes[i]);
    }

    // Compute date from seconds and fraction.
    msec = seconds * 1000 + (fraction * 1000 + (1L << 31)) / (1L << 32);
    date = new Date(msec + epochDate.getTime());
  }

  /**
   * Convert signed byte to its unsigned integer value.
   */

  private int toUnsigned(byte b) {
    return (b < 0) ? (b + 256) : b;
  }

  /**
   * Return true if time stamp has same value as another.
   */
  public boolean matches(TimeStamp t) {
    byte[] test = t.getBytes();
    boolean matches = true;
    for (int i = 0; i <= 7; i++) {
      if (bytes[i] != test[i]) {
        matches = false;
      }
    }
    return matches;
  }

  /**
   * Returns <code>true</code> if obj is a <code>TimeStamp</code>
   * and if all of its bytes are identical.
   */
  public boolean equals(Object obj) {
    if (! (obj instanceof TimeStamp)) return false;
    return matches((TimeStamp) obj);
  }

  /**
   * Get raw bytes of time stamp.
   */
  public byte[] getBytes() {
    return bytes;
  }

  /**
   * Get time stamp as Date object.
   */
  public Date getDate() {
    return date;
  }

  /**
   * Get time stamp as a string with its fraction.
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(date);
    b.append(lookupStrings[0]);
    b.append("" + fraction);
    b.append("/");
    b.append(1L << 32);
    return b.toString();
  }
}
