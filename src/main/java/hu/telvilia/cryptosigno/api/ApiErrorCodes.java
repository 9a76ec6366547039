/*
 * Defines numeric error codes as a category base plus a small index, so a code carries its
 * category in the digits above SCALE. For any code, code / SCALE gives the category number and
 * code % SCALE its position within that category. ApiErrorDesc implements this interface and so
 * uses the constants unqualified.
 */
package hu.telvilia.cryptosigno.api;

/**
 * Error code constants.
 */
public interface ApiErrorCodes {

    /**
     * Each category owns the range from its base up to base + 99999; an index reaching SCALE would
     * spill into the next category.
     */
    public static final int SCALE = 100000;

    // category
    public static final int CATEGORY_xml = 1 * SCALE;
    public static final int CATEGORY_InvalidKey = 2 * SCALE;
    public static final int CATEGORY_PKI = 3 * SCALE;
    public static final int CATEGORY_Format = 4 * SCALE;
    public static final int CATEGORY_Incomplete = 5 * SCALE;

    // error messages by category
    public static final int ERR_xml__1 = CATEGORY_xml + 1;
    public static final int ERR_xml__2 = CATEGORY_xml + 2;
    public static final int ERR_xml__3 = CATEGORY_xml + 3;
    public static final int ERR_xml__4 = CATEGORY_xml + 4;
    public static final int ERR_xml__5 = CATEGORY_xml + 5;
    public static final int ERR_xml__6 = CATEGORY_xml + 6;
    public static final int ERR_xml__7 = CATEGORY_xml + 7;
    public static final int ERR_xml__8 = CATEGORY_xml + 8;
    public static final int ERR_xml__9 = CATEGORY_xml + 9;
    public static final int ERR_xml__10 = CATEGORY_xml + 10;


    public static final int ERR_InvalidKey_1 = CATEGORY_InvalidKey + 1;
    public static final int ERR_InvalidKey_2 = CATEGORY_InvalidKey + 2;
    public static final int ERR_InvalidKey_3 = CATEGORY_InvalidKey + 3;
    /**
     * Sits in the InvalidKey range as index 4, value 200004, right after ERR_InvalidKey_3.
     */
    public static final int ERR_AdES_InvalidKey_1 = CATEGORY_InvalidKey + 4;

    /**
     * PKI codes run from 300001 to 300011 here and continue with the AdES set from 300012 to
     * 300022, so a new PKI code must take 300023 or higher to stay unique.
     */
    public static final int ERR_SignatureTampered = CATEGORY_PKI + 1;
    public static final int ERR_SigningCertificateRevoked = CATEGORY_PKI + 2;
    public static final int ERR_TSSigningCertificateRevoked = CATEGORY_PKI + 3;
    public static final int ERR_OCSPSigningCertificateRevoked = CATEGORY_PKI + 4;
    public static final int ERR_CertificateRevoked = CATEGORY_PKI + 5;
    public static final int ERR_UnknownCertificateIssuer = CATEGORY_PKI + 6;
    public static final int ERR_InvalidAttributeCertificate = CATEGORY_PKI + 7;
    public static final int ERR_InvalidTimeStamp = CATEGORY_PKI + 8;
    public static final int ERR_STSDelayConstraint = CATEGORY_PKI + 9;
    public static final int ERR_PathLengthConstraint = CATEGORY_PKI + 10;
    public static final int ERR_InvalidCertPath = CATEGORY_PKI + 11;

    public static final int ERR_AdES_SignatureTampered = CATEGORY_PKI + 12;
    public static final int ERR_AdES_InvalidESSCertID = CATEGORY_PKI + 13;
    public static final int ERR_AdES_ReferenceNotMatch = CATEGORY_PKI + 14;
    public static final int ERR_AdES_NoReferenceToSigningCertificate = CATEGORY_PKI + 15;
    public static final int ERR_AdES_UnidentifiedError_SigningCertificateReference = CATEGORY_PKI + 16;
    public static final int ERR_AdES_InvalidContentTimeStamp = CATEGORY_PKI + 17;
    public static final int ERR_AdES_InvalidSignatureTimeStamp = CATEGORY_PKI + 18;
    public static final int ERR_AdES_InvalidOCSPResponse = CATEGORY_PKI + 19;
    public static final int ERR_AdES_InvalidCRL = CATEGORY_PKI + 20;
    public static final int ERR_AdES_UnknownRevocationStateOfSigningCertificate = CATEGORY_PKI + 21;
    public static final int ERR_AdES_InvalidArchiveTimeStamp = CATEGORY_PKI + 22;

    /**
     * Format codes are 400001 and 400002.
     */
    public static final int ERR_Format_NotMMM = CATEGORY_Format + 1;
    public static final int ERR_Format_NotBaselineProfile = CATEGORY_Format + 2;

    /**
     * Incomplete codes run from 500001 to 500008 in declaration order.
     */
    public static final int ERR_Incomplete_MissingSignatureTimeStamp = CATEGORY_Incomplete + 1;
    public static final int ERR_Incomplete_GracePeriodNotEnded = CATEGORY_Incomplete + 2;
    public static final int ERR_Incomplete_CompletionNotEnabled = CATEGORY_Incomplete + 3;
    public static final int ERR_Incomplete_ATSInhibit = CATEGORY_Incomplete + 4;
    public static final int ERR_Incomplete_UnavailableCRL = CATEGORY_Incomplete + 5;
    public static final int ERR_Incomplete_MissingCRL = CATEGORY_Incomplete + 6;
    public static final int ERR_Incomplete_MissingCert = CATEGORY_Incomplete + 7;
    public static final int ERR_Incomplete_MissingOCSP = CATEGORY_Incomplete + 8;

}
