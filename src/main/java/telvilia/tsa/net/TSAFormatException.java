package telvilia.tsa.net;

import telvilia.tsa.tsp.TSAException;

/**
 * @file TSAFormatException.java
 * general exception for the format of TSA message.
 */
public class TSAFormatException extends TSAException
{

	public static int formatErrorCount;
	
	
	/**
	 * Construct a TSAFormatException ot type Exception.
	 */
	public TSAFormatException ()
	{
	}

	/**
	 * Construct a TSAFormatException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSAFormatException (String s)
	{
		super(s);
	}

}
