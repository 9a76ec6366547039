package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.ApiException;

/**
 * Signals a failed AdES (CAdES, PAdES) operation.
 */
public class AdESApiException extends ApiException
{

	public AdESApiException(String message)
	{
		super(message);
	}

	public AdESApiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
