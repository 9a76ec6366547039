package hu.telvilia.cryptosigno.api;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;

/**
 * Thrown when the issuer of a CRL is unknown; can carry the CRL
 * in question.
 */
public class UnknownCRLIssuerException extends CRLException {

    protected X509CRL targetCRL; 

   /**
    * Constructs an instance of <code>CRLException</code> with no
    * detail message.
    */
    public UnknownCRLIssuerException() {
    }

    /**
    * Constructs an instance of <code>CRLException</code> with the
    * specified detail message.
    * @param msg the detail message.
    */
    public UnknownCRLIssuerException(String msg) {
	super(msg);
    }
    
    /**
    * Constructs an instance of <code>CRLException</code> with the
    * specified detail message and target CRL
    * @param msg the detail message
    */
    public UnknownCRLIssuerException(String msg, X509CRL targetCRL) {
	super(msg);
	this.targetCRL = targetCRL;
    }
    
    
    /**
    * Creates a <code>CRLException</code> with the specified
    * detail message and cause.
    *
    * @param message the detail message (which is saved for later
    * retrieval by the {@link #getMessage()} method).
    * @param cause the cause (which is saved for later
    * retrieval by the {@link #getCause()} method).
    */
    public UnknownCRLIssuerException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    /**
    * Set the X.509 Certificate Revocation List involved in the exception.
    *
    * @param targetCRL the X.509 CRL instance involved in exception
    */
    public void setTargetCRL(X509CRL targetCRL) {
       this.targetCRL = targetCRL; 
    }

    /**
    * Gets the X.509 Certificate Revocation List involved in the exception.
    *
    * @return the X.509 CRL instance
    */
    public X509CRL getTargetCRL() {
    	return targetCRL; 
    }
}
