/*
 * An abstract service facade that gathers, behind one class, XML signature creation and
 * verification, raw byte signing and verification, encryption and decryption, and the certificate,
 * CRL, OCSP, time-stamp and time-server settings. Nearly every member is abstract, and most
 * service methods declare LoginException. The only concrete logic is in the byte-array signing and
 * verifying wrappers, which wrap the array in a ByteArrayInputStream and pass it to the abstract
 * stream methods. Class initialization builds the message table, creates the logger and calls
 * A2ApiInit.initialize once, before any subclass instance exists.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.AbstractLogin;
import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.AsymmetricCryptoSupport;
import hu.telvilia.cryptosigno.api.CertPathProcessor;
import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.CertificateRepository;
import hu.telvilia.cryptosigno.api.CertificateSource;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.OCSPEncodeException;
import hu.telvilia.cryptosigno.api.OCSPException;
import hu.telvilia.cryptosigno.api.SignatureParameters;
import hu.telvilia.cryptosigno.api.SigningParameters;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;
import hu.telvilia.cryptosigno.api.XmlSigner;
import hu.telvilia.cryptosigno.api.XmlVerifier;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspChecker;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspRequest;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspTbsRequest;
import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampChecker;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampHandler;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.MultiSignature;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureVerificationResult;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.CertificatePathHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract, so a concrete subclass must implement every service method. propertyChange is
 * redeclared abstract so the subclass must also handle the PropertyChangeListener events.
 */
public abstract class A2ApiControl extends AbstractLogin implements PropertyChangeListener,LoginHandler {

	/**
	 * Not final and left unset at its declaration; the static block at the end of the class
	 * assigns it during class initialization.
	 */
	static Log log;
	
	/**
	 * Protected and empty, so only subclasses can create instances. The static block has already
	 * run by the time this runs.
	 */
	protected A2ApiControl() {
				
	}

	/**
	 * Each freshness limit group publishes a default that lies inside its MIN..MAX range. Here the
	 * default 2 lies within 1..5. These are compile-time constants, so reading them from another
	 * class does not trigger this class's initialization.
	 */
	public static final int CRL_AFTER_THIS_UPDATE_LIMIT_DEFAULT = 2;
	public static final int CRL_AFTER_THIS_UPDATE_LIMIT_MIN = 1;
	public static final int CRL_AFTER_THIS_UPDATE_LIMIT_MAX = 5;

	/**
	 * The next-update group's minimum is 0, unlike the this-update group's 1, and its default sits
	 * at that minimum.
	 */
	public static final int CRL_AFTER_NEXT_UPDATE_LIMIT_DEFAULT = 0;
	public static final int CRL_AFTER_NEXT_UPDATE_LIMIT_MIN = 0;
	public static final int CRL_AFTER_NEXT_UPDATE_LIMIT_MAX = 4;

	/**
	 * Default 30 within 1..180. The same range and default appear for the this-update limit below.
	 */
	public static final int OCSP_AFTER_PRODUCED_AT_LIMIT_DEFAULT = 30;
	public static final int OCSP_AFTER_PRODUCED_AT_LIMIT_MIN = 1;
	public static final int OCSP_AFTER_PRODUCED_AT_LIMIT_MAX = 180;

	public static final int OCSP_AFTER_THIS_UPDATE_LIMIT_DEFAULT = 30;
	public static final int OCSP_AFTER_THIS_UPDATE_LIMIT_MIN = 1;
	public static final int OCSP_AFTER_THIS_UPDATE_LIMIT_MAX = 180;

	/**
	 * The default 20 lies within 0..60. The range is narrower than the produced-at and this-update
	 * groups.
	 */
	public static final int OCSP_AFTER_NEXT_UPDATE_LIMIT_DEFAULT = 20;
	public static final int OCSP_AFTER_NEXT_UPDATE_LIMIT_MIN = 0;
	public static final int OCSP_AFTER_NEXT_UPDATE_LIMIT_MAX = 60;

	/**
	 * Public, static and mutable, so one value is shared by every instance and subclass. Nothing
	 * in this class changes it after its initial zero. Unlike the constants above, touching it
	 * does trigger class initialization.
	 */
	public static int counter=0;

	// Service interface, getters and setters

