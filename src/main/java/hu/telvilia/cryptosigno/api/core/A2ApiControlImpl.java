/*
 * Implements the API control over an A2ApiModel: JAAS login and logout that keep the resulting
 * Subject and LoginContext, a clock that supplies the current date, four certificate registries,
 * and the verification of one XML signature element. The registries live in fields and the
 * serviceGet…Registry methods hand out those same objects, so what a caller adds to them is seen
 * by CertificateView, which merges them for verifiers. serviceVerifyMultipleSignatureElement ties
 * the parts together: it takes the signer certificate from KeyInfo, checks the signature with that
 * key, then passes the certificate to CertificateValidator at the clock's date. Most other
 * services throw, through Unsupported, an ApiException that names the service, even where the
 * method's throws clause does not declare it.
 */
package hu.telvilia.cryptosigno.api.core;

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
import hu.telvilia.cryptosigno.api.SettingsBase;
import hu.telvilia.cryptosigno.api.SignatureParameters;
import hu.telvilia.cryptosigno.api.SigningParameters;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;
import hu.telvilia.cryptosigno.api.UserInteractionHandler;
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
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.CertificatePathHelper;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * The API control: login to the key store of its model through JAAS, the trusted
 * date, the certificate registries, and the verification of an XML signature element. The services that no caller uses yet throw
 * an ApiException that names the service.
 */
public class A2ApiControlImpl extends A2ApiControl {

    /**
     * Supplies the date for serviceGetCurrentDate and its source for
     * serviceGetSourceOfCurrentDate; serviceSetTimeServers configures it. Package-private, so
     * other classes in this package can reach it directly.
     */
    final TrustedClock clock = new TrustedClock();

    /**
     * Set once in the constructor. It supplies the application name and login configuration at
     * login, and the property that can turn off certificate validation.
     */
    private final A2ApiModel model;

    /**
     * Passed to JAAS as the callback handler at each login. It may still be null if no handler was
     * set before doLogin runs.
     */
    private UserInteractionHandler handler;

    /**
     * Non-null only after a successful doLogin. doLogout clears it, and logout is called only when
     * it is set.
     */
    private LoginContext loginContext;

    /**
     * The Subject filled in by the last successful login. createSubject falls back to an empty
     * Subject while this is null.
     */
    private Subject subject;

    /**
     * Trust anchors for path validation. CertificateValidator also asks this registry whether a
     * certificate is itself an anchor, and skips path building when it is.
     */
    private final TrustAnchorRegistry trustAnchors = new TrustAnchorRegistry();

    /**
     * This field and the two below hold the non-anchor certificates. The matching service getters
     * return each one as the same live object.
     */
    private final CertificateRegistry intermediates = new CertificateRegistry();

    private final CertificateRegistry otherEndEntities = new CertificateRegistry();

    private final CertificateRegistry personalEndEntities = new CertificateRegistry();

    /** All certificates of the registries, for signature verification. */
    final CertificateView certificateStore = new CertificateView();

    /** The CRLs at hand for signature verification: none are kept, so each caller starts from an empty list. */
    final CrlStore crlStore = new CrlStore();

    /** Validates a certificate at a date, with a path to a trust anchor unless told not to. */
    final CertificateValidator certificateValidator = new CertificateValidator();

    /**
     * Built fresh on each call: the trusted certificate of every anchor, then the intermediates,
     * the other end-entity certificates and the personal ones, in that order. Duplicates across
     * registries are kept.
     */
    class CertificateView {
        Collection getCertificates() {
            Collection all = new ArrayList();
            for (Iterator i = trustAnchors.getAll().iterator(); i.hasNext();) {
                // TrustAnchor.getTrustedCert returns null for an anchor built from a name and key
                // rather than from a certificate, so such an anchor contributes null to the list.
                all.add(((TrustAnchor) i.next()).getTrustedCert());
            }
            all.addAll(intermediates.getAll());
            all.addAll(otherEndEntities.getAll());
            all.addAll(personalEndEntities.getAll());
            return all;
        }
    }

