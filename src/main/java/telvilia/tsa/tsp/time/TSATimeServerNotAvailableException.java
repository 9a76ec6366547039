package telvilia.tsa.tsp.time;

import telvilia.tsa.tsp.TSAException;

/**
 * @file TSATimeServerNotAvailableException.java
 *	Error when the time server is not available.
 */
public class TSATimeServerNotAvailableException extends TSAException
{
	
	/**
	 * Construct a TSATimeServerNotAvailableException ot type Exception.
	 */
	public TSATimeServerNotAvailableException()
	{
	}

	/**
	 * Construct a TSATimeServerNotAvailableException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSATimeServerNotAvailableException(String s)
	{
		super(s);
	}
	
	public static int retryCount;
}
