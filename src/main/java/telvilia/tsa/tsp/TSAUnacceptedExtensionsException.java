package telvilia.tsa.tsp;

/**
 * @file TSAUnacceptedExtensionsException.java
 * Exception of the extensions contained in the message.
 */
public class TSAUnacceptedExtensionsException extends telvilia.tsa.tsp.TSAException
{
	/**
	 * Construct a TSAUnacceptedExtensionsException ot type Exception.
	 */
	public TSAUnacceptedExtensionsException()
	{
	}

	/**
	 * Construct a TSAUnacceptedExtensionsException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSAUnacceptedExtensionsException(String s)
	{
		super(s);
	}

}