	public abstract void forcedLogout() throws LoginException;
	
	public abstract void forcedLogin() throws LoginException;


	public abstract void  setDebug(boolean b);


	/**
	 * Abstract again here, so the PropertyChangeListener callback has no default behaviour in this
	 * class.
	 */
	public abstract void propertyChange(PropertyChangeEvent event);

	public abstract void setNotificationEnabled(boolean b);

	public abstract boolean isNotificationEnabled();

	public abstract SignaturePolicy getSignaturePolicy();



	/**
	 * Matches serviceGetCRLAccessHelper below in return type, but it lacks the service prefix.
	 */
	public abstract CertificatePathHelper getCRLAccessHelper() throws LoginException;


	public abstract A2ApiModel getA2ApiModel();


	/**
	 * Paired with isGlobalRegistries. Neither declares LoginException, unlike the service-prefixed
	 * registry getters.
	 */
	public abstract void setGlobalRegistries(boolean globalRegistries);

	public abstract boolean isGlobalRegistries();


	


	/**
	 * Declares LoginException like the other service methods, so the implementation may refuse to
	 * report the count.
	 */
	public abstract int serviceGetNumberOfSuccessfulLogins() throws LoginException;
	
	public abstract void serviceReset() throws  LoginException;
	
	
	
	// --------- Parameter overrides -----------

	/**
	 * Overrides the revocation status checking on service level.
	 * @param b true value means "skip revocation check"
	 */
	public abstract void serviceSetBypassRevocationCheckEnabled(boolean b) throws LoginException;


	/**
	 * Reads the service-level setting
	 * @return true means "skip revocation check"
	 */
	public abstract boolean serviceGetBypassRevocationCheckEnabled() throws LoginException;
	
	
	/**
	 * Takes the server list together with a maximum offset expressed in seconds. The getter below
	 * returns only the servers, not the offset.
	 */
	public abstract void serviceSetTimeServers(String servers[], int nMaxOffsetInSeconds) throws LoginException;
	public abstract String[] serviceGetTimeServers() throws LoginException;
	

	/**
	 * Returns the current date.
	 * The time source InetAddress can be get by serviceGetSourceOfCurrentDate
	 */
	public abstract Date serviceGetCurrentDate() throws LoginException;

	/**
	 * Returns the time source InetAddress of the current date
	 */
	public abstract InetAddress serviceGetSourceOfCurrentDate() throws LoginException;
	

	/**
	 * Overrides the use logout after activity on service level.
	 * @param b true value means "logout after continuous idle"
	 */
	public abstract void serviceSetForceLogoutAfterActivity(boolean b) throws LoginException;
	
	/**
	 * Returns the "is logout after activity" setting at the service level.
	 */
	public abstract boolean serviceGetForceLogoutAfterActivity() throws LoginException;	
	
	
	
	// Registry objects:

	public abstract TrustAnchorStore serviceGetTrustAnchorRegistry() throws LoginException;

	public abstract CertificateManager serviceGetIntermediateCertRegistry() throws LoginException;

	public abstract CertificateSource serviceGetOtherEECertRegistry() throws LoginException;

	public abstract CertificateRepository serviceGetPersonalEECertRegistry() throws LoginException;


	// ---------------- Cert access --------------

	public abstract CertPathProcessor serviceGetCertificateChecker() throws LoginException;

	/**
	 * Declares ApiException in addition to LoginException, so the implementation can fail for
	 * reasons other than login.
	 */
	public abstract X509Certificate serviceGetDecryptorSubjectCertificate()  throws LoginException, ApiException;

	public abstract X509Certificate serviceGetSignerSubjectCertificate()  throws LoginException, ApiException;

	/**
	 * Returns nothing; an outcome other than success comes back only as one of the declared
	 * certificate, signature or path exceptions.
	 */
	public abstract void serviceCheckIAACertificate()  throws LoginException, CertificateException,
	            SignatureException, CertPathBuilderException, CertPathValidatorException;
	


	
	// ------------  High-level XMLSignature creation methods

	public abstract XmlSigner serviceGetXMLSignatureCreationSupport() throws LoginException;

