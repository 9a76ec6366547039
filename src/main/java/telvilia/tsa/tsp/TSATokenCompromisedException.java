package telvilia.tsa.tsp;

/**
 * @file TSATokenCompromisedException.java
 * Current token is compromised 
 */
public class TSATokenCompromisedException extends telvilia.tsa.tsp.TSAException
{
	
	/**
	 * Construct a TSATokenCompromisedException ot type Exception.
	 */
	public TSATokenCompromisedException()
	{
	}

	/**
	 * Construct a TSATokenCompromisedException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSATokenCompromisedException(String s)
	{
		super(s);
	}

}
