package telvilia.tsa.tsp;

/**
 * @file TSAUnacceptedPolicyException.java
 * Exception of the policy contained in the message.
 */
public class TSAUnacceptedPolicyException extends telvilia.tsa.tsp.TSAException
{
	
	/**
	 * Construct a TSAUnacceptedPolicyException ot type Exception.
	 */
	public TSAUnacceptedPolicyException()
	{
	}

	/**
	 * Construct a TSAUnacceptedPolicyException ot type Exception.
	 * @param s			descriptive String
	 */
	public TSAUnacceptedPolicyException(String s)
	{
		super(s);
	}

}
