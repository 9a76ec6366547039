package telvilia.tsa.tsp.time;

import telvilia.tsa.tsp.TSAException;

/**
 * @file TSATimeNotAvailableException.java
 *	Error when the message doesn't carry a valid time stamp.
 */
public class TSATimeNotAvailableException extends TSAException
{
	
	/**
	 * Construct a TSATimeNotAvailableException ot type Exception.
	 */
	public TSATimeNotAvailableException()
	{
	}

	/**
	 * Construct a TSATimeNotAvailableException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSATimeNotAvailableException(String s)
	{
		super(s);
	}


}
