package telvilia.tsa.tsp.time.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.Vector;

/**
 * A class for doing a low-level NTP time client-server
 * connection where you may need control over the
 * request, retrieving, and parsing of data.
 */

public class NtpConnection {
  public static final int DEFAULT_NTP_PORT = 123;

  private InetAddress address;
  private int port;
  private DatagramSocket socket;
  private int timeout;
  private int maxHops = 15;

  public static boolean debug;

  public NtpConnection(InetAddress address, int port)
    throws SocketException {
    timeout = 10 * 1000; // 10 second timeout
    this.address = address;
    this.port = port;
    socket = new DatagramSocket();
    socket.setSoTimeout(timeout);
  }

  /**
   * Construct NtpClientConnection given address of NTP
   * server.  Uses default NTP port 123.
   */
  public NtpConnection(InetAddress address)
    throws SocketException {
    this(address, DEFAULT_NTP_PORT);
  }

  /**
   * Get timeout on socket.
   *
   * @return Timeout in milliseconds.
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Set socket timeout, in milliseconds.
   *
   * @param timeout Milliseconds to wait on socket
   * or 0 for no timeout.
   */
  public void setTimeout(int timeout)
    throws SocketException {
    this.timeout = timeout;
    socket.setSoTimeout(this.timeout);
  }

  /**
   * Convert NtpMessage to a packet and send it over the socket.
   */
  public void send(NtpMessage msg)
    throws IOException {
    socket.send(msg.toPacket());
  }

  /**
   * Receive NTP message packet over the socket and update
   * message object.  Also sets the receive timeStamp.  This
   * method blocks until a response is received or times out
   * with an InterruptedIOException.
   */
  public void receive(NtpMessage msg)
    throws IOException {
    DatagramPacket packet = msg.toPacket();
    socket.receive(packet);
    msg.setReceiveTimestamp(new TimeStamp(new Date()));
  }

  /**
   * Construct and send an empty NptMessage and return
   * the response.
   */
  public NtpInfo getInfo()
    throws IOException {
    NtpMessage msg = new NtpMessage(address, port);
    NtpMessage response = new NtpMessage();
    send(msg);
    receive(response);
    return response.getInfo();
  }

  /**
   * Query this server, then follow the reference addresses
   * of the answers, for at most maxHops servers.
   */
  public Vector getTrace() {
    int hops = 0;
    boolean stop = false;
    Vector trace = new Vector();
    Object server = this;
    while (!stop && (hops < maxHops)) {
      try {
        NtpInfo info = ((NtpConnection) server).getInfo();
        if (server != this) ((NtpConnection) server).close();
        trace.addElement(info);
        if (info.referenceId instanceof InetAddress) {
          server = new NtpConnection((InetAddress) info.referenceId);
          hops++;
        }
        else {
          stop = true;
        }
      }
      catch (Exception e) {
        stop = true;
      }
    }
    return trace;
  }

  /**
   * Return the current local time corrected by the offset
   * reported by the NTP server, or null on failure.
   */
  public Date getTime() {
    try {
      NtpInfo info = getInfo();
      return new Date(System.currentTimeMillis() + info.offset);
    }
    catch (Exception e) {
      if (!e.getClass().getName().equals(lookupStrings[1]) && !e.getClass().getName().equals(lookupStrings[0])) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Get InetAddr object of NTP server.
   */
  public InetAddress getNtpServerAddress() {
    return address;
  }

  /**
   * Close UDP socket that supports this NtpConnection
   * instance.
   */
  public void close() {
    socket.close();
  }

  /**
   * Call close() when object is reclaimed by GC.
   */
  public void finalize() {
    close();
  }

  private static final String lookupStrings[] = new String[2] ;
  // Decode the obfuscated strings.
  static {
  char lookupChars[] = "".toCharArray();
  for (int i = 0; i < lookupChars.length; i++) {
    int pseudoKey = 0;
    switch (i % 5) {
      case 0: pseudoKey = 4; break;
      case 1: pseudoKey = 53; break;
      case 2: pseudoKey = 7; break;
      case 3: pseudoKey = 26; break;
      default: pseudoKey = 62; break;}
    lookupChars[i] = (char) (lookupChars[i] ^ pseudoKey);
  }
  lookupStrings[0] = new String(lookupChars).intern();
  lookupChars = "".toCharArray();
  for (int i = 0; i < lookupChars.length; i++) {
    int pseudoKey = 0;
    switch (i % 5) {
      case 0: pseudoKey = 4; break;
      case 1: pseudoKey = 53; break;
      case 2: pseudoKey = 7; break;
      case 3: pseudoKey = 26; break;
      default: pseudoKey = 62; break;}
    lookupChars[i] = (char) (lookupChars[i] ^ pseudoKey);
  }
  lookupStrings[1] = new String(lookupChars).intern();
  }
}
