package telvilia.tsa.net.socket;

import telvilia.tsa.net.TSAFormatException;

/**
 * @file TSASocketFormatException.java
 * general exception for the format of TSA message.
 */
public class TSASocketFormatException extends TSAFormatException
{

	public static int socketErrorCount;
	
	
	/**
	 * Construct a TSASocketFormatException ot type Exception.
	 */
	public TSASocketFormatException ()
	{
	}

	/**
	 * Construct a TSASocketFormatException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSASocketFormatException (String s)
	{
		super(s);
	}

}