    static class CrlStore {
        /**
         * A new empty list on each call, so a caller can add to it without affecting later
         * callers.
         */
        Collection getCrls() {
            return new ArrayList();
        }
    }

    /**
     * Used by serviceVerifyMultipleSignatureElement with withPath true. The timeout and log
     * arguments are accepted but play no part in the checks below.
     */
    class CertificateValidator {
        void validate(X509Certificate cert, Date date, int timeout, boolean withPath, Vector log)
                throws CertificateException, CertPathBuilderException {
            // Checked first and for every call. An expired or not-yet-valid certificate throws a
            // CertificateException subclass before any path work starts.
            cert.checkValidity(date);
            // When withPath is false, or the certificate is one of the registered anchors, the
            // validity-period check is all that is done.
            if (!withPath || trustAnchors.containsTrustAnchor(cert)) {
                return;
            }
            try {
                // Gets a new CertificateChecker for this control and has it build and validate the
                // path at the same date. The -1 and the two nulls are passed through as given.
                serviceGetCertificateChecker().buildAndValidate(cert, date, -1, null, null);
            } catch (LoginException | CertPathValidatorException e) {
                // Login and validator failures are rewrapped as CertPathBuilderException, so the
                // method declares only two checked types; the original exception stays as the
                // cause.
                throw new CertPathBuilderException(e);
            }
        }
    }

    boolean isCertificateValidationDisabled() {
        // String.equals is case-sensitive and null-safe: only the exact value "true" disables
        // validation, and a missing property or "TRUE" leaves it on.
        return "true".equals(model.getProperty(A2ApiModel.CERTIFICATE_VALIDATION_DISABLED));
    }

    /**
     * Only writes a debug line. It pairs with endOperation, which the verification calls in a
     * finally block.
     */
    void beginOperation(String name) {
        log.debug("begin " + name);
    }

    void endOperation(String name) {
        log.debug("end " + name);
    }

    /**
     * Creates a fresh model with default settings and links it to this control through the other
     * constructor.
     */
    public A2ApiControlImpl() {
        this(new A2ApiModel());
    }

    public A2ApiControlImpl(A2ApiModel model) {
        this.model = model;
        // Hands this control to the model before the constructor finishes, so the model and the
        // control point at each other from then on.
        model.setConfiguration(this);
    }

    /**
     * Sets the handler that asks the user for the PIN and the certificate at login.
     */
    public void setUserInteractionHandler(UserInteractionHandler handler) {
        this.handler = handler;
    }

    public SettingsBase getConfiguration() {
        return model;
    }

    public A2ApiModel getA2ApiModel() {
        return model;
    }

    /**
     * The Subject and LoginContext are stored only after login() returns. A failed login leaves
     * the previous session's fields exactly as they were.
     */
    protected void doLogin() throws LoginException {
        Subject s = new Subject();
        // The configuration comes from ApiLoginConfiguration for the current model, so changes to
        // the model take effect at the next login, as propertyChange relies on.
        LoginContext context = new LoginContext(model.getAppName(), s, handler,
                ApiLoginConfiguration.createConfiguration(model, 0));
        context.login();
        subject = s;
        loginContext = context;
    }

    /**
     * If logout() throws, the fields below are not cleared and the old session stays recorded.
     * Calling this with no login is a no-op that just nulls both fields.
     */
    protected void doLogout() throws LoginException {
        if (loginContext != null) {
            loginContext.logout();
        }
        loginContext = null;
        subject = null;
    }

    /**
     * Callers always get a non-null Subject: the logged-in one, or a new empty one before login or
     * after logout.
     */
    protected Subject createSubject() {
        return subject == null ? new Subject() : subject;
    }

    /**
     * Like the many services below, this throws an ApiException that names the method. The
     * exception is raised unchecked, even though the clause declares only LoginException.
     */
    public void forcedLogin() throws LoginException {
        throw Unsupported("forcedLogin");
    }

    public void forcedLogout() throws LoginException {
        throw Unsupported("forcedLogout");
    }

