package telvilia.tsa.tsp.time.ntp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * A 48-byte NTP packet (RFC 5905): a client request addressed
 * to a server, or an empty buffer that receives the answer.
 */

public class NtpMessage {
  public static final int LENGTH = 48;

  private byte[] buffer = new byte[LENGTH];
  private InetAddress address;
  private int port;
  private TimeStamp receiveTimestamp;

  /**
   * A client request (version 4, mode 3) to the given server,
   * with the current time as its transmit time stamp.
   */
  public NtpMessage(InetAddress address, int port) {
    this.address = address;
    this.port = port;
    buffer[0] = (4 << 3) | 3;
    System.arraycopy(new TimeStamp().getBytes(), 0, buffer, 40, 8);
  }

  /**
   * An empty message to receive an answer into.
   */
  public NtpMessage() {
  }

  /**
   * A packet over this message's buffer: addressed to the server
   * for a request, unaddressed for receiving.
   */
  public DatagramPacket toPacket() {
    if (address == null) return new DatagramPacket(buffer, buffer.length);
    return new DatagramPacket(buffer, buffer.length, address, port);
  }

  /**
   * Set the local time at which the answer arrived.
   */
  public void setReceiveTimestamp(TimeStamp t) {
    receiveTimestamp = t;
  }

  /**
   * Parse the answer in the buffer.
   */
  public NtpInfo getInfo() {
    NtpInfo info = new NtpInfo();
    info.leapIndicator = (buffer[0] >> 6) & 3;
    info.version = (buffer[0] >> 3) & 7;
    info.mode = buffer[0] & 7;
    info.stratum = buffer[1] & 0xff;
    info.poll = buffer[2];
    info.precision = buffer[3];
    info.rootDelay = unsigned(4) / 65536.0;
    info.rootDispersion = unsigned(8) / 65536.0;
    byte[] ref = new byte[4];
    System.arraycopy(buffer, 12, ref, 0, 4);
    if (info.stratum <= 1) {
      info.referenceId = new String(ref, StandardCharsets.ISO_8859_1).trim();
    }
    else {
      try {
        info.referenceId = InetAddress.getByAddress(ref);
      }
      catch (UnknownHostException e) {
        info.referenceId = null;
      }
    }
    info.referenceTimestamp = timeStamp(16);
    info.originateTimestamp = timeStamp(24);
    info.receiveTimestamp = timeStamp(32);
    info.transmitTimestamp = timeStamp(40);
    info.destinationTimestamp = receiveTimestamp;
    if (receiveTimestamp != null) {
      long t1 = info.originateTimestamp.getDate().getTime();
      long t2 = info.receiveTimestamp.getDate().getTime();
      long t3 = info.transmitTimestamp.getDate().getTime();
      long t4 = receiveTimestamp.getDate().getTime();
      info.offset = ((t2 - t1) + (t3 - t4)) / 2;
      info.delay = (t4 - t1) - (t3 - t2);
    }
    return info;
  }

  private long unsigned(int at) {
    long v = 0;
    for (int i = at; i < at + 4; i++) v = (v << 8) | (buffer[i] & 0xff);
    return v;
  }

  private TimeStamp timeStamp(int at) {
    byte[] b = new byte[8];
    System.arraycopy(buffer, at, b, 0, 8);
    return new TimeStamp(b);
  }
}
