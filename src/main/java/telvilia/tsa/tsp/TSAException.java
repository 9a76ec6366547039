package telvilia.tsa.tsp;

/**
 * @file TSAException.java
 * general exception for TSA Client.
 */
public class TSAException extends Exception
{
	public static boolean enabled;
	
	
	/**
	 * Construct a TSAException ot type Exception.
	 */
	public TSAException()
	{
	}

	/**
	 * Construct a TSAException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSAException(String s)
	{
		super(s);
	}

}
