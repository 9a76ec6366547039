package telvilia.tsa.tsp;

/**
 * @file TSACodingException.java
 * general exception for the coding of TSA message.
 */
public class TSACodingException extends telvilia.tsa.tsp.TSAException
{

	/**
	 * Construct a TSACodingException ot type Exception.
	 */
	public TSACodingException()
	{
	}

	/**
	 * Construct a TSACodingException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSACodingException(String s)
	{
		super(s);
	}

}
