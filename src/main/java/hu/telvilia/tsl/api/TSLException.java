package hu.telvilia.tsl.api;

/**
 * Error of the trusted-list (TSL) support.
 */
public class TSLException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Opaque control flag read by DefaultTslParams; its loops run as written only while it is 0. */
	public static int controlFlag;
}