	/**
	 * Writes its result only to outputFile. The two overloads below return the signed DOM Document
	 * instead, with or without a file.
	 */
	public abstract void serviceCreateA1Signature(
			SignatureParameters signatureParameters, File outputFile)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;

	/**
	 * The overload without a File returns the Document only.
	 */
	public abstract org.w3c.dom.Document serviceCreateA1SignatureDocument(
			SignatureParameters signatureParameters)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;

	/**
	 * Returns the Document as well as taking an output file, combining the two behaviours above.
	 */
	public abstract org.w3c.dom.Document serviceCreateA1SignatureDocument(
			SignatureParameters signatureParameters, File outputFile)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;

	// Creation methods (multiple signature capable) ------------------------------------

	public abstract Document serviceCreateSignatureDocument(SignatureInfo signatureInfo)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;
	
	/**
	 * Uses SignatureInfo rather than SignatureParameters, which places it in the
	 * multiple-signature group, and it also returns the Document.
	 */
	public abstract Document serviceCreateSignatureDocument(SignatureInfo signatureInfo,
			File outputFile)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;

	/**
	 * File-only counterpart of the method above; it returns nothing.
	 */
	public abstract void serviceCreateSignatureFile(SignatureInfo signatureInfo,
			File outputFile)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;




	/**
	 * Takes an existing MultiSignature and the paths to sign, and returns a MultiSignature. The
	 * caller should use the returned object rather than assume the parent was changed.
	 */
	public abstract MultiSignature serviceAddParallelSignature(
			MultiSignature parentSignature, String[] signingPaths, SignatureInfo signatureInfo)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;
	
	/**
	 * Unlike the parallel variant, the target is a single signature Element inside the parent
	 * rather than a set of paths.
	 */
	public abstract MultiSignature serviceAddCounterSignature(
			MultiSignature parentSignature,
			Element signatureTargetElement, SignatureInfo signatureInfo)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException,
			CertPathBuilderException, CertPathValidatorException;

	// -----------------------------------------------------------------------------
	
	
	
	
	/**
	 * Creates an XMLSignatureFactory for the given Signature algorithm.
	 * @param signatureMethodUri  the lookup key (i.e. the algorithm URI)
	 */
	public abstract XMLSignatureFactory serviceGetXMLSignatureFactory(String signatureMethodUri) throws LoginException;

	
	// ------------  XMLSignature verification methods
	
	public abstract XmlVerifier serviceGetXMLSignatureVerificationSupport() throws LoginException;

	/**
	 * Reports the outcome as a boolean and also declares IllegalArgumentException. The
	 * SignatureInfo2-based methods below return a result object instead.
	 */
	public abstract boolean serviceVerifyA1Signature(
			SigningParameters sp,
			File inputFile)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, LoginException, ApiException, IllegalArgumentException,
			CertPathBuilderException, CertPathValidatorException;

	/**
	 * Document-based form that takes a signatureId to pick one signature in the document.
	 */
	public abstract boolean serviceVerifyA1Signature(
			SigningParameters sp,
			Document inputDoc, String signatureId)
			throws InvalidKeyException, MalformedURLException, IOException,
			ApiXMLException, LoginException, ApiException, IllegalArgumentException,
			CertPathBuilderException, CertPathValidatorException;

	/**
	 * Declares only LoginException, so verification problems are reported inside the returned
	 * result rather than thrown.
	 */
	public abstract XMLSignatureVerificationResult serviceVerifySingleSignature(
			SignatureInfo2 signingParameters,
			File inputFile)
			throws LoginException;

	/**
	 * Document counterpart of the file-based method above, with a signatureId that selects the
	 * signature to check.
	 */
	public abstract XMLSignatureVerificationResult serviceVerifySingleSignature(
			SignatureInfo2 signingParameters,
			Document inputDocument, String signatureId)
			throws LoginException;


