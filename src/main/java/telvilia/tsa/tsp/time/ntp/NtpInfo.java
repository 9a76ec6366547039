package telvilia.tsa.tsp.time.ntp;

/**
 * The parsed answer of an NTP server (RFC 5905), with the
 * clock offset and round-trip delay worked out from the four
 * time stamps of the exchange.
 */

public class NtpInfo {
  public int leapIndicator;
  public int version;
  public int mode;
  public int stratum;
  public int poll;
  public int precision;
  /** Root delay and root dispersion, in seconds. */
  public double rootDelay;
  public double rootDispersion;
  /** A four-character String for stratum 0 and 1, else the InetAddress of the server's source. */
  public Object referenceId;
  public TimeStamp referenceTimestamp;
  public TimeStamp originateTimestamp;
  public TimeStamp receiveTimestamp;
  public TimeStamp transmitTimestamp;
  public TimeStamp destinationTimestamp;
  /** Offset of the server's clock from the local clock, in milliseconds. */
  public long offset;
  /** Round-trip delay, in milliseconds. */
  public long delay;
}