    public void propertyChange(PropertyChangeEvent event) {
        // the settings are read at each login: nothing to do at a change
    }

    /**
     * Reads the count kept by the A2ApiControl base class.
     */
    public int serviceGetNumberOfSuccessfulLogins() throws LoginException {
        return getSuccessfulLogins();
    }

    /**
     * Passed to the clock without checks here: the servers and the maximum offset in seconds are
     * handled by TrustedClock.
     */
    public void serviceSetTimeServers(String[] servers, int nMaxOffsetInSeconds) throws LoginException {
        clock.setServers(servers, nMaxOffsetInSeconds);
    }

    public String[] serviceGetTimeServers() throws LoginException {
        throw Unsupported("serviceGetTimeServers");
    }

    /**
     * The date that serviceVerifyMultipleSignatureElement validates the signer certificate
     * against.
     */
    public Date serviceGetCurrentDate() throws LoginException {
        return clock.now();
    }

    public InetAddress serviceGetSourceOfCurrentDate() throws LoginException {
        return clock.getSource();
    }

    /**
     * Returns the live registry, not a copy. Anchors added through it take part in the next
     * CertificateView listing and path validation.
     */
    public TrustAnchorStore serviceGetTrustAnchorRegistry() throws LoginException {
        return trustAnchors;
    }

    public CertificateManager serviceGetIntermediateCertRegistry() throws LoginException {
        return intermediates;
    }

    public CertificateSource serviceGetOtherEECertRegistry() throws LoginException {
        return otherEndEntities;
    }

    public CertificateRepository serviceGetPersonalEECertRegistry() throws LoginException {
        return personalEndEntities;
    }

    public X509Certificate serviceGetSignerSubjectCertificate() throws LoginException, ApiException {
        throw Unsupported("serviceGetSignerSubjectCertificate");
    }

    public X509Certificate serviceGetDecryptorSubjectCertificate() throws LoginException, ApiException {
        throw Unsupported("serviceGetDecryptorSubjectCertificate");
    }

    // throws the checked ApiException from the services whose clause does not name it
    static RuntimeException Unsupported(String service) {
        // The type argument makes Raise appear to throw RuntimeException, which lets a checked
        // ApiException leave methods whose throws clause does not include it.
        return A2ApiControlImpl.<RuntimeException>Raise(new ApiException(service));
    }

    /**
     * Because of type erasure, the cast to T is unchecked and does nothing at run time, so any
     * Throwable, checked or not, is thrown as it is.
     */
    private static <T extends Throwable> T Raise(Throwable t) throws T {
        throw (T) t;
    }

    public void setDebug(boolean b) {
        throw Unsupported("setDebug");
    }

    public void setNotificationEnabled(boolean b) {
        throw Unsupported("setNotificationEnabled");
    }

    public boolean isNotificationEnabled() {
        throw Unsupported("isNotificationEnabled");
    }

    public SignaturePolicy getSignaturePolicy() {
        throw Unsupported("getSignaturePolicy");
    }

    public CertificatePathHelper getCRLAccessHelper() throws LoginException {
        throw Unsupported("getCRLAccessHelper");
    }

    public void setGlobalRegistries(boolean globalRegistries) {
        throw Unsupported("setGlobalRegistries");
    }

    public boolean isGlobalRegistries() {
        throw Unsupported("isGlobalRegistries");
    }

    public void serviceReset() throws LoginException {
        throw Unsupported("serviceReset");
    }

    public void serviceSetBypassRevocationCheckEnabled(boolean b) throws LoginException {
        throw Unsupported("serviceSetBypassRevocationCheckEnabled");
    }

    public boolean serviceGetBypassRevocationCheckEnabled() throws LoginException {
        throw Unsupported("serviceGetBypassRevocationCheckEnabled");
    }

    public void serviceSetForceLogoutAfterActivity(boolean b) throws LoginException {
        throw Unsupported("serviceSetForceLogoutAfterActivity");
    }

