package hu.telvilia.cryptosigno.api.a2.policy;

/**
 * The signature policy that a verification follows: its type and the grace
 * periods that revocation data get (enhanced and qualified in hours, OCSP in minutes).
 */
public class SignaturePolicy {

    private final int type;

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
}
