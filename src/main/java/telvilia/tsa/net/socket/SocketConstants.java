/*
 * Holds the distinct one-byte codes, 0 through 6, that name each socket message type, together
 * with a fixed server port number.
 */
package telvilia.tsa.net.socket;

/**
 * @file SocketConstants.java
 *	Define the message type.
 */
public interface SocketConstants
{
         /**
          * Codes run consecutively from zero with no gaps, so a new type needs the next unused
          * value.
          */
         public static final byte TSA_MSG = 0;
         public static final byte POLL_RESP = 1;
         public static final byte POLL_REQ = 2;
         public static final byte NEG_POLL_REQ = 3;
         public static final byte PARTIAL_MSG_RESP = 4;
         public static final byte FINAL_MSG_RESP = 5;
         public static final byte ERROR_MSG_RESP = 6;

         public static final int SERVER_PORT = 318;
}
