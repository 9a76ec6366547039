package telvilia.tsa.tsp.time;

import telvilia.tsa.tsp.TSAException;

/**
 * @file TSATimeCheckException.java
 *	Some of the time check are incoherent and that lead to some check fail.
 */
public class TSATimeCheckException extends TSAException
{
	
	/**
	 * Construct a TSATimeCheckException ot type Exception.
	 */
	public TSATimeCheckException()
	{
	}

	/**
	 * Construct a TSATimeCheckException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSATimeCheckException(String s)
	{
		super(s);
	}

}