	/**
	 * Checks one signatureElement within the given MultiSignature rather than the whole structure.
	 */
	public abstract XMLSignatureVerificationResult serviceVerifyMultipleSignatureElement(
			SignatureInfo2 sp,
			MultiSignature multiSignature,
			Element signatureElement) throws LoginException;
	
	
	/**
	 * Returns a String rather than an XMLSignatureVerificationResult. It also takes an untyped
	 * List of other archive signatures.
	 */
	public abstract String serviceVerifyMultipleSignature(
			SignatureInfo2 sp, MultiSignature multiSignature,
			List otherArchiveSignatures) throws LoginException;
	
	
	/**
	 * The signer is given here as a certificate; the overload below takes a bare PublicKey,
	 * mirroring the two serviceVerifyBytes forms.
	 */
	public abstract XMLSignatureVerificationResult serviceVerifyTrustServiceStatusList(
			SignatureInfo2 signingParameters,
			A2TrustServiceStatusListObject trustServiceStatusList,
			X509Certificate signerCertificate) throws LoginException;

	/**
	 * The PublicKey form gives no certificate to build a path from.
	 */
	public abstract XMLSignatureVerificationResult serviceVerifyTrustServiceStatusList(
			SignatureInfo2 signingParameters,
			A2TrustServiceStatusListObject trustServiceStatusList,
			PublicKey signerPublicKey) throws LoginException;


	// ---------------------------------------------------------------

	

	public abstract XMLSignatureFactory serviceGetXMLSignatureFactory() throws LoginException;

	public abstract void serviceSetSignaturePolicy(SignaturePolicy signaturePolicy)  throws LoginException;

	public abstract SignaturePolicy serviceGetSignaturePolicy()  throws LoginException;

	public abstract void serviceSetCRLAccessHelper(CertificatePathHelper helper)  throws LoginException;

	public abstract CertificatePathHelper serviceGetCRLAccessHelper() throws LoginException;

	// ---------------------------------------------------------------
	public abstract void serviceSetTimeStampHandler(TimeStampHandler timeStampHandler)   throws LoginException;

	public abstract TimeStampHandler serviceGetTimeStampHandler() throws LoginException;

	public abstract TimeStampChecker serviceGetTimeStampChecker() throws LoginException;

	// ---------------------------------------------------------------
	public abstract void serviceSetOCSPAfterProducedAtLimit(int value)
			throws LoginException, IllegalArgumentException;

	/**
	 * Has the same signature as the checked setter, including IllegalArgumentException. The
	 * OCSP_AFTER_PRODUCED_AT_LIMIT constants above give the published default and bounds for this
	 * value, and the subclass decides how it is validated.
	 */
	public abstract void serviceSetOCSPAfterProducedAtLimitUnChecked(int value)
			throws LoginException, IllegalArgumentException;

	public abstract int serviceGetOCSPAfterProducedAtLimit()
			throws LoginException;

	public abstract void serviceSetOCSPAfterThisUpdateLimit(int value)
			throws LoginException, IllegalArgumentException;

	public abstract void serviceSetOCSPAfterThisUpdateLimitUnChecked(int value)
			throws LoginException, IllegalArgumentException;

	public abstract int serviceGetOCSPAfterThisUpdateLimit()
			throws LoginException;

	public abstract void serviceSetOCSPAfterNextUpdateLimit(int value)
			throws LoginException, IllegalArgumentException;

	public abstract void serviceSetOCSPAfterNextUpdateLimitUnChecked(int value)
			throws LoginException, IllegalArgumentException;

	public abstract int serviceGetOCSPAfterNextUpdateLimit()
			throws LoginException;

	public abstract void serviceSetOCSPFreshnessCheckEnabled(boolean bool)
			throws LoginException;

	public abstract boolean serviceGetOCSPFreshnessCheckEnabled()
			throws LoginException;

	public abstract void serviceSetOCSPAvailabilityInfos(OcspRequesterFactory ocspAvailabilityInfos)
			throws LoginException;

	public abstract OcspRequesterFactory serviceGetOCSPAvailabilityInfos()
			throws LoginException;

	/**
	 * The checker is fetched from the service, so its behaviour depends on the freshness limits
	 * and requester factory set through the methods above.
	 */
	public abstract OcspChecker serviceGetOCSPChecker() throws LoginException;

	// ---------------------------------------------------------------



	public abstract OcspRequest serviceSignOcspTBSRequest(OcspTbsRequest tBSRequest,
			Vector extraCerts) throws LoginException,
			OCSPDecodeException, OCSPEncodeException, OCSPException;

	// ---------------------------------------------------------------


