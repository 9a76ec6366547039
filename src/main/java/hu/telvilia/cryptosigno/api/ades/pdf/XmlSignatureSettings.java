package hu.telvilia.cryptosigno.api.ades.pdf;

/**
 * The settings of an XML signature in a PDF: policy, signer roles, the special
 * field and whether a time-stamp is needed.
 */
public class XmlSignatureSettings {

    private String signaturePolicyId;

    private String signerRolesName;

    private String special;

    private boolean timeStampNecessary;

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
