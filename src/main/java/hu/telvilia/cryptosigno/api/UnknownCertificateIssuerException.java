package hu.telvilia.cryptosigno.api;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Thrown when the issuer of a certificate is unknown; can carry the
 * certificate in question.
 */
public class UnknownCertificateIssuerException extends CertificateException {

    protected X509Certificate targetCertificate; 

   /**
    * Constructs an instance of <code>CertificateException</code> with no
    * detail message.
    */
    public UnknownCertificateIssuerException() {
    }

    /**
    * Constructs an instance of <code>CertificateException</code> with the
    * specified detail message.
    * @param msg the detail message.
    */
    public UnknownCertificateIssuerException(String msg) {
	super(msg);
    }
    
    /**
    * Constructs an instance of <code>CertificateException</code> with the
    * specified detail message and target certificate
    * @param msg the detail message
    */
    public UnknownCertificateIssuerException(String msg, X509Certificate targetCertificate) {
	super(msg);
	this.targetCertificate = targetCertificate;
    }
    
    /**
    * Creates a <code>CertificateException</code> with the specified
    * detail message and cause.
    *
    * @param message the detail message (which is saved for later
    * retrieval by the {@link #getMessage()} method).
    * @param cause the cause (which is saved for later
    * retrieval by the {@link #getCause()} method).
    */
    public UnknownCertificateIssuerException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    /**
    * Creates a <code>CertificateException</code> with the specified
    * detail message and cause and target.
    *
    * @param message the detail message (which is saved for later
    * retrieval by the {@link #getMessage()} method)
    * @param cause the cause (which is saved for later
    * retrieval by the {@link #getCause()} method)
    * @param targetCert the target X.509 certificate instance
    */
    public UnknownCertificateIssuerException(String message, Throwable cause, X509Certificate targetCert) {
        super(message);
        initCause(cause);
        this.targetCertificate = targetCert;
    }
    
    /**
    * Set the X.509 Certificate involved in the exception.
    *
    * @param targetCert the X.509 certificate instance
    */
    public void setTargetCertificate(X509Certificate targetCert) {
       this.targetCertificate = targetCert; 
    }

    /**
    * Gets the X.509 Certificate involved in the exception.
    *
    * @return the X.509 certificate instance
    */
    public X509Certificate getTargetCertificate() {
    	return targetCertificate; 
    }
}