	/**
	 * Service level: Creates a signature on the given bytes
	 */
	public byte[] serviceSignBytes(byte[] arrToSign, String certificateRef, SecureRandom secureRandom) 
		throws LoginException, SignatureException {
		
		// Checked explicitly so the caller gets the message from messages[0]; the next statement
		// reads arrToSign.length, which would otherwise fail with no message.
		if (arrToSign == null)
			throw new NullPointerException(messages[0]
);

		// Inputs shorter than 65536 bytes get a buffer sized exactly to the array, for example a
		// 1000-byte input gets a 1000-byte buffer. A 70000-byte input passes null and leaves the
		// buffer choice to serviceSignStream.
		return serviceSignStream(
				new java.io.ByteArrayInputStream(arrToSign),
				certificateRef, secureRandom,
				arrToSign.length<65536 ? new byte[arrToSign.length] : null
			);
	}

	/**
	 * Service level: Creates a signature on the raw bytes of the given InputStream
	 */
	public abstract byte[] serviceSignStream(InputStream is, String certificateRef, SecureRandom secureRandom, byte[] inputBuffer) 
		throws LoginException, SignatureException;


	/**
	 * Service level: Verifies a signature against the given bytes,
	 * using the public key of the given certificate
	 */
	public boolean serviceVerifyBytes(byte[] arrToVerify, String certificateRef, byte[] verifyArr, X509Certificate clientCert) 
		throws LoginException, SignatureException {

		// Rejects a null certificate with messages[1] before getPublicKey is called on it.
		if (clientCert == null)
			throw new NullPointerException(messages[1]
);

		// Hands the extracted key to the PublicKey overload, so both verify paths share its null
		// check on arrToVerify and its buffer sizing. verifyArr is passed on unchecked.
		return serviceVerifyBytes(arrToVerify, certificateRef, verifyArr, clientCert.getPublicKey());
	}


	/**
	 * Service level: Verifies a signature against the given bytes
	 */
	public boolean serviceVerifyBytes(byte[] arrToVerify, String certificateRef, byte[] verifyArr, PublicKey clientKey) 
		throws LoginException, SignatureException {

		// Uses messages[2], the third and last entry in the message table.
		if (arrToVerify == null)
			throw new NullPointerException(messages[2]
);

		// Uses the same 65536-byte threshold as serviceSignBytes: below it the buffer equals the
		// input length, otherwise null is passed to serviceVerifyStream.
		return serviceVerifyStream(
				new java.io.ByteArrayInputStream(arrToVerify),
				certificateRef, verifyArr, clientKey,
				arrToVerify.length<65536 ? new byte[arrToVerify.length] : null
			);
	}

	/**
	 * Service level: Verifies a signature against the raw bytes of the given InputStream
	 */
	public abstract boolean serviceVerifyStream(InputStream is, String certificateRef, byte[] verifyArr, PublicKey clientKey, byte[] inputBuffer) 
		throws LoginException, SignatureException;

	
	
	// ---------------------------------------------------------------

	public abstract AsymmetricCryptoSupport serviceGetAsymmetricCryptoSupport() throws LoginException;

