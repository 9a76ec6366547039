package telvilia.tsa.tsp;

/**
 * @file TSAParseException.java
 * Error during the parsing of message.
 */
public class TSAParseException extends telvilia.tsa.tsp.TSAException
{

	/**
	 * Construct a TSAParseException ot type Exception.
	 */
	public TSAParseException()
	{
	}

	/**
	 * Construct a TSAParseException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSAParseException(String s)
	{
		super(s);
	}

}
