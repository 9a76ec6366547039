package hu.telvilia.tsl.api;

import hu.telvilia.tsl.api.data.TslData;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.logging.Log;

/**
 * Holds the TSL constants and lookup tables as static members, with per-instance state only in
 * data.
 */
public class DefaultTslParams implements TslParams {
    protected static Log log;

    public static final String VALUE_SchemeInformation_TSLType_EUMS_v3;
    public static final String VALUE_SchemeInformation_TSLType_EULOTL_v3;
    public static final String VALUE_SchemeInformation_TSLType_EUMS_v4;
    public static final String VALUE_SchemeInformation_TSLType_EULOTL_v4;
    public static final String VALUE_SchemeInformation_TSLType_IOMS_v4;
    public static final String VALUE_SchemeInformation_TSLType_IOLOTL_v4;

    public static final String VALUE_SchemeInformation_SchemeName_EN;
    public static final String VALUE_SchemeInformation_SchemeName_EN__2014_02_01;
    public static final String VALUE_SchemeInformation_SchemeName_EN__2010_12_01;
    public static final String VALUE_SchemeInformation_SchemeName_EN__2010_01_01;
    public static final String VALUE_SchemeInformation_SchemeName_EN_EU_v4;
    public static final String VALUE_SchemeInformation_SchemeName_EN_EU_v3;
    public static final String VALUE_SchemeInformation_SchemeName_EN_EU__2010_12_01;

    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4_2;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v3;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_3;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v3;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_IOMS_v4;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_IOMS_v4_2;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4;
    public static final String VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2;

    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_EUMS_v3;
    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_EULOTL_v3;
    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_EUMS_v4;
    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_EULOTL_v4;
    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_IOMS_v4;
    public static final String VALUE_SchemeInformation_SchemeTypeCommunityRules_IOLOTL_v4;

    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN;
    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN_1;
    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN_2;
    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN_3;
    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN_EU;
    public static final String VALUE_SchemeInformation_TSLLegalNotice_EN_EU__20101201;

    public static final String VALUE_ServiceStatus_supervisionincessation_v3;
    public static final String VALUE_ServiceStatus_supervisionincessation_v4;
    public static final String VALUE_ServiceStatus_undersupervision_v3;
    public static final String VALUE_ServiceStatus_undersupervision_v4;
    public static final String VALUE_ServiceStatus_accredited_v3;
    public static final String VALUE_ServiceStatus_accredited_v4;

    /**
     * Not every entry has both versions: RootCAQC has _v3 and _v4, while OCSPQC, CRLQC and TSSQC
     * have only _v3, so a version-based lookup may find no counterpart.
     */
    public static final String VALUE_SIE_AdditionalServiceInformation_OCSPQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_CRLQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v4;
    public static final String VALUE_SIE_AdditionalServiceInformation_TSSQC_v3;

    /**
     * Each MARKER_ constant is declared next to its versioned VALUE_ constants; QCStatement has
     * only a _v4 value.
     */
    public static final String MARKER_QCWithSSCD;
    public static final String VALUE_SIE_Qualifications_QCWithSSCD_v3;
    public static final String VALUE_SIE_Qualifications_QCWithSSCD_v4;
    public static final String MARKER_QCNoSSCD;
    public static final String VALUE_SIE_Qualifications_QCNoSSCD_v3;
    public static final String VALUE_SIE_Qualifications_QCNoSSCD_v4;
    public static final String MARKER_QCSSCDStatusAsInCert;
    public static final String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v3;
    public static final String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v4;
    public static final String MARKER_QCForLegalPerson;
    public static final String VALUE_SIE_Qualifications_QCForLegalPerson_v3;
    public static final String VALUE_SIE_Qualifications_QCForLegalPerson_v4;
    public static final String MARKER_QCStatement;
    public static final String VALUE_SIE_Qualifications_QCStatement_v4;

    public static final String OID_QCP_public_with_sscd;
    public static final String OID_QCP_public;

    /**
     * TreeMap keys use String natural ordering, so iteration is sorted, lookups are
     * case-sensitive, and get(null) throws NullPointerException.
     */
    public static final TreeMap<String, String> MAP_CC_CountryNameEnglish;
    public static final TreeMap<String, String> MAP_CC_CountryNameNatLang;
    public static final TreeMap<String, String> MAP_CC_NationNameEnglish;
    public static final TreeMap<String, String> MAP_LC_LanguageNameEnglish;
    public static final List<String> LIST_EU_MEMBERS;
    public static Locale[] SUPPORTED_LOCALES;
    /**
     * The String[] values are mutable arrays; changing an array taken from this map changes what
     * every later reader sees.
     */
    public static final SortedMap<String, String[]> MAP_CountryCode_to_LanguageCodes;
    /**
     * The v3 and v4 sets are separate, so a membership test against one says nothing about the
     * other. contains follows compareTo, not equals.
     */
    public static final SortedSet<String> SET_ServiceTypeIdentifier_v3;
    public static final SortedSet<String> SET_ServiceTypeIdentifier_v4;
    public static final SortedSet<String> SET_ServiceStatus_v3;
    public static final SortedSet<String> SET_ServiceStatus_v4;
    /**
     * A single static default shared by all callers in the class loader.
     */
    private static TslParams defaultInstance;
    /**
     * The only per-instance field; the cache fields below are static and shared by every instance,
     * whatever its data.
     */
    private TslData data;
    private static List<X509Certificate> cachedCertificates;
    private static Date cachedAt;
    private static List<Date> certificateDates;
    private static List<X509Certificate> certificateList;
    private static Date endDate;
    private static List<Date> dateList;
    /**
     * final fixes only the reference; the array elements can still be overwritten.
     */
    private static final String[] strings;

}
