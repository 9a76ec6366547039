/*
 * Holds a verification policy: a final type and three grace periods, the signing-policy fields,
 * and two revocation-check flags. The full constructor delegates to the four-value one with type 0
 * and then checks its arguments. The protected constructor copies every field of another policy.
 * The two flags stay changeable through setters. getPolicyLevel and getIncludeCertificateValues
 * read through the held SignatureInfo and fall back to 0 or false when it is null. That happens
 * for policies made by the four-value constructor and for copies of them.
 */
package hu.telvilia.cryptosigno.api.a2.policy;

import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;

/**
 * The signature policy that a verification follows: its type and the grace
 * periods that revocation data get (enhanced and qualified in hours, OCSP in minutes).
 */
public class SignaturePolicy {

    /**
     * Every policy built by the signing-policy constructor gets 0 here.
     */
    private final int type;

    /**
     * The three grace periods are stored as given, with no range check, so zero or negative values
     * pass through unchanged.
     */
    private final int gracePeriodEnchanced;

    private final int gracePeriodQualified;

    private final int gracePeriodOCSP;

    public SignaturePolicy(int type, int gracePeriodEnchanced, int gracePeriodQualified, int gracePeriodOCSP) {
        this.type = type;
        this.gracePeriodEnchanced = gracePeriodEnchanced;
        this.gracePeriodQualified = gracePeriodQualified;
        this.gracePeriodOCSP = gracePeriodOCSP;
    }

    public int getType() {
        return type;
    }

    public int getGracePeriodEnchanced() {
        return gracePeriodEnchanced;
    }

    public int getGracePeriodQualified() {
        return gracePeriodQualified;
    }

    public int getGracePeriodOCSP() {
        return gracePeriodOCSP;
    }

    /**
     * The fields from here on are not final. The signing-policy constructor and the copy
     * constructor set them after delegating. A policy from the four-value constructor leaves them
     * null, 0 and false.
     */
    private String policyIdentifier;

    private SignatureInfo signatureInfo;

    private String policyDescription;

    private int signatureTimeStampDelay;

    private int pathLenConstraint;

    private int validationModel;

    /**
     * Both flags start false, except in the copy constructor, which carries them over; afterwards
     * only the setters change them.
     */
    private boolean timeStampSignerRevocationCheckEnabled;

    private boolean oCSPResponseSignerRevocationCheckEnabled;

    /**
     * A signing policy: its identifier, the signature parameters it prescribes, its description,
     * the time-stamp delay, path length and validation model, and the grace periods.
     * An empty identifier or no parameters give a BadApiUsageException.
     */
    public SignaturePolicy(String policyIdentifier, SignatureInfo signatureInfo, String policyDescription,
            int signatureTimeStampDelay, int pathLenConstraint, int validationModel, int gracePeriodEnchanced,
            int gracePeriodQualified, int gracePeriodOCSP) throws BadApiUsageException {
        // Java requires the delegating call first, so the grace periods are stored before the
        // check below. When the check fails, the constructor throws and the partly set object is
        // never returned.
        this(0, gracePeriodEnchanced, gracePeriodQualified, gracePeriodOCSP);
        // Only the identifier and the parameters are checked. The description may be null, and the
        // delay, path length and model take any int.
        if (Util.Empty(policyIdentifier) || signatureInfo == null) {
            throw new BadApiUsageException("a signing policy needs an identifier and signature parameters");
        }
        this.policyIdentifier = policyIdentifier;
        this.signatureInfo = signatureInfo;
        this.policyDescription = policyDescription;
        this.signatureTimeStampDelay = signatureTimeStampDelay;
        this.pathLenConstraint = pathLenConstraint;
        this.validationModel = validationModel;
    }

    /** A copy of the policy. */
    protected SignaturePolicy(SignaturePolicy other) throws BadApiUsageException {
        // The final fields can only be set in the constructor chain, so they are copied by
        // delegating. The SignatureInfo reference below is shared with the other policy, not
        // duplicated.
        this(other.type, other.gracePeriodEnchanced, other.gracePeriodQualified, other.gracePeriodOCSP);
        policyIdentifier = other.policyIdentifier;
        signatureInfo = other.signatureInfo;
        policyDescription = other.policyDescription;
        signatureTimeStampDelay = other.signatureTimeStampDelay;
        pathLenConstraint = other.pathLenConstraint;
        validationModel = other.validationModel;
        timeStampSignerRevocationCheckEnabled = other.timeStampSignerRevocationCheckEnabled;
        oCSPResponseSignerRevocationCheckEnabled = other.oCSPResponseSignerRevocationCheckEnabled;
    }

    public String getPolicyIdentifier() {
        return policyIdentifier;
    }

    /** The signature parameters that the policy prescribes. */
    public SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public String getPolicyDescription() {
        return policyDescription;
    }

    public int getSignatureTimeStampDelay() {
        return signatureTimeStampDelay;
    }

    public int getPathLenConstraint() {
        return pathLenConstraint;
    }

    public int getValidationModel() {
        return validationModel;
    }

    /** The policy level of the prescribed signature parameters. */
    public int getPolicyLevel() {
        return signatureInfo == null ? 0 : signatureInfo.getPolicyLevel();
    }

    /** Whether the prescribed signature parameters include the certificate values. */
    public boolean getIncludeCertificateValues() {
        return signatureInfo != null && signatureInfo.getIncludeCertificateValues();
    }

    public boolean isTimeStampSignerRevocationCheckEnabled() {
        return timeStampSignerRevocationCheckEnabled;
    }

    public void setTimeStampSignerRevocationCheckEnabled(boolean enabled) {
        timeStampSignerRevocationCheckEnabled = enabled;
    }

    public boolean isOCSPResponseSignerRevocationCheckEnabled() {
        return oCSPResponseSignerRevocationCheckEnabled;
    }

    public void setOCSPResponseSignerRevocationCheckEnabled(boolean enabled) {
        oCSPResponseSignerRevocationCheckEnabled = enabled;
    }
}
