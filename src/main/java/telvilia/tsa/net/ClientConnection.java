package telvilia.tsa.net;

import java.io.IOException;

/**
 * @file ClientConnection.java
 *	define the method that client connection must be defined.
 */

public interface ClientConnection
{
	public byte[] sendAndReceive( byte[] arrayToSend ) throws TSAFormatException, IOException ;
}
