package hu.telvilia.cryptosigno.api.ades.pdf;

/**
 * The settings of an XML signature in a PDF: policy, signer roles, the special
 * field and whether a time-stamp is needed.
 */
public class XmlSignatureSettings {

    private final String signaturePolicyId;

    private final String signerRolesName;

    private final String special;

    private final boolean timeStampNecessary;

    public XmlSignatureSettings(String signaturePolicyId, String signerRolesName, String special, boolean timeStampNecessary) {
        this.signaturePolicyId = signaturePolicyId;
        this.signerRolesName = signerRolesName;
        this.special = special;
        this.timeStampNecessary = timeStampNecessary;
    }

    public String getSignaturePolicyId() {
        return signaturePolicyId;
    }

    public String getSignerRolesName() {
        return signerRolesName;
    }

    public String getSpecial() {
        return special;
    }

    public boolean isTimeStampNecessary() {
        return timeStampNecessary;
    }
}