	/**
	 * Takes the recipients' certificates explicitly and returns an int array. It lists
	 * NullPointerException and ClassCastException among its declared exceptions.
	 */
	public abstract int[] serviceDoEncrypt(java.io.InputStream srcStream, long dataLength,
			java.io.OutputStream resultStream, java.security.cert.Certificate[] recipientsCerts,
			java.security.MessageDigest md,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException;
	

	/**
	 * Same as the overload above but without recipientsCerts, so the implementation must choose
	 * the recipients itself.
	 */
	public abstract int[] serviceDoEncrypt(java.io.InputStream srcStream, long dataLength,
			java.io.OutputStream resultStream,
			java.security.MessageDigest md,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException;
	

	/**
	 * File-to-file form of encryption; unlike the stream overloads it takes no length or
	 * MessageDigest.
	 */
	public abstract void serviceDoEncryptFile( File srcFile, File destFile,
			java.security.cert.Certificate[] recipientsCerts,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException;
	

	/**
	 * Declares the two AsymmetricCryptoSupport content exceptions, which separate malformed input
	 * from a key that does not match the content.
	 */
	public abstract void serviceDoDecrypt(java.io.InputStream srcStream, long dataLength,
			java.io.OutputStream resultStream,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		AsymmetricCryptoSupport.InvalidEncryptedContentException,
		AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
		LoginException, ApiException;
	

	/**
	 * File-to-file form of serviceDoDecrypt, with the same exception list.
	 */
	public abstract void serviceDoDecryptFile( File srcFile, File destFile,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		AsymmetricCryptoSupport.InvalidEncryptedContentException,
		AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
		LoginException, ApiException;
	

	/**
	 * Declares both the decrypt-side content exceptions and the encrypt-side certificate path
	 * exceptions, because it does both steps for recipientCert.
	 */
	public abstract void serviceDoDecryptAndEncryptFor(java.security.cert.Certificate recipientCert, java.io.InputStream srcStream, long dataLength,
			java.io.OutputStream resultStream,
			hu.telvilia.cryptosigno.api.Callback callback)
	
	throws
		java.security.NoSuchAlgorithmException,
		java.security.InvalidKeyException,
		java.security.NoSuchProviderException,
		javax.crypto.NoSuchPaddingException,
		java.io.IOException, 
		java.lang.NullPointerException,
		AsymmetricCryptoSupport.InvalidEncryptedContentException,
		AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
		LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException;


	// ---------------------------------------------------------------

	public abstract void serviceSetCRLAfterThisUpdateLimit(int value) throws LoginException, IllegalArgumentException;

	/**
	 * Counterpart of the checked CRL setter. The CRL_AFTER_THIS_UPDATE_LIMIT constants give the
	 * published default 2 and range 1..5.
	 */
	public abstract void serviceSetCRLAfterThisUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException;

	/**
	 * Callers can compare the result with CRL_AFTER_THIS_UPDATE_LIMIT_DEFAULT to tell whether it
	 * was changed.
	 */
	public abstract int serviceGetCRLAfterThisUpdateLimit() throws LoginException;

	public abstract void serviceSetCRLAfterNextUpdateLimit(int value) throws LoginException, IllegalArgumentException;

	public abstract void serviceSetCRLAfterNextUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException;

	public abstract int serviceGetCRLAfterNextUpdateLimit() throws LoginException;

	public abstract void serviceSetCRLFreshnessCheckEnabled(boolean bool) throws LoginException;

	public abstract boolean serviceGetCRLFreshnessCheckEnabled() throws LoginException;

	/**
	 * Returns the CRL checker for this service, which works alongside the CRL freshness settings
	 * above.
	 */
	public abstract hu.telvilia.cryptosigno.api.CrlVerifier serviceGetCRLChecker() throws LoginException;

	/**
	 * The CRL registry sits beside the certificate registries returned by the
	 * serviceGet...Registry methods.
	 */
	public abstract hu.telvilia.cryptosigno.api.CrlManager serviceGetCRLRegistry() throws LoginException;

	
	/**
	 * Three entries, indexed by the three null checks above: 0 for the bytes to sign, 1 for the
	 * certificate, 2 for the bytes to verify. It is initialized before the static block below,
	 * because static initializers run in textual order.
	 */
	private static final String messages[] = new java.lang.String[]{decode(""),decode(""),decode("")};

	static {
		// Assigned during class initialization, so the logger exists before any subclass
		// constructor or static service call runs.
		log = LogFactory.getLog(decode(""));
		// Runs once per class loader, on the first instantiation of a subclass or the first access
		// to a non-constant static member such as counter.
		A2ApiInit.initialize();
	}

	/**
	 * Decodes an obfuscated string literal by XOR-ing it with a repeating key.
	 */
	private static String decode(String s) {
		// toCharArray gives a fresh array, so changing cs leaves the argument string untouched.
		char[] cs = s.toCharArray();
		// Works per UTF-16 char, not per byte.
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key repeats every five positions. For example, index 7 gives 7 % 5 = 2 and uses
			// the third key, 47, and indexes 0, 5 and 10 all use the first key.
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 96;
					break;
			}
			// The cast is needed because char XOR char yields an int. XOR is its own inverse, so
			// running the result through this method again returns the input.
			cs[i] = (char) (cs[i] ^ key);
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(cs).intern();
	}

}