    public boolean serviceGetForceLogoutAfterActivity() throws LoginException {
        throw Unsupported("serviceGetForceLogoutAfterActivity");
    }

    /**
     * A new CertificateChecker bound to this control is made on every call; no instance is cached
     * or shared between calls.
     */
    public CertPathProcessor serviceGetCertificateChecker() throws LoginException {
        return new CertificateChecker(this);
    }

    public void serviceCheckIAACertificate() throws LoginException, CertificateException, SignatureException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCheckIAACertificate");
    }

    public XmlSigner serviceGetXMLSignatureCreationSupport() throws LoginException {
        throw Unsupported("serviceGetXMLSignatureCreationSupport");
    }

    public void serviceCreateA1Signature( SignatureParameters signatureParameters, File outputFile) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateA1Signature");
    }

    public org.w3c.dom.Document serviceCreateA1SignatureDocument( SignatureParameters signatureParameters) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateA1SignatureDocument");
    }

    public org.w3c.dom.Document serviceCreateA1SignatureDocument( SignatureParameters signatureParameters, File outputFile) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateA1SignatureDocument");
    }

    public Document serviceCreateSignatureDocument(SignatureInfo signatureInfo) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateSignatureDocument");
    }

    public Document serviceCreateSignatureDocument(SignatureInfo signatureInfo, File outputFile) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateSignatureDocument");
    }

    public void serviceCreateSignatureFile(SignatureInfo signatureInfo, File outputFile) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceCreateSignatureFile");
    }

    public MultiSignature serviceAddParallelSignature( MultiSignature parentSignature, String[] signingPaths, SignatureInfo signatureInfo) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceAddParallelSignature");
    }

    public MultiSignature serviceAddCounterSignature( MultiSignature parentSignature, Element signatureTargetElement, SignatureInfo signatureInfo) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, InvalidXMLSignatureException, LoginException, ApiException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceAddCounterSignature");
    }

    public XMLSignatureFactory serviceGetXMLSignatureFactory(String signatureMethodUri) throws LoginException {
        throw Unsupported("serviceGetXMLSignatureFactory");
    }

    public XmlVerifier serviceGetXMLSignatureVerificationSupport() throws LoginException {
        throw Unsupported("serviceGetXMLSignatureVerificationSupport");
    }

    public boolean serviceVerifyA1Signature( SigningParameters sp, File inputFile) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, LoginException, ApiException, IllegalArgumentException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceVerifyA1Signature");
    }

    public boolean serviceVerifyA1Signature( SigningParameters sp, Document inputDoc, String signatureId) throws InvalidKeyException, MalformedURLException, IOException, ApiXMLException, LoginException, ApiException, IllegalArgumentException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceVerifyA1Signature");
    }

    public XMLSignatureVerificationResult serviceVerifySingleSignature( SignatureInfo2 signingParameters, File inputFile) throws LoginException {
        throw Unsupported("serviceVerifySingleSignature");
    }

    public XMLSignatureVerificationResult serviceVerifySingleSignature( SignatureInfo2 signingParameters, Document inputDocument, String signatureId) throws LoginException {
        throw Unsupported("serviceVerifySingleSignature");
    }

    /**
     * Verifies one ds:Signature element: its SignatureValue and every reference through
     * XMLSignatureFactory.verifyWithResolvers, with the key of the certificate in its KeyInfo
     * (references outside the document are looked up in the document's folder, when it has a URI), then
     * that certificate at the current date with a path to a trust anchor of the registries (unless
     * the model disables certificate validation). The element carries its document, so
     * multiSignature is not needed. A failure is thrown: InvalidXMLSignatureException for the
     * signature, CertificateException or CertPathBuilderException for the certificate. The result's
     * status is 0, with no signing time and no time stamps.
     */
    public XMLSignatureVerificationResult serviceVerifyMultipleSignatureElement( SignatureInfo2 sp, MultiSignature multiSignature, Element signatureElement) throws LoginException {
        // Logs the start only. The matching end is logged in the finally block, on success and on
        // failure alike.
        beginOperation("serviceVerifyMultipleSignatureElement");
        try {
            // Takes the first ds:KeyInfo child of the signature element (index 0). The signer
            // certificate must be found inside it.
            Element keyInfo = XMLSignatureBase.getChildElement(signatureElement, XMLSignatureBase.DSIG_NS, "KeyInfo", 0);
            // Looks for ds:X509Certificate elements under KeyInfo. Only the first one is used as
            // the signer certificate; any others are ignored.
            Iterator certs = XMLSignatureBase.findElementsNS(keyInfo, XMLSignatureBase.DSIG_NS, "X509Certificate").iterator();
            if (!certs.hasNext()) {
                throw new InvalidXMLSignatureException("The signature holds no signer certificate (ds:X509Certificate)");
            }
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so certificate text wrapped across lines still decodes.
            byte[] der = Base64.getMimeDecoder().decode(((Element) certs.next()).getTextContent());
            // An X.509 CertificateFactory returns an X509Certificate, so the cast holds. Bytes
            // that are not a certificate throw a CertificateException, which reaches the caller
            // unwrapped.
            X509Certificate signer = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            // This is null for a document that carries no URI. In that case the base URI passed on
            // is the empty string and no folder is given for resolving references.
            String baseURI = signatureElement.getOwnerDocument().getDocumentURI();
            boolean valid;
            try {
                // For example, a document URI of file:/data/in/doc.xml resolves "." to
                // file:/data/in/, which becomes the single folder where external references are
                // looked up.
                valid = XMLSignatureFactory.verifyWithResolvers(signatureElement, baseURI == null ? "" : baseURI,
                        signer.getPublicKey(), baseURI == null ? null
                                : Collections.singletonList(URI.create(baseURI).resolve(".").toString()), null);
            } catch (Exception e) {
                // Any failure here, including a malformed document URI rejected by URI.create,
                // becomes an InvalidXMLSignatureException. A null message turns into the text
                // "null", and the original exception is kept as the cause.
                throw new InvalidXMLSignatureException(String.valueOf(e.getMessage()), e);
            }
            // A false result from the check is turned into an exception as well, so the method
            // never returns a result for a signature that does not verify.
            if (!valid) {
                throw new InvalidXMLSignatureException("The signature value or a reference digest does not match");
            }
            if (!isCertificateValidationDisabled()) {
                // The signer is checked at the clock's current date, not at a signing time, with a
                // timeout of 0, no log and a path to a trust anchor required.
                certificateValidator.validate(signer, serviceGetCurrentDate(), 0, true, null);
            }
            // Built only after every check has passed: status 0, no signing time, and every inner
            // time-stamp array of length zero.
            return new XMLSignatureVerificationResult(0, null, new TimeStampResp[6][0]);
        } catch (LoginException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions such as InvalidXMLSignatureException, CertificateException or
            // CertPathBuilderException are rethrown unwrapped, despite the throws clause. Because
            // a Java caller cannot catch an undeclared checked type directly, it must catch
            // Exception and test the type.
            throw A2ApiControlImpl.<RuntimeException>Raise(e);
        } finally {
            // Runs on every exit, so each begin log line is followed by its end line even when
            // verification throws.
            endOperation("serviceVerifyMultipleSignatureElement");
        }
    }

    /**
     * Unlike the element-level method above, verifying a whole MultiSignature is not provided and
     * throws an ApiException naming this service.
     */
    public String serviceVerifyMultipleSignature( SignatureInfo2 sp, MultiSignature multiSignature, List otherArchiveSignatures) throws LoginException {
        throw Unsupported("serviceVerifyMultipleSignature");
    }

    public XMLSignatureVerificationResult serviceVerifyTrustServiceStatusList( SignatureInfo2 signingParameters, A2TrustServiceStatusListObject trustServiceStatusList, X509Certificate signerCertificate) throws LoginException {
        throw Unsupported("serviceVerifyTrustServiceStatusList");
    }

    public XMLSignatureVerificationResult serviceVerifyTrustServiceStatusList( SignatureInfo2 signingParameters, A2TrustServiceStatusListObject trustServiceStatusList, PublicKey signerPublicKey) throws LoginException {
        throw Unsupported("serviceVerifyTrustServiceStatusList");
    }

    public XMLSignatureFactory serviceGetXMLSignatureFactory() throws LoginException {
        throw Unsupported("serviceGetXMLSignatureFactory");
    }

    public void serviceSetSignaturePolicy(SignaturePolicy signaturePolicy) throws LoginException {
        throw Unsupported("serviceSetSignaturePolicy");
    }

    public SignaturePolicy serviceGetSignaturePolicy() throws LoginException {
        throw Unsupported("serviceGetSignaturePolicy");
    }

    public void serviceSetCRLAccessHelper(CertificatePathHelper helper) throws LoginException {
        throw Unsupported("serviceSetCRLAccessHelper");
    }

    public CertificatePathHelper serviceGetCRLAccessHelper() throws LoginException {
        throw Unsupported("serviceGetCRLAccessHelper");
    }

    public void serviceSetTimeStampHandler(TimeStampHandler timeStampHandler) throws LoginException {
        throw Unsupported("serviceSetTimeStampHandler");
    }

    public TimeStampHandler serviceGetTimeStampHandler() throws LoginException {
        throw Unsupported("serviceGetTimeStampHandler");
    }

    public TimeStampChecker serviceGetTimeStampChecker() throws LoginException {
        throw Unsupported("serviceGetTimeStampChecker");
    }

    public void serviceSetOCSPAfterProducedAtLimit(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterProducedAtLimit");
    }

    public void serviceSetOCSPAfterProducedAtLimitUnChecked(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterProducedAtLimitUnChecked");
    }

    public int serviceGetOCSPAfterProducedAtLimit() throws LoginException {
        throw Unsupported("serviceGetOCSPAfterProducedAtLimit");
    }

    public void serviceSetOCSPAfterThisUpdateLimit(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterThisUpdateLimit");
    }

    public void serviceSetOCSPAfterThisUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterThisUpdateLimitUnChecked");
    }

    public int serviceGetOCSPAfterThisUpdateLimit() throws LoginException {
        throw Unsupported("serviceGetOCSPAfterThisUpdateLimit");
    }

    public void serviceSetOCSPAfterNextUpdateLimit(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterNextUpdateLimit");
    }

    public void serviceSetOCSPAfterNextUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetOCSPAfterNextUpdateLimitUnChecked");
    }

    public int serviceGetOCSPAfterNextUpdateLimit() throws LoginException {
        throw Unsupported("serviceGetOCSPAfterNextUpdateLimit");
    }

    public void serviceSetOCSPFreshnessCheckEnabled(boolean bool) throws LoginException {
        throw Unsupported("serviceSetOCSPFreshnessCheckEnabled");
    }

    public boolean serviceGetOCSPFreshnessCheckEnabled() throws LoginException {
        throw Unsupported("serviceGetOCSPFreshnessCheckEnabled");
    }

    public void serviceSetOCSPAvailabilityInfos(OcspRequesterFactory ocspAvailabilityInfos) throws LoginException {
        throw Unsupported("serviceSetOCSPAvailabilityInfos");
    }

    public OcspRequesterFactory serviceGetOCSPAvailabilityInfos() throws LoginException {
        throw Unsupported("serviceGetOCSPAvailabilityInfos");
    }

    public OcspChecker serviceGetOCSPChecker() throws LoginException {
        throw Unsupported("serviceGetOCSPChecker");
    }

    public OcspRequest serviceSignOcspTBSRequest(OcspTbsRequest tBSRequest, Vector extraCerts) throws LoginException, OCSPDecodeException, OCSPEncodeException, OCSPException {
        throw Unsupported("serviceSignOcspTBSRequest");
    }

    public byte[] serviceSignStream(InputStream is, String certificateRef, SecureRandom secureRandom, byte[] inputBuffer) throws LoginException, SignatureException {
        throw Unsupported("serviceSignStream");
    }

    public boolean serviceVerifyStream(InputStream is, String certificateRef, byte[] verifyArr, PublicKey clientKey, byte[] inputBuffer) throws LoginException, SignatureException {
        throw Unsupported("serviceVerifyStream");
    }

    public AsymmetricCryptoSupport serviceGetAsymmetricCryptoSupport() throws LoginException {
        throw Unsupported("serviceGetAsymmetricCryptoSupport");
    }

    public int[] serviceDoEncrypt(java.io.InputStream srcStream, long dataLength, java.io.OutputStream resultStream, java.security.cert.Certificate[] recipientsCerts, java.security.MessageDigest md, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceDoEncrypt");
    }

    public int[] serviceDoEncrypt(java.io.InputStream srcStream, long dataLength, java.io.OutputStream resultStream, java.security.MessageDigest md, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceDoEncrypt");
    }

    public void serviceDoEncryptFile( File srcFile, File destFile, java.security.cert.Certificate[] recipientsCerts, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceDoEncryptFile");
    }

    public void serviceDoDecrypt(java.io.InputStream srcStream, long dataLength, java.io.OutputStream resultStream, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, AsymmetricCryptoSupport.InvalidEncryptedContentException, AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException, LoginException, ApiException {
        throw Unsupported("serviceDoDecrypt");
    }

    public void serviceDoDecryptFile( File srcFile, File destFile, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, AsymmetricCryptoSupport.InvalidEncryptedContentException, AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException, LoginException, ApiException {
        throw Unsupported("serviceDoDecryptFile");
    }

    public void serviceDoDecryptAndEncryptFor(java.security.cert.Certificate recipientCert, java.io.InputStream srcStream, long dataLength, java.io.OutputStream resultStream, hu.telvilia.cryptosigno.api.Callback callback) throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, javax.crypto.NoSuchPaddingException, java.io.IOException, java.lang.NullPointerException, AsymmetricCryptoSupport.InvalidEncryptedContentException, AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException, LoginException, ApiException, ClassCastException, CertPathBuilderException, CertPathValidatorException {
        throw Unsupported("serviceDoDecryptAndEncryptFor");
    }

    public void serviceSetCRLAfterThisUpdateLimit(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetCRLAfterThisUpdateLimit");
    }

    public void serviceSetCRLAfterThisUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetCRLAfterThisUpdateLimitUnChecked");
    }

    public int serviceGetCRLAfterThisUpdateLimit() throws LoginException {
        throw Unsupported("serviceGetCRLAfterThisUpdateLimit");
    }

    public void serviceSetCRLAfterNextUpdateLimit(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetCRLAfterNextUpdateLimit");
    }

    public void serviceSetCRLAfterNextUpdateLimitUnChecked(int value) throws LoginException, IllegalArgumentException {
        throw Unsupported("serviceSetCRLAfterNextUpdateLimitUnChecked");
    }

    public int serviceGetCRLAfterNextUpdateLimit() throws LoginException {
        throw Unsupported("serviceGetCRLAfterNextUpdateLimit");
    }

    public void serviceSetCRLFreshnessCheckEnabled(boolean bool) throws LoginException {
        throw Unsupported("serviceSetCRLFreshnessCheckEnabled");
    }

    public boolean serviceGetCRLFreshnessCheckEnabled() throws LoginException {
        throw Unsupported("serviceGetCRLFreshnessCheckEnabled");
    }

    public hu.telvilia.cryptosigno.api.CrlVerifier serviceGetCRLChecker() throws LoginException {
        throw Unsupported("serviceGetCRLChecker");
    }

    public hu.telvilia.cryptosigno.api.CrlManager serviceGetCRLRegistry() throws LoginException {
        // As with the other CRL services here, callers get an ApiException naming the service.
        // crlStore above is the only CRL source, and it returns an empty list.
        throw Unsupported("serviceGetCRLRegistry");
    }
}
