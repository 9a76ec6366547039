package hu.telvilia.cryptosigno.api;

/**
 * Represents a signature function that can be plugged into the signature generating
 * process.
 */
public abstract class SignatureFunction {

	/**
	 * Creates the signature from the specified data.
	 * 
	 * @return the computed signature
	 */
	public abstract byte[] sign(byte[] data, byte[] digestAlgorithm)
			throws InvalidXMLSignatureException, ApiException;
}
