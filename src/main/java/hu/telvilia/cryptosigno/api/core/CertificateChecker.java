/*
 * Builds and validates PKIX certificate paths with the JDK's PKIX CertPathBuilder and
 * CertPathValidator. Each call gathers trust anchors from three places: the control's trust anchor
 * registry, this object's own anchor set and the caller's extras. Candidate certificates come from
 * the control's certificate store, the target certificate and the caller's extras. Everything goes
 * into one PKIXBuilderParameters, which carries the date and the four policy and revocation flags
 * set through the setters. The same parameters serve both the build and the validation of the
 * built path, so flags set before a call apply to both steps. The three shorter buildAndValidate
 * overloads fill in the current time, an extended key usage of -1 and no extra stores or anchors.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.CertPathProcessor;
import hu.telvilia.cryptosigno.api.CertPathResult;

import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.login.LoginException;

/**
 * The control's certificate path processor: PKIX path building and validation (the JDK's) from
 * the control's trust anchor and certificate registries, plus the certificates and trust
 * anchors a caller adds. Revocation is not checked unless switched on. The members that no
 * caller uses throw UnsupportedOperationException.
 */
class CertificateChecker implements CertPathProcessor {

    /**
     * Supplies the trust anchor registry and the certificate store read on every build; fixed at
     * construction.
     */
    private final A2ApiControlImpl control;
    /**
     * The four flags default to false and are copied into the PKIX parameters on each build, so a
     * change affects only later calls.
     */
    private boolean revocationEnabled;
    private boolean explicitPolicyRequired;
    private boolean policyMappingInhibited;
    private boolean anyPolicyInhibited;
    /**
     * Extra anchors from setTrustAnchors, null until set; they join the anchor set as they are, so
     * they are expected to be TrustAnchor objects, the only kind PKIXBuilderParameters accepts.
     */
    private Set trustAnchors;

    CertificateChecker(A2ApiControlImpl control) {
        this.control = control;
    }

