/*
 * Declares the certificate helper contract: building a certificate path from a signer certificate,
 * with separate check levels and times for the time stamp and the signature, and fetching CRLs. It
 * also declares ordering, filtering and describing raw certificate Lists, with descriptions
 * written into a StringBuffer. It extends ApiErrorCodes.
 */
package hu.telvilia.cryptosigno.api.xml.dsig.helpers;

import hu.telvilia.cryptosigno.api.ApiErrorCodes;
import hu.telvilia.cryptosigno.api.a2.xml.objects.ProperCRLInfo;

import java.security.cert.CRLException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/** Builds certificate paths, fetches CRLs, and orders and describes lists of certificates. */
public interface CertificatePathHelper extends ApiErrorCodes
    {
    /**
     * Each check level is an int paired with the Date it applies to; failure to build is reported
     * as CertPathBuilderException.
     */
    public List buildCertPath(
         X509Certificate signerCert, int timeStampCertificateCheckLevel, Date timeStampTime, int signingCertificateCheckLevel, Date signingTime)
        throws CertPathBuilderException;

    /**
     * loadCrl and fetchCrlFor both take a ProperCRLInfo, and every CRL method reports failure as
     * CRLException.
     */
    public X509CRL loadCrl(ProperCRLInfo crlInfo) throws CRLException;
    public X509CRL fetchCrl(X509Certificate cert)  throws CRLException;
    public X509CRL fetchCrlFor(ProperCRLInfo crlInfo)  throws CRLException;
    /**
     * Differs from fetchCrl only by the extra Date argument.
     */
    public X509CRL fetchCrlAt(X509Certificate cert, Date time)  throws CRLException;

    public List orderCertificates(List certificateList)
        throws NullPointerException;

    public List filterCertificates(boolean reverse, List certificateList)
        throws NullPointerException;

    /**
     * Iterates through the certificate list, and appends the text
     * description of the certificates to the string buffer.
     * @see #describeCertificates(boolean, List, StringBuffer)
     */
    public List appendCertificates(List certificateList, StringBuffer buffer)
        throws NullPointerException;

    public List describeCertificates(boolean markMandatory, List certificateList, StringBuffer buffer)
        throws NullPointerException;

    /**
     * Takes the same arguments as describeChainWith except markMandatory.
     */
    public List describeChain(List certificateList, StringBuffer buffer, boolean reverse, boolean endBrace)
        throws NullPointerException;
    public List describeChainWith(boolean markMandatory, List certificateList, StringBuffer buffer, boolean reverse, boolean endBrace)
        throws NullPointerException;
    /**
     * Adds a caller-supplied LinkedList for the current chain to the arguments of
     * describeChainWith.
     */
    public List describeChainInto(boolean markMandatory, List certificateList, StringBuffer buffer, boolean reverse, boolean endBrace, LinkedList curChain)
        throws NullPointerException;

    }