    /**
     * Builds and validates a path for the certificate at the time. certStores holds more
     * certificates for the path and trustAnchors more trusted roots (X509Certificate or
     * TrustAnchor); either may be null. An extended key usage is not checked here: a
     * requiredExtendedKeyUsage of 0 or more is refused.
     */
    public CertPathResult buildAndValidate(X509Certificate firstCertificate, Date buildTime, int requiredExtendedKeyUsage,
                                           Collection certStores, Collection trustAnchors)
            throws CertPathBuilderException, CertPathValidatorException {
        // Only negative values pass, which is why the short overloads send -1; a value such as 0
        // or 3 ends the call with a CertPathBuilderException before anything is built.
        if (requiredExtendedKeyUsage >= 0) {
            throw new CertPathBuilderException("extended key usage " + requiredExtendedKeyUsage + " is not checked by this processor");
        }
        Set anchors;
        try {
            // Copied into a new mutable set so the additions below do not touch the registry's
            // collection; a LoginException from reaching the registry is reported as a build
            // failure.
            anchors = new HashSet(control.serviceGetTrustAnchorRegistry().getAll());
        } catch (LoginException e) {
            throw new CertPathBuilderException(e);
        }
        if (this.trustAnchors != null) {
            anchors.addAll(this.trustAnchors);
        }
        if (trustAnchors != null) {
            for (Object o : trustAnchors) {
                // Caller certificates are wrapped as TrustAnchor with no name constraints; any
                // other element, such as a TrustAnchor, goes in unchanged.
                anchors.add(o instanceof X509Certificate ? new TrustAnchor((X509Certificate) o, null) : o);
            }
        }
        // The pool the builder searches: the control's stored certificates, the target itself and
        // any caller certificates.
        Collection certs = control.certificateStore.getCertificates();
        certs.add(firstCertificate);
        if (certStores != null) {
            certs.addAll(certStores);
        }
        CertPathResultHolder result = new CertPathResultHolder();
        PKIXBuilderParameters params;
        try {
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(firstCertificate);
            // PKIXBuilderParameters refuses an empty anchor set with
            // InvalidAlgorithmParameterException, which the GeneralSecurityException catch below
            // turns into a CertPathBuilderException.
            params = new PKIXBuilderParameters(anchors, target);
            // buildTime is the date validity periods are checked against, in both the build and
            // the later validation.
            params.setDate(buildTime);
            // With revocation on, the JDK's revocation checking is requested in both steps, since
            // the same parameters are reused.
            params.setRevocationEnabled(revocationEnabled);
            params.setExplicitPolicyRequired(explicitPolicyRequired);
            params.setPolicyMappingInhibited(policyMappingInhibited);
            params.setAnyPolicyInhibited(anyPolicyInhibited);
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs)));
            result.setBuilderResult((PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(params));
        } catch (CertPathBuilderException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertPathBuilderException(e);
        }
        try {
            // The built path is validated again with the same parameters, so anchors, date, flags
            // and cert store govern both steps; the holder returned carries both results.
            CertPath path = result.getBuilderResult().getCertPath();
            result.setValidatorResult((PKIXCertPathValidatorResult) CertPathValidator.getInstance("PKIX").validate(path, params));
        } catch (CertPathValidatorException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertPathValidatorException(e);
        }
        return result;
    }

    /**
     * Current time, a key usage of -1 that the check above lets through, and no extra certificates
     * or anchors.
     */
    public CertPathResult buildAndValidate(X509Certificate cert) throws CertPathBuilderException, CertPathValidatorException {
        return buildAndValidate(cert, new Date(), -1, null, null);
    }

    /**
     * The key usage is passed on unchanged, so any value of 0 or more is refused by the main
     * overload.
     */
    public CertPathResult buildAndValidate(X509Certificate cert, int requiredExtendedKeyUsage) throws CertPathBuilderException, CertPathValidatorException {
        return buildAndValidate(cert, new Date(), requiredExtendedKeyUsage, null, null);
    }

    public CertPathResult buildAndValidate(X509Certificate cert, Date time, int requiredExtendedKeyUsage) throws CertPathBuilderException, CertPathValidatorException {
        return buildAndValidate(cert, time, requiredExtendedKeyUsage, null, null);
    }

    public void setRevocationEnabled(boolean flag) {
        revocationEnabled = flag;
    }

    public boolean isRevocationEnabled() {
        return revocationEnabled;
    }

    public void setExplicitPolicyRequired(boolean flag) {
        explicitPolicyRequired = flag;
    }

    public boolean isExplicitPolicyRequired() {
        return explicitPolicyRequired;
    }

    public void setPolicyMappingInhibited(boolean flag) {
        policyMappingInhibited = flag;
    }

    public boolean isPolicyMappingInhibited() {
        return policyMappingInhibited;
    }

    public void setAnyPolicyInhibited(boolean flag) {
        anyPolicyInhibited = flag;
    }

    public boolean isAnyPolicyInhibited() {
        return anyPolicyInhibited;
    }

    /** Any policy is accepted: the initial policy set is empty. */
    public Set getInitialPolicies() {
        return Collections.EMPTY_SET;
    }

    public boolean isPolicyQualifiersRejected() {
        return false;
    }

    /** More trust anchors, beside the control's registry, for the paths built here. */
    public void setTrustAnchors(Set trustAnchors) {
        // The set is kept by reference, not copied, so later changes to it show up in the next
        // build.
        this.trustAnchors = trustAnchors;
    }

    public Set getTrustAnchors() {
        return trustAnchors;
    }

    public void verify(X509Certificate cert) {
        throw new UnsupportedOperationException("verify");
    }

    public void verify(X509Certificate cert, Date validationTime) {
        throw new UnsupportedOperationException("verify");
    }

    public void verifySignature(X509Certificate cert) {
        throw new UnsupportedOperationException("verifySignature");
    }

    public void verifySignature(X509Certificate cert, Date validationTime) {
        throw new UnsupportedOperationException("verifySignature");
    }

    public void verifyIssuer(X509Certificate cert) {
        throw new UnsupportedOperationException("verifyIssuer");
    }

    public void verifyIssuer(X509Certificate cert, Date validationTime) {
        throw new UnsupportedOperationException("verifyIssuer");
    }

    public void checkKeyUsage(X509Certificate cert, int keyUsage) {
        throw new UnsupportedOperationException("checkKeyUsage");
    }

    public void checkExtendedKeyUsage(X509Certificate cert, int requiredExtendedKeyUsage) {
        throw new UnsupportedOperationException("checkExtendedKeyUsage");
    }

    public CertPath buildCertPath(X509Certificate cert) {
        throw new UnsupportedOperationException("buildCertPath");
    }

    public CertPath buildCertPath(X509Certificate cert, int requiredExtendedKeyUsage) {
        throw new UnsupportedOperationException("buildCertPath");
    }

    public CertPath buildCertPath(X509Certificate firstCertificate, Date buildTime, int requiredExtendedKeyUsage) {
        throw new UnsupportedOperationException("buildCertPath");
    }

    public PKIXCertPathValidatorResult validateCertPath(CertPath path) {
        throw new UnsupportedOperationException("validateCertPath");
    }

    public PKIXCertPathValidatorResult validateCertPath(CertPath path, int requiredExtendedKeyUsage) {
        throw new UnsupportedOperationException("validateCertPath");
    }

    public PKIXCertPathValidatorResult validateCertPath(CertPath path, Date validationDate, int requiredExtendedKeyUsage) {
        throw new UnsupportedOperationException("validateCertPath");
    }

    public CertPathResult buildAndValidateForKeyUsage(X509Certificate firstCertificate, Date date, int keyUsage) {
        throw new UnsupportedOperationException("buildAndValidateForKeyUsage");
    }

    public CertPathResult verifyAndBuildCertPath(X509Certificate cert) {
        throw new UnsupportedOperationException("verifyAndBuildCertPath");
    }

    public boolean isSelfSigned(X509Certificate cert) {
        throw new UnsupportedOperationException("isSelfSigned");
    }

    public boolean isTrusted(X509Certificate cert) {
        throw new UnsupportedOperationException("isTrusted");
    }

    public X509Certificate findIssuer(X509Certificate cert) {
        throw new UnsupportedOperationException("findIssuer");
    }

    public X509Certificate findIssuer(X509Certificate cert, List store) {
        throw new UnsupportedOperationException("findIssuer");
    }

    public List findCertPaths(X509Certificate cert, Date validationDate, List certStores, List trustAnchors) {
        throw new UnsupportedOperationException("findCertPaths");
    }
}
