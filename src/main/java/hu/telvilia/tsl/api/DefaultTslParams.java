package hu.telvilia.tsl.api;

import hu.telvilia.asn1.ASN1Encodable;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;
import hu.telvilia.cryptosigno.api.dom.xml.DomHelper;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import hu.telvilia.tsl.api.data.NameEntry;
import hu.telvilia.tsl.api.data.NameEntryList;
import hu.telvilia.tsl.api.data.TslData;
import hu.telvilia.tsl.api.parser.NameListParser;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

import telvilia.ext.RigidOrdinal;
import telvilia.gui.ComboItem;
import telvilia.util.UTIL_;
import telvilia.util.UTIL_Text;

/**
 * Default TslParams: version 4 with a fixed country code. The static helpers classify and list the
 * type, status, approach and qualification values for versions 3 and 4.
 * <p>
 * Holds the TSL constants and lookup tables as static members, with per-instance state only in
 * data.
 * <p>
 * TslParams that supplies trust certificates from a remote base address or, failing that, from
 * classpath resources. Results are kept in static fields, so every instance shares one cache that
 * lasts 15 minutes.
 */
public class DefaultTslParams implements TslParams {
    /**
     * Created in the static initializer from a decoded name right after the strings table is
     * built; nothing earlier in that block logs, and the resource-reading block further down
     * relies on it being set for its error log.
     */
    protected static Log log;

    /**
     * Compared by exact, case-sensitive equals in isEuMsType, isEuLotlType, isIoMsType,
     * isIoLotlType, getTslType and getTslTypeCode; calling equals on the constant keeps those
     * checks false rather than failing when the tested value is null.
     */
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

    /**
     * isStatusDeterminationApproach matches the EUMS and EULOTL values here as whole strings,
     * while the two IOLOTL values act as templates in which strings[44] is replaced by a slash
     * plus the country code before comparing.
     */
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

    /**
     * The under-supervision and accredited values of each version reach getStatusComboItems and
     * getDefaultStatuses, and through the combo items also SET_ServiceStatus_v3 and
     * SET_ServiceStatus_v4; these constants are assigned at the top of the static initializer,
     * before those sets are built.
     */
    public static final String VALUE_ServiceStatus_supervisionincessation_v3;
    public static final String VALUE_ServiceStatus_supervisionincessation_v4;
    public static final String VALUE_ServiceStatus_undersupervision_v3;
    public static final String VALUE_ServiceStatus_undersupervision_v4;
    public static final String VALUE_ServiceStatus_accredited_v3;
    public static final String VALUE_ServiceStatus_accredited_v4;

    public static final String VALUE_SIE_AdditionalServiceInformation_OCSPQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_CRLQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v3;
    public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v4;
    public static final String VALUE_SIE_AdditionalServiceInformation_TSSQC_v3;

    /**
     * Each MARKER_ constant sits beside the v3 and v4 qualification values of the same name;
     * isQualification compares only the VALUE_SIE_Qualifications_ entries, nine in all, and never
     * a marker.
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
     * The three country maps receive 31 puts each, with the same strings entries as keys in the
     * same order as LIST_EU_MEMBERS; as TreeMaps they iterate in ascending key order, and every
     * key lookup is case-sensitive.
     */
    public static final TreeMap<String, String> MAP_CC_CountryNameEnglish;
    public static final TreeMap<String, String> MAP_CC_CountryNameNatLang;
    public static final TreeMap<String, String> MAP_CC_NationNameEnglish;
    /**
     * Filled with 33 keys from strings plus two keys decoded on the spot; getLanguageName tries a
     * code as given, then in lower case and then in upper case against these keys.
     */
    public static final TreeMap<String, String> MAP_LC_LanguageNameEnglish;
    /**
     * The reference is final but the ArrayList stays modifiable; getEuMemberCodes and
     * getEuCodesWithEu hand out copies, and the membership tests in getTslType and
     * buildCountryCodeString go through getEuMemberCodes.
     */
    public static final List<String> LIST_EU_MEMBERS;
    /**
     * Public and not final, yet MAP_CountryCode_to_LanguageCodes is derived from it only once in
     * the static initializer, so assigning a new array later does not change that map.
     */
    public static Locale[] SUPPORTED_LOCALES;
    /**
     * Maps each country code of SUPPORTED_LOCALES to its language codes in first-seen order;
     * buildCountryCodeString appends these arrays, so the order here shows up in
     * getCountryCodeString.
     */
    public static final SortedMap<String, String[]> MAP_CountryCode_to_LanguageCodes;
    /**
     * Derived from the IDs of getTypeComboItems and getStatusComboItems during class
     * initialization; the TreeSets drop IDs that repeat across items, and isServiceTypeIdentifier
     * and isServiceStatus test membership here.
     */
    public static final SortedSet<String> SET_ServiceTypeIdentifier_v3;
    public static final SortedSet<String> SET_ServiceTypeIdentifier_v4;
    public static final SortedSet<String> SET_ServiceStatus_v3;
    public static final SortedSet<String> SET_ServiceStatus_v4;
    /**
     * The single shared instance and also the monitor for every certificate cache method; it is
     * assigned as the last step of the static initializer, after all tables it depends on exist.
     */
    private static TslParams defaultInstance;
    /**
     * Per-instance state, read and written only through the synchronized accessors, which lock on
     * this object rather than on defaultInstance.
     */
    private TslData data;
    /**
     * Primary cache: the certificate list, the time it was filled, and a parallel list of optional
     * dates where index i belongs to certificate i; the fill code sets all three together and the
     * expiry check clears all three together.
     */
    private static List<X509Certificate> cachedCertificates;
    private static Date cachedAt;
    private static List<Date> certificateDates;
    /**
     * Secondary cache for getSecondaryCertificates, built the same way: endDate holds the fill
     * time and dateList the optional per-certificate dates.
     */
    private static List<X509Certificate> certificateList;
    private static Date endDate;
    private static List<Date> dateList;
    /**
     * Shared table of 141 decoded texts indexed by number throughout the class; one entry can
     * serve several roles, for example strings[23] is a language key, the language of a locale, an
     * element of getAllServiceTypes and the scheme name.
     */
    private static final String[] strings;

	// The cache of getCertificates and getSecondaryCertificates is held in cachedAt, certificateDates,
	// certificateList, endDate and dateList; these four are not read.
	private static Date cachedDate;
	private static List<Date> cachedDates;
	private static Date otherCachedDate;
	private static List<Date> otherCachedDates;

  /**
   * Steps run in an order that later steps depend on: constants, the strings table, log, the maps
   * and lists keyed by strings, SUPPORTED_LOCALES and its grouping, the type and status sets built
   * by calling static methods of this class, and finally defaultInstance.
   */
  static
  {
    // Decode the string constants
    VALUE_SchemeInformation_SchemeName_EN__2014_02_01 = decodeString(toMaskedChars(""));
    MARKER_QCWithSSCD = decodeString(toMaskedChars(""));
    MARKER_QCForLegalPerson = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCWithSSCD_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_EUMS_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN_1 = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_undersupervision_v4 = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_undersupervision_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_IOMS_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_AdditionalServiceInformation_RootCAQC_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_IOLOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_IOMS_v4 = decodeString(toMaskedChars(""));
    OID_QCP_public = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN_3 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCNoSSCD_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_EUMS_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCForLegalPerson_v3 = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_accredited_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCWithSSCD_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN_EU_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_EUMS_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN_2 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4_2 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_EUMS_v3 = decodeString(toMaskedChars(""));
    VALUE_SIE_AdditionalServiceInformation_TSSQC_v3 = decodeString(toMaskedChars(""));
    MARKER_QCStatement = decodeString(toMaskedChars(""));
    MARKER_QCSSCDStatusAsInCert = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCForLegalPerson_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN_EU__2010_12_01 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v4 = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_accredited_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_EULOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN_EU_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_IOLOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN__2010_01_01 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeName_EN__2010_12_01 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_supervisionincessation_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCNoSSCD_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_AdditionalServiceInformation_OCSPQC_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN_EU__20101201 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLType_EULOTL_v3 = decodeString(toMaskedChars(""));
    OID_QCP_public_with_sscd = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_IOMS_v4_2 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_EULOTL_v3 = decodeString(toMaskedChars(""));
    VALUE_SIE_AdditionalServiceInformation_RootCAQC_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_EULOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_TSLLegalNotice_EN_EU = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v3 = decodeString(toMaskedChars(""));
    MARKER_QCNoSSCD = decodeString(toMaskedChars(""));
    VALUE_ServiceStatus_supervisionincessation_v3 = decodeString(toMaskedChars(""));
    VALUE_SIE_AdditionalServiceInformation_CRLQC_v3 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_SchemeTypeCommunityRules_IOMS_v4 = decodeString(toMaskedChars(""));
    VALUE_SIE_Qualifications_QCStatement_v4 = decodeString(toMaskedChars(""));
    VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4 = decodeString(toMaskedChars(""));

    // Decode the shared string table
    String[] table = new String[141];
    // Slots 0 to 140 are filled in index order; every later reference such as strings[26] or
    // strings[94] depends on this exact position, so entries must not be moved or inserted.
    table[0] = decodeString(toMaskedChars(""));
    table[1] = decodeString(toMaskedChars(""));
    table[2] = decodeString(toMaskedChars(""));
    table[3] = decodeString(toMaskedChars(""));
    table[4] = decodeString(toMaskedChars(""));
    table[5] = decodeString(toMaskedChars(""));
    table[6] = decodeString(toMaskedChars(""));
    table[7] = decodeString(toMaskedChars(""));
    table[8] = decodeString(toMaskedChars(""));
    table[9] = decodeString(toMaskedChars(""));
    table[10] = decodeString(toMaskedChars(""));
    table[11] = decodeString(toMaskedChars(""));
    table[12] = decodeString(toMaskedChars(""));
    table[13] = decodeString(toMaskedChars(""));
    table[14] = decodeString(toMaskedChars(""));
    table[15] = decodeString(toMaskedChars(""));
    table[16] = decodeString(toMaskedChars(""));
    table[17] = decodeString(toMaskedChars(""));
    table[18] = decodeString(toMaskedChars(""));
    table[19] = decodeString(toMaskedChars(""));
    table[20] = decodeString(toMaskedChars(""));
    table[21] = decodeString(toMaskedChars(""));
    table[22] = decodeString(toMaskedChars(""));
    table[23] = decodeString(toMaskedChars(""));
    table[24] = decodeString(toMaskedChars(""));
    table[25] = decodeString(toMaskedChars(""));
    table[26] = decodeString(toMaskedChars(""));
    table[27] = decodeString(toMaskedChars(""));
    table[28] = decodeString(toMaskedChars(""));
    table[29] = decodeString(toMaskedChars(""));
    table[30] = decodeString(toMaskedChars(""));
    table[31] = decodeString(toMaskedChars(""));
    table[32] = decodeString(toMaskedChars(""));
    table[33] = decodeString(toMaskedChars(""));
    table[34] = decodeString(toMaskedChars(""));
    table[35] = decodeString(toMaskedChars(""));
    table[36] = decodeString(toMaskedChars(""));
    table[37] = decodeString(toMaskedChars(""));
    table[38] = decodeString(toMaskedChars(""));
    table[39] = decodeString(toMaskedChars(""));
    table[40] = decodeString(toMaskedChars(""));
    table[41] = decodeString(toMaskedChars(""));
    table[42] = decodeString(toMaskedChars(""));
    table[43] = decodeString(toMaskedChars(""));
    table[44] = decodeString(toMaskedChars(""));
    table[45] = decodeString(toMaskedChars(""));
    table[46] = decodeString(toMaskedChars(""));
    table[47] = decodeString(toMaskedChars(""));
    table[48] = decodeString(toMaskedChars(""));
    table[49] = decodeString(toMaskedChars(""));
    table[50] = decodeString(toMaskedChars(""));
    table[51] = decodeString(toMaskedChars(""));
    table[52] = decodeString(toMaskedChars(""));
    table[53] = decodeString(toMaskedChars(""));
    table[54] = decodeString(toMaskedChars(""));
    table[55] = decodeString(toMaskedChars(""));
    table[56] = decodeString(toMaskedChars(""));
    table[57] = decodeString(toMaskedChars(""));
    table[58] = decodeString(toMaskedChars(""));
    table[59] = decodeString(toMaskedChars(""));
    table[60] = decodeString(toMaskedChars(""));
    table[61] = decodeString(toMaskedChars(""));
    table[62] = decodeString(toMaskedChars(""));
    table[63] = decodeString(toMaskedChars(""));
    table[64] = decodeString(toMaskedChars(""));
    table[65] = decodeString(toMaskedChars(""));
    table[66] = decodeString(toMaskedChars(""));
    table[67] = decodeString(toMaskedChars(""));
    table[68] = decodeString(toMaskedChars(""));
    table[69] = decodeString(toMaskedChars(""));
    table[70] = decodeString(toMaskedChars(""));
    table[71] = decodeString(toMaskedChars(""));
    table[72] = decodeString(toMaskedChars(""));
    table[73] = decodeString(toMaskedChars(""));
    table[74] = decodeString(toMaskedChars(""));
    table[75] = decodeString(toMaskedChars(""));
    table[76] = decodeString(toMaskedChars(""));
    table[77] = decodeString(toMaskedChars(""));
    table[78] = decodeString(toMaskedChars(""));
    table[79] = decodeString(toMaskedChars(""));
    table[80] = decodeString(toMaskedChars(""));
    table[81] = decodeString(toMaskedChars(""));
    table[82] = decodeString(toMaskedChars(""));
    table[83] = decodeString(toMaskedChars(""));
    table[84] = decodeString(toMaskedChars(""));
    table[85] = decodeString(toMaskedChars(""));
    table[86] = decodeString(toMaskedChars(""));
    table[87] = decodeString(toMaskedChars(""));
    table[88] = decodeString(toMaskedChars(""));
    table[89] = decodeString(toMaskedChars(""));
    table[90] = decodeString(toMaskedChars(""));
    table[91] = decodeString(toMaskedChars(""));
    table[92] = decodeString(toMaskedChars(""));
    table[93] = decodeString(toMaskedChars(""));
    table[94] = decodeString(toMaskedChars(""));
    table[95] = decodeString(toMaskedChars(""));
    table[96] = decodeString(toMaskedChars(""));
    table[97] = decodeString(toMaskedChars(""));
    table[98] = decodeString(toMaskedChars(""));
    table[99] = decodeString(toMaskedChars(""));
    table[100] = decodeString(toMaskedChars(""));
    table[101] = decodeString(toMaskedChars(""));
    table[102] = decodeString(toMaskedChars(""));
    table[103] = decodeString(toMaskedChars(""));
    table[104] = decodeString(toMaskedChars(""));
    table[105] = decodeString(toMaskedChars(""));
    table[106] = decodeString(toMaskedChars(""));
    table[107] = decodeString(toMaskedChars(""));
    table[108] = decodeString(toMaskedChars(""));
    table[109] = decodeString(toMaskedChars(""));
    table[110] = decodeString(toMaskedChars(""));
    table[111] = decodeString(toMaskedChars(""));
    table[112] = decodeString(toMaskedChars(""));
    table[113] = decodeString(toMaskedChars(""));
    table[114] = decodeString(toMaskedChars(""));
    table[115] = decodeString(toMaskedChars(""));
    table[116] = decodeString(toMaskedChars(""));
    table[117] = decodeString(toMaskedChars(""));
    table[118] = decodeString(toMaskedChars(""));
    table[119] = decodeString(toMaskedChars(""));
    table[120] = decodeString(toMaskedChars(""));
    table[121] = decodeString(toMaskedChars(""));
    table[122] = decodeString(toMaskedChars(""));
    table[123] = decodeString(toMaskedChars(""));
    table[124] = decodeString(toMaskedChars(""));
    table[125] = decodeString(toMaskedChars(""));
    table[126] = decodeString(toMaskedChars(""));
    table[127] = decodeString(toMaskedChars(""));
    table[128] = decodeString(toMaskedChars(""));
    table[129] = decodeString(toMaskedChars(""));
    table[130] = decodeString(toMaskedChars(""));
    table[131] = decodeString(toMaskedChars(""));
    table[132] = decodeString(toMaskedChars(""));
    table[133] = decodeString(toMaskedChars(""));
    table[134] = decodeString(toMaskedChars(""));
    table[135] = decodeString(toMaskedChars(""));
    table[136] = decodeString(toMaskedChars(""));
    table[137] = decodeString(toMaskedChars(""));
    table[138] = decodeString(toMaskedChars(""));
    table[139] = decodeString(toMaskedChars(""));
    table[140] = decodeString(toMaskedChars(""));
    // The finished table is published to the final field only after every slot is filled, so no
    // code in this class sees a partly filled table.
    strings = table;

    // log must exist before the resource block below, whose catch handler reports through it.
    log = LogFactory.getLog(decodeString(toMaskedChars("")));

    // English country names keyed by country code; getCountryName reads this map for every code
    // except strings[26].
    MAP_CC_CountryNameEnglish = new TreeMap<>();
    MAP_CC_CountryNameEnglish.put(strings[119], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[140], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[130], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[137], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[108], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[122], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[134], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[103], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[135], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[116], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[113], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[109], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[105], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[1], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[112], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[117], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[132], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[133], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[123], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[128], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[110], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[111], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[138], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[107], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[121], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[102], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[126], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[120], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[127], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[136], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameEnglish.put(strings[129], decodeString(toMaskedChars("")));

    // Fixed national-language names go in first; the resource read below can then replace any of
    // them, or add codes that the other maps lack.
    MAP_CC_CountryNameNatLang = new TreeMap<>();
    MAP_CC_CountryNameNatLang.put(strings[119], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[140], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[130], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[137], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[108], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[122], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[134], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[103], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[135], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[116], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[113], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[109], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[105], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[1], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[112], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[117], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[132], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[133], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[123], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[128], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[110], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[111], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[138], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[107], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[121], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[102], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[126], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[120], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[127], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[136], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[129], decodeString(toMaskedChars("")));

    // Override the national-language country names with those of the bundled XML resource
    try
    {
      // RigidOrdinal is instantiated only to reach a class loader; the resource lookup goes
      // through that loader rather than through this class.
      ClassLoader classLoader = new RigidOrdinal().getClass().getClassLoader();
      String resourceName = decodeString(toMaskedChars(""));
      // A missing or malformed resource makes this line or the ones after it throw; the catch
      // below only logs, so the fixed names from the puts above remain in place.
      Element documentElement = Util.ReadDocumentFrom(classLoader.getResourceAsStream(resourceName)).getDocumentElement();
      // Descends two levels, each time taking the child element selected by the decoded arguments
      // with index 0; if either level yields null, the override is skipped and nothing is logged.
      Element element = DomHelper.getChildElement(documentElement, decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), 0);
      if (element != null)
      {
        element = DomHelper.getChildElement(element, decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), 0);
      }
      if (element != null)
      {
        // Entries parsed for strings[118] are applied in list order, so when two entries share a
        // code the later one wins; an entry may also add a code absent from the English maps.
        NameEntryList entries = new NameListParser(element, strings[118]).parse();
        int count = entries.size();
        for (int i = 0; i < count; i++)
        {
          NameEntry entry = entries.get(i);
          MAP_CC_CountryNameNatLang.put(entry.code, entry.name);
        }
      }
    }
    catch (Throwable e)
    {
      log.error(decodeString(toMaskedChars("")), e);
    }

    // English nation names, filled with the same 31 keys in the same order as the country maps.
    MAP_CC_NationNameEnglish = new TreeMap<>();
    MAP_CC_NationNameEnglish.put(strings[119], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[140], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[130], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[137], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[108], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[122], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[134], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[103], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[135], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[116], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[113], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[109], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[105], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[1], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[112], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[117], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[132], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[133], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[123], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[128], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[110], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[111], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[138], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[107], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[121], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[102], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[126], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[120], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[127], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[136], decodeString(toMaskedChars("")));
    MAP_CC_NationNameEnglish.put(strings[129], decodeString(toMaskedChars("")));

    // Language names in English; the keys are the strings entries also used as language parts of
    // SUPPORTED_LOCALES and as the elements of getAllServiceTypes.
    MAP_LC_LanguageNameEnglish = new TreeMap<>();
    MAP_LC_LanguageNameEnglish.put(strings[3], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[24], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[104], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[114], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[5], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[21], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[19], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[115], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[9], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[0], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[106], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[15], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[25], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[12], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[139], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[124], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[18], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[23], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[17], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[131], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[16], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[7], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[22], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[8], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[10], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[2], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[13], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[4], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[20], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[11], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[125], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[6], decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(strings[14], decodeString(toMaskedChars("")));
    // These two keys are decoded on the spot and are not part of the strings table, so no locale
    // or list elsewhere refers to them.
    MAP_LC_LanguageNameEnglish.put(decodeString(toMaskedChars("")), decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(decodeString(toMaskedChars("")), decodeString(toMaskedChars("")));

    // 31 country codes in a fixed order; getEuCodesWithEu puts strings[26] in front of this same
    // order.
    LIST_EU_MEMBERS = new ArrayList<>();
    LIST_EU_MEMBERS.add(strings[119]);
    LIST_EU_MEMBERS.add(strings[140]);
    LIST_EU_MEMBERS.add(strings[130]);
    LIST_EU_MEMBERS.add(strings[137]);
    LIST_EU_MEMBERS.add(strings[108]);
    LIST_EU_MEMBERS.add(strings[122]);
    LIST_EU_MEMBERS.add(strings[134]);
    LIST_EU_MEMBERS.add(strings[103]);
    LIST_EU_MEMBERS.add(strings[135]);
    LIST_EU_MEMBERS.add(strings[116]);
    LIST_EU_MEMBERS.add(strings[113]);
    LIST_EU_MEMBERS.add(strings[109]);
    LIST_EU_MEMBERS.add(strings[105]);
    LIST_EU_MEMBERS.add(strings[1]);
    LIST_EU_MEMBERS.add(strings[112]);
    LIST_EU_MEMBERS.add(strings[117]);
    LIST_EU_MEMBERS.add(strings[132]);
    LIST_EU_MEMBERS.add(strings[133]);
    LIST_EU_MEMBERS.add(strings[123]);
    LIST_EU_MEMBERS.add(strings[128]);
    LIST_EU_MEMBERS.add(strings[110]);
    LIST_EU_MEMBERS.add(strings[111]);
    LIST_EU_MEMBERS.add(strings[138]);
    LIST_EU_MEMBERS.add(strings[107]);
    LIST_EU_MEMBERS.add(strings[121]);
    LIST_EU_MEMBERS.add(strings[102]);
    LIST_EU_MEMBERS.add(strings[126]);
    LIST_EU_MEMBERS.add(strings[120]);
    LIST_EU_MEMBERS.add(strings[127]);
    LIST_EU_MEMBERS.add(strings[136]);
    LIST_EU_MEMBERS.add(strings[129]);

    // Each locale pairs a language entry with a country entry; a country can appear several times
    // with different languages, and one language can serve several countries, which the grouping
    // below collapses per country.
    SUPPORTED_LOCALES = new Locale[] {
      new Locale(strings[3],strings[119]),
      new Locale(strings[8],strings[140]),
      new Locale(strings[12],strings[140]),
      new Locale(strings[3],strings[140]),
      new Locale(strings[24],strings[130]),
      new Locale(strings[104],strings[130]),
      new Locale(strings[19],strings[137]),
      new Locale(strings[125],strings[137]),
      new Locale(strings[115],strings[137]),
      new Locale(strings[5],strings[108]),
      new Locale(strings[3],strings[122]),
      new Locale(strings[21],strings[134]),
      new Locale(strings[15],strings[103]),
      new Locale(strings[19],strings[135]),
      new Locale(strings[115],strings[135]),
      new Locale(strings[9],strings[116]),
      new Locale(strings[114],strings[116]),
      new Locale(strings[106],strings[116]),
      new Locale(strings[124],strings[116]),
      new Locale(strings[25],strings[113]),
      new Locale(strings[11],strings[113]),
      new Locale(strings[12],strings[109]),
      new Locale(strings[18],strings[105]),
      new Locale(strings[23],strings[1]),
      new Locale(strings[139],strings[112]),
      new Locale(strings[17],strings[117]),
      new Locale(strings[16],strings[132]),
      new Locale(strings[12],strings[133]),
      new Locale(strings[3],strings[133]),
      new Locale(strings[131],strings[133]),
      new Locale(strings[7],strings[123]),
      new Locale(strings[22],strings[128]),
      new Locale(strings[8],strings[110]),
      new Locale(strings[10],strings[111]),
      new Locale(strings[2],strings[138]),
      new Locale(strings[13],strings[107]),
      new Locale(strings[11],strings[121]),
      new Locale(strings[4],strings[102]),
      new Locale(strings[20],strings[126]),
      new Locale(strings[0],strings[120]),
      new Locale(strings[3],strings[127]),
      new Locale(strings[6],strings[136]),
      new Locale(strings[14],strings[129])
    };

    // Group the supported language codes by country code
    MAP_CountryCode_to_LanguageCodes = new TreeMap<>();
    // For each locale the country's list is fetched or created, the language added if absent, and
    // the list put back. Example: locales (a, X), (b, X), (a, X) leave X mapped to [a, b], with a
    // first because it was seen first.
    TreeMap<String, ArrayList<String>> languagesByCountry = new TreeMap<>();
    for (int i = 0; i < SUPPORTED_LOCALES.length; i++)
    {
      Locale locale = SUPPORTED_LOCALES[i];
      String language = locale.getLanguage();
      String country = locale.getCountry();
      ArrayList<String> languages = new ArrayList<>();
      if (languagesByCountry.get(country) != null)
      {
        languages = languagesByCountry.get(country);
      }
      if (!languages.contains(language))
      {
        languages.add(language);
      }
      languagesByCountry.put(country, languages);
    }
    // Turns each list into an array in ascending country-code order, keeping the first-seen
    // language order built above.
    for (String country : languagesByCountry.keySet())
    {
      ArrayList<String> languages = languagesByCountry.get(country);
      int size = languages.size();
      String[] languageCodes = new String[size];
      for (int i = 0; i < size; i++)
      {
        String language = languages.get(i);
        languageCodes[i] = new String(language);
      }
      MAP_CountryCode_to_LanguageCodes.put(new String(country), languageCodes);
    }

    // The dump is built only when debug logging is enabled, so the loop costs nothing otherwise.
    if (log.isDebugEnabled())
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append(decodeString(toMaskedChars("")));
      for (String countryCode : MAP_CountryCode_to_LanguageCodes.keySet())
      {
        String[] languageCodes = MAP_CountryCode_to_LanguageCodes.get(countryCode);
        buffer.append("\t").append(countryCode).append(decodeString(toMaskedChars(""))).append("");
        int length = languageCodes.length;
        for (int i = 0; i < length; i++)
        {
          buffer.append(languageCodes[i]);
          if (i < length - 1)
          {
            buffer.append("");
          }
        }
        buffer.append(decodeString(toMaskedChars("")));
      }
      log.debug(buffer.toString());
    }

    // The v3 type set comes from the IDs of the version 3 combo items, so editing
    // getTypeComboItems also changes what isServiceTypeIdentifier accepts; the TreeSet drops
    // repeated IDs.
    SET_ServiceTypeIdentifier_v3 = new TreeSet<>();
    List<ComboItem> typeItemsV3 = new ArrayList<>();
    typeItemsV3.addAll(getTypeComboItems(3));
    for (ComboItem item : typeItemsV3)
    {
      SET_ServiceTypeIdentifier_v3.add(item.ID);
    }

    // Same for version 4; an identifier present in both versions sits in both sets, and
    // isServiceTypeIdentifier accepts it either way.
    SET_ServiceTypeIdentifier_v4 = new TreeSet<>();
    List<ComboItem> typeItemsV4 = new ArrayList<>();
    typeItemsV4.addAll(getTypeComboItems(4));
    for (ComboItem item : typeItemsV4)
    {
      SET_ServiceTypeIdentifier_v4.add(item.ID);
    }

    // Status sets follow the same rule, built from getStatusComboItems, whose VALUE_ServiceStatus_
    // constants are already assigned at this point.
    SET_ServiceStatus_v3 = new TreeSet<>();
    List<ComboItem> statusItemsV3 = new ArrayList<>();
    statusItemsV3.addAll(getStatusComboItems(3));
    for (ComboItem item : statusItemsV3)
    {
      SET_ServiceStatus_v3.add(item.ID);
    }

    SET_ServiceStatus_v4 = new TreeSet<>();
    List<ComboItem> statusItemsV4 = new ArrayList<>();
    statusItemsV4.addAll(getStatusComboItems(4));
    for (ComboItem item : statusItemsV4)
    {
      SET_ServiceStatus_v4.add(item.ID);
    }

    // Created last so that the tables it works with are complete; the certificate methods lock on
    // this object.
    defaultInstance = new DefaultTslParams();
  }

	/**
	 * Returns the one instance made during class initialization; every call returns the same
	 * object.
	 */
	public static TslParams getInstance() {
		return defaultInstance;
	}


	/**
	 * An input that UTIL_.Empty treats as empty comes back unchanged. Otherwise the exact code is
	 * tried, then its lower-case form, then its upper-case form, using the default locale of
	 * toLowerCase and toUpperCase; example: a code given as AB with only ab stored is found on the
	 * second lookup. A code found under no spelling falls back to TslUtils.normalize.
	 */
	public static String getLanguageName(String language) {
		String languageName = language;
		if (UTIL_.Empty(language)) {
		} else if (MAP_LC_LanguageNameEnglish.get(language)!=null) {
			languageName = MAP_LC_LanguageNameEnglish.get(language);
		} else if (MAP_LC_LanguageNameEnglish.get(language.toLowerCase())!=null) {
			languageName = MAP_LC_LanguageNameEnglish.get(language.toLowerCase());
		} else if (MAP_LC_LanguageNameEnglish.get(language.toUpperCase())!=null) {
			languageName = MAP_LC_LanguageNameEnglish.get(language.toUpperCase());
		} else {
			languageName = TslUtils.normalize(language);
		}
		return languageName;
	}


	/**
	 * strings[26] is recognised case-insensitively and mapped to strings[27]; every other code
	 * needs an exact, case-sensitive key in MAP_CC_CountryNameEnglish, and an unknown or empty
	 * code is returned as it was passed.
	 */
	public static String getCountryName(String countryCode) {
		String countryName = countryCode;
		if (UTIL_.Empty(countryCode)) {
		} else if (strings[26].equalsIgnoreCase(countryCode)) {
			countryName = strings[27];
		} else if (MAP_CC_CountryNameEnglish.get(countryCode)!=null) {
			countryName = MAP_CC_CountryNameEnglish.get(countryCode);
		} else {
			countryName = countryCode;
		}
		return countryName;
	}


	/**
	 * Returns a new list on each call, so callers may change it without touching LIST_EU_MEMBERS.
	 */
	public static List<String> getEuMemberCodes() {
		ArrayList<String> countryCodeList = new ArrayList<String>();
		countryCodeList.addAll(LIST_EU_MEMBERS);
		return countryCodeList;
	}


	/**
	 * Same copy with strings[26] placed at index 0, ahead of the 31 member codes.
	 */
	public static List<String> getEuCodesWithEu() {
		ArrayList<String> countryCodeList = new ArrayList<String>();
		countryCodeList.add(strings[26]);
		countryCodeList.addAll(LIST_EU_MEMBERS);
		return countryCodeList;
	}


	/**
	 * Returns 24 entries, all of them keys of MAP_LC_LanguageNameEnglish; buildCountryCodeString
	 * appends this whole list for strings[26]. A new list is built on each call, so callers may
	 * change it.
	 */
	public static List<String> getAllServiceTypes() {
		int FLAG = TSLException.controlFlag;


		ArrayList<String> result = new ArrayList<String>();
		result.add(strings[24]);
		result.add(strings[9]);
		result.add(strings[5]);
		result.add(strings[21]);
		result.add(strings[3]);
		result.add(strings[15]);


		result.add(strings[19]);
		result.add(strings[12]);


		result.add(strings[17]);


		result.add(strings[7]);
		result.add(strings[16]);
		result.add(strings[23]);
		result.add(strings[22]);
		result.add(strings[8]);
		result.add(strings[10]);
		result.add(strings[2]);
		result.add(strings[13]);
		result.add(strings[20]);


		result.add(strings[4]);
		result.add(strings[25]);
		result.add(strings[11]);


		result.add(strings[18]);
		result.add(strings[6]);
		result.add(strings[14]);


	if (FLAG!=0) {
		ASN1Encodable.controlToggle = !ASN1Encodable.controlToggle ;
	}
		return result;
	}


	/**
	 * True only for an exact match of one of the two EUMS values; null or any other text yields
	 * false.
	 */
	public static boolean isEuMsType(String that) {
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_EUMS_v4.equals(that)
				|| VALUE_SchemeInformation_TSLType_EUMS_v3.equals(that)) {
			is = true;
		}
		return is;
	}


	/**
	 * Same exact matching, applied to the two EULOTL values.
	 */
	public static boolean isEuLotlType(String that) {
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_EULOTL_v4.equals(that)
				|| VALUE_SchemeInformation_TSLType_EULOTL_v3.equals(that)) {
			is = true;
		}
		return is;
	}


	/**
	 * Besides the exact v4 value, any text that starts with strings[29] and ends with strings[28]
	 * is accepted, whatever lies between them; an empty value is rejected before the pattern test.
	 */
	public static boolean isIoMsType(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_IOMS_v4.equals(that)) {
			is = true;
		}
		if (!is) { if (that.startsWith(strings[29]) && that.endsWith(strings[28])) { is = true; } else { } }
		return is;
	}


	/**
	 * The pattern uses the same prefix strings[29] with the suffix strings[43]; the last check
	 * rejects VALUE_SchemeInformation_TSLType_EULOTL_v4 even when it fits the pattern, so that
	 * value is classified only by isEuLotlType.
	 */
	public static boolean isIoLotlType(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;


		if (VALUE_SchemeInformation_TSLType_IOLOTL_v4.equals(that)) {
			is = true;
		}
		if (!is) { if (that.startsWith(strings[29]) && that.endsWith(strings[43])) { is = true; } else { } }


		if (is) {
			if (VALUE_SchemeInformation_TSLType_EULOTL_v4.equals(that)) {
				is = false;
			}
		}


		return is;
	}


	/**
	 * Stops at the first family that matches; each check only returns a boolean, so the order
	 * affects how many checks run but not the result.
	 */
	public static boolean isKnownTslType(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;


		if (!is) { if (isEuMsType(that)) { is = true; } else { } }
		if (!is) { if (isEuLotlType(that)) { is = true; } else { } }
		if (!is) { if (isIoMsType(that)) { is = true; } else { } }
		if (!is) { if (isIoLotlType(that)) { is = true; } else { } }
		return is;
	}


	/**
	 * Checks the v4 set first and the v3 set only on a miss; matching is exact and case-sensitive.
	 */
	public static boolean isServiceTypeIdentifier(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;
		is = SET_ServiceTypeIdentifier_v4.contains(that);
		if (!is) { is = SET_ServiceTypeIdentifier_v3.contains(that); } else { }
		return is;
	}


	/**
	 * Only versions 3 and 4 produce items, 18 and 26 respectively; any other version yields an
	 * empty list. Every item passes the same strings entry twice except one version 3 item, which
	 * passes strings[73] and strings[62]. This runs during class initialization, so it may rely
	 * only on strings.
	 */
	public static List<ComboItem> getTypeComboItems(int version) {
		List<ComboItem> result = new ArrayList<ComboItem>();
		if (3==version) {
			result.add(new ComboItem(strings[80], strings[80]));
			result.add(new ComboItem(strings[50], strings[50]));
			result.add(new ComboItem(strings[49], strings[49]));
			result.add(new ComboItem(strings[60], strings[60]));
			result.add(new ComboItem(strings[76], strings[76]));
			result.add(new ComboItem(strings[58], strings[58]));
			result.add(new ComboItem(strings[64], strings[64]));
			result.add(new ComboItem(strings[73], strings[62]));
			result.add(new ComboItem(strings[68], strings[68]));
			result.add(new ComboItem(strings[63], strings[63]));
			result.add(new ComboItem(strings[70], strings[70]));
			result.add(new ComboItem(strings[78], strings[78]));
			result.add(new ComboItem(strings[53], strings[53]));
			result.add(new ComboItem(strings[72], strings[72]));
			result.add(new ComboItem(strings[52], strings[52]));
			result.add(new ComboItem(strings[57], strings[57]));
			result.add(new ComboItem(strings[67], strings[67]));
			result.add(new ComboItem(strings[77], strings[77]));
		} else if (4==version) {
			result.add(new ComboItem(strings[80], strings[80]));
			result.add(new ComboItem(strings[50], strings[50]));
			result.add(new ComboItem(strings[49], strings[49]));
			result.add(new ComboItem(strings[69], strings[69]));
			result.add(new ComboItem(strings[51], strings[51]));
			result.add(new ComboItem(strings[79], strings[79]));
			result.add(new ComboItem(strings[76], strings[76]));
			result.add(new ComboItem(strings[54], strings[54]));
			result.add(new ComboItem(strings[60], strings[60]));
			result.add(new ComboItem(strings[71], strings[71]));
			result.add(new ComboItem(strings[58], strings[58]));
			result.add(new ComboItem(strings[75], strings[75]));
			result.add(new ComboItem(strings[68], strings[68]));
			result.add(new ComboItem(strings[56], strings[56]));
			result.add(new ComboItem(strings[66], strings[66]));
			result.add(new ComboItem(strings[63], strings[63]));
			result.add(new ComboItem(strings[70], strings[70]));
			result.add(new ComboItem(strings[74], strings[74]));
			result.add(new ComboItem(strings[55], strings[55]));
			result.add(new ComboItem(strings[61], strings[61]));
			result.add(new ComboItem(strings[59], strings[59]));
			result.add(new ComboItem(strings[64], strings[64]));
			result.add(new ComboItem(strings[78], strings[78]));
			result.add(new ComboItem(strings[53], strings[53]));
			result.add(new ComboItem(strings[65], strings[65]));
			result.add(new ComboItem(strings[77], strings[77]));
		}
		return result;
	}


	/**
	 * Exact membership in the v4 set, then in the v3 set; an empty value is rejected first.
	 */
	public static boolean isServiceStatus(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;
		is = SET_ServiceStatus_v4.contains(that);
		if (!is) { is = SET_ServiceStatus_v3.contains(that); } else { }
		return is;
	}


	/**
	 * Version 3 yields seven items and version 4 nine, each using the same value for both
	 * constructor arguments; any other version gives an empty list.
	 */
	public static List<ComboItem> getStatusComboItems(int version) {
		List<ComboItem> result = new ArrayList<ComboItem>();
		if (3==version) {
			result.add(new ComboItem(VALUE_ServiceStatus_undersupervision_v3, VALUE_ServiceStatus_undersupervision_v3));
			result.add(new ComboItem(VALUE_ServiceStatus_supervisionincessation_v3, VALUE_ServiceStatus_supervisionincessation_v3));
			result.add(new ComboItem(strings[90], strings[90]));
			result.add(new ComboItem(strings[83], strings[83]));
			result.add(new ComboItem(VALUE_ServiceStatus_accredited_v3, VALUE_ServiceStatus_accredited_v3));
			result.add(new ComboItem(strings[84], strings[84]));
			result.add(new ComboItem(strings[85], strings[85]));
		} else if (4==version) {
			result.add(new ComboItem(VALUE_ServiceStatus_undersupervision_v4, VALUE_ServiceStatus_undersupervision_v4));
			result.add(new ComboItem(VALUE_ServiceStatus_supervisionincessation_v4, VALUE_ServiceStatus_supervisionincessation_v4));
			result.add(new ComboItem(strings[91], strings[91]));
			result.add(new ComboItem(strings[89], strings[89]));
			result.add(new ComboItem(VALUE_ServiceStatus_accredited_v4, VALUE_ServiceStatus_accredited_v4));
			result.add(new ComboItem(strings[86], strings[86]));
			result.add(new ComboItem(strings[87], strings[87]));
			result.add(new ComboItem(strings[81], strings[81]));
			result.add(new ComboItem(strings[88], strings[88]));
		}
		return result;
	}


	/**
	 * Version 3 yields the two v3 values, and version 4 the two v4 values plus strings[81]; any
	 * other version gives an empty list. The version 4 block cannot run for version 3, so the
	 * version 3 result is the same whatever TSLException.controlFlag holds.
	 */
	public static List<String> getDefaultStatuses(int version) {
		List<String> list = new ArrayList<String>();
		if (3==version) {
			list.add(VALUE_ServiceStatus_undersupervision_v3);
			list.add(VALUE_ServiceStatus_accredited_v3);
		if (TSLException.controlFlag==0) {return list;
		}
}
		if (4==version) {
			list.add(VALUE_ServiceStatus_undersupervision_v4);
			list.add(VALUE_ServiceStatus_accredited_v4);
			list.add(strings[81]);
		}
		return list;
	}


	/**
	 * Seven fixed values are tried first as whole strings; the IOLOTL templates come into play
	 * only when Util.Empty finds countryCode non-empty, otherwise the method ends with the result
	 * of those seven tests.
	 */
	public static boolean isStatusDeterminationApproach(String that, String countryCode) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;


		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v4_2.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_3.equals(that)) { is = true; } else { } }
		if (!is) { if (!Util.Empty(countryCode)) {
			// the country-specific approaches carry the country code in their path
			String expected = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4, strings[44], "/" + countryCode);
			String expectedAlt = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4, strings[44], "/" + countryCode);
			// Example: with a template T containing strings[44] and countryCode AB, the accepted
			// text is T with strings[44] replaced by /AB; a tested text carrying a different
			// country code does not match.
			if (!is) { if (expected.equals(that)) { is = true; } else { } }
			if (!is) { if (expectedAlt.equals(that)) { is = true; } else { } }
			// The second template is checked the same way, so either IOLOTL form built for the
			// given country code is accepted.
			expected = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2, strings[44], "/" + countryCode);
			expectedAlt = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2, strings[44], "/" + countryCode);
			if (!is) { if (expected.equals(that)) { is = true; } else { } }
			if (!is) { if (expectedAlt.equals(that)) { is = true; } else { } }
		} else {
		} }
		return is;
	}


	/**
	 * Accepts exactly the nine VALUE_SIE_Qualifications_ values of both versions; markers and
	 * additional-service-information values are not accepted.
	 */
	public static boolean isQualification(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;
		if (!is) { if (VALUE_SIE_Qualifications_QCWithSSCD_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCWithSSCD_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCNoSSCD_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCNoSSCD_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCForLegalPerson_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCForLegalPerson_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SIE_Qualifications_QCStatement_v4.equals(that)) { is = true; } else { } }
		return is;
	}


	/**
	 * Always begins with strings[0] passed through TslUtils.normalize. For strings[26], compared
	 * case-sensitively here unlike in getCountryName, every getAllServiceTypes entry follows after
	 * a comma. For a member code, its language codes from MAP_CountryCode_to_LanguageCodes follow
	 * instead; example: a member with languages [a, b] gives N,a,b, where N is the normalized
	 * first part. Any other code, null included, yields N alone.
	 */
	public static String buildCountryCodeString(String countryCode) {
		int FLAG = TSLException.controlFlag;


		StringBuffer result = new StringBuffer();
		result.append(TslUtils.normalize(strings[0]));
		if (strings[26].equals(countryCode)) {
			List<String> list = getAllServiceTypes();
			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext()) {
				String type = iterator.next();
				result.append(",").append(type);
			if (FLAG!=0) {
				break;
			}
}
			if (FLAG==0) { return result.toString(); } else { }
		}
		if (getEuMemberCodes().contains(countryCode)) {
			String[] lcas = MAP_CountryCode_to_LanguageCodes.get(countryCode);
			if (lcas!=null) {
				for (int index = 0; index < lcas.length; index++) {
					String lca = lcas[index];
					result.append(",").append(lca);
				if (FLAG!=0) {
					break;
				}
}
			} else {
			}
		} else {
		}
		return result.toString();
	}


	/**
	 * Fixed at 4, so getTslType in this class only reaches its version 4 branch unless a subclass
	 * overrides this method.
	 */
	@Override
	public int getVersion() {
return 4;
	}


	/**
	 * Starts from ? and keeps it when an IllegalArgumentException is thrown and logged below;
	 * getTslTypeCode then turns that ? into -1.
	 */
	@Override
	public String getTslType()  {
		String tslType = "?";
		try {
			String countryCode = getCountryCode();
			int v = getVersion();
			// The version 3 branch throws for a code that is neither strings[26] nor a member and
			// otherwise returns at once; without that return, version 3 would fall into the else
			// of the version 4 check and throw as an unsupported version.
			if (3==v) {
				if (strings[26].equals(countryCode)) {
					tslType = VALUE_SchemeInformation_TSLType_EULOTL_v3;
				} else
					if (getEuMemberCodes().contains(countryCode)) {
						tslType = VALUE_SchemeInformation_TSLType_EUMS_v3;
					} else {
						throw new IllegalArgumentException(strings[46] + countryCode + strings[48]);
					}
				return tslType;
}
			// For version 4 every non-member code other than strings[26] maps to the IOMS value,
			// so no country code causes an error there; only a version other than 3 or 4 throws.
			if (4==v) {
				if (strings[26].equals(countryCode)) {
					tslType = VALUE_SchemeInformation_TSLType_EULOTL_v4;
				} else
					if (getEuMemberCodes().contains(countryCode)) {
						tslType = VALUE_SchemeInformation_TSLType_EUMS_v4;
					} else {
						tslType = VALUE_SchemeInformation_TSLType_IOMS_v4;
					}
			} else {
				throw new IllegalArgumentException(strings[45] + getVersion());
			}
		} catch (IllegalArgumentException exception) {
			log.error(strings[47], exception);
		}
		return tslType;
	}


	/**
	 * strings[1] is also in LIST_EU_MEMBERS, so unless it equals strings[26], getTslType returns
	 * the EUMS v4 value and getCountryCodeString lists that country's language codes.
	 */
	@Override
	public String getCountryCode() {
return strings[1];
	}


	/**
	 * Always true, so getSchemeName never upper-cases unless a subclass overrides this method.
	 */
	@Override
	public boolean isActive() {
return true;
	}


	@Override
	public boolean isReady() {
		return true;
	}


	/**
	 * Returns strings[23], which also serves as a language code in the locale and language tables.
	 */
	@Override
	public String getSchemeName() {
		String schemeName = strings[23];
		if (!isActive()) {
			schemeName = schemeName.toUpperCase();
		} else { }
		return schemeName;
	}


	/**
	 * Delegates to buildCountryCodeString with the fixed country code, so the text changes only if
	 * getCountryCode is overridden.
	 */
	@Override
	public String getCountryCodeString() {
		return buildCountryCodeString(getCountryCode());
	}


	/**
	 * The tokenizer starts with whitespace delimiters, but nextToken with a comma switches them to
	 * the comma before each token is taken, so the text splits at commas only and empty segments
	 * between two commas are skipped. Example: N,a,b gives [N, a, b]. On any Throwable the list
	 * becomes strings[0] alone, not normalized.
	 */
	@Override
	public List<String> getCountryCodeList() {
		int FLAG = TSLException.controlFlag;


		List<String> countryCodeList = new ArrayList<String>();
		try {
			StringTokenizer tokenizer = new StringTokenizer(getCountryCodeString());
			while (tokenizer.hasMoreTokens()) {
				String code = tokenizer.nextToken(",");
				countryCodeList.add(code);
			if (FLAG!=0) {
				break;
			}
}
		} catch (Throwable t) {
			countryCodeList = new ArrayList<String>();
			countryCodeList.add(strings[0]);
		}
		return countryCodeList;
	}


	/**
	 * Maps the text from getTslType to a number: EUMS v3 gives 3653, EUMS v4 and IOMS v4 give
	 * 65535, the three LOTL values give 0, and anything else, including ?, gives -1.
	 */
	@Override
	public int getTslTypeCode() {
		int FLAG = TSLException.controlFlag;


		int tslTypeCode = -1;
		String tslType = getTslType();
		if (VALUE_SchemeInformation_TSLType_EUMS_v3.equals(tslType)) {
			tslTypeCode = 3653;
			if (FLAG==0) {return tslTypeCode;
			}
}
		if (VALUE_SchemeInformation_TSLType_EULOTL_v3.equals(tslType)) {
			tslTypeCode = 0;
			if (FLAG==0) {return tslTypeCode;
			}
}
		if (VALUE_SchemeInformation_TSLType_EUMS_v4.equals(tslType)) {
			tslTypeCode = 65535;
			if (FLAG==0) {return tslTypeCode;
			}
}
		if (VALUE_SchemeInformation_TSLType_EULOTL_v4.equals(tslType)) {
			tslTypeCode = 0;
			if (FLAG==0) {return tslTypeCode;
			}
}
		if (VALUE_SchemeInformation_TSLType_IOMS_v4.equals(tslType)) {
			tslTypeCode = 65535;
			if (FLAG==0) {return tslTypeCode;
			}
}
		if (VALUE_SchemeInformation_TSLType_IOLOTL_v4.equals(tslType)) {
			tslTypeCode = 0;
		}
		return tslTypeCode;
	}
	/**
	 * Appends to strings[82] the current calendar year, read from a GregorianCalendar in the
	 * default time zone and locale.
	 */
	public String getYearText() {
		StringBuffer b = new StringBuffer();
		GregorianCalendar c = new GregorianCalendar();
		int year = c.get(Calendar.YEAR);
	    b.append(strings[82]);
	    b.append(year);
	    return b.toString();
	}
	
	/**
	 * Always false for this class.
	 */
	public boolean isEnabled() {
		return false;
	}
	
	public String getSourceName() {
		return strings[100];
	}
	
    /**
     * The result is always a new array, empty when nothing could be loaded from either source; the
     * static cache behind it is shared by every instance and reused by getCertificatesAt.
     */
    public X509Certificate[] getCertificates() {
    	int flag = TSLException.controlFlag;
    	X509Certificate[] certs = new X509Certificate[0];
        // The monitor is defaultInstance, shared by all instances and by getCertificatesAt; Java
        // monitors are reentrant, so getCertificatesAt can call this method while already holding
        // it.
        synchronized (DefaultTslParams.defaultInstance) {
	        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
	        StringBuffer b = new StringBuffer();
	        // A cached list is reused only when it is non-empty and cachedAt is set. Example:
	        // filled at 10:00, it is reused by a call at 10:14 and cleared by one at 10:16; a call
	        // at exactly 10:15 still reuses it because after is strict.
	        if (cachedCertificates != null && cachedCertificates.size() > 0) {
	        	if (cachedAt != null) {
		        	// the cached list is dropped after 15 minutes
		        	Calendar cal = new GregorianCalendar();
		        	cal.setTime(cachedAt);
		        	cal.add(Calendar.MINUTE, 15);
		        	Date nextRun = cal.getTime();
		        	Date now = new Date();
		    		if (now.after(nextRun)) {
		    			// The three cache fields are cleared together so the list and its dates
		    			// never get out of step; tmp stays empty and the sources are read again
		    			// below.
		    			cachedCertificates = null;
		    			cachedAt = null;
		    			certificateDates = null;
		    			if (flag != 0) tmp.addAll(cachedCertificates);
		    		}
		    		else {
		    			tmp.addAll(cachedCertificates);
		    		}
	        	}
		    }
	        // p stays empty unless a properties load succeeds, in which case the certificates
	        // simply carry no dates.
	        Properties p = new Properties();
			if (tmp.size() == 0) {
		    	// The remote path needs strings[42] as a base address and
		    	// CertificateHelper.isOnline(); when either is missing, only the classpath
		    	// fallback below runs.
		    	if (strings[42] != null && CertificateHelper.isOnline()) {
		    		HttpURLConnection connection = null;
		    		try {
				    	p = new Properties();
				    	try {
				    		// The properties resource is read from the base address plus / and
				    		// strings[32]; a failure is only logged at debug level, and
				    		// certificate loading goes on without dates.
				    		b.setLength(0);
				    		b.append(strings[42]).append("/");
				    		b.append(strings[32]);
			                connection = (HttpURLConnection) new URL(b.toString()).openConnection();
			                HttpInitializer.initialize((URLConnection) connection);
			                TslFactory.prepareConnection(connection);
			                p.load(connection.getInputStream());
			                // Setting connection to null after disconnecting stops the finally
			                // block from disconnecting it a second time.
			                connection.disconnect();
			                connection = null;
				    	}
				    	catch (Throwable t) {
		    				if (log.isDebugEnabled()) {
		    					b.setLength(0);
		    					b.append(strings[97]).append(t.getClass().getName());
		    					b.append(strings[40]).append(t.getMessage());
		    					log.debug(b.toString(), t);
		    				}
				    	}
				    	// Numbered files base/strings[94] + index + strings[30] are fetched from
				    	// index 1 upward. For a missing file HttpURLConnection.getInputStream
				    	// throws FileNotFoundException, caught silently below, which ends the
				    	// series and keeps what was read; example: with files 1 to 3 present, the
				    	// request for 4 ends the loop with three certificates.
				    	int ix = 1;
				    	do {
				    		InputStream is;
				    		b.setLength(0);
				    		b.append(strings[42]).append("/");
				    		b.append(strings[94]).append(ix).append(strings[30]);
			                connection = (HttpURLConnection) new URL(b.toString()).openConnection();
			                HttpInitializer.initialize((URLConnection) connection);
			                TslFactory.prepareConnection(connection);
				    		if ((is = connection.getInputStream()) != null || flag != 0) {
				    			// The cast requires an X509Certificate; any other result throws,
				    			// and the general catch below logs at debug level while keeping
				    			// the certificates read before.
				    			tmp.add((X509Certificate) Util.CertificateFromStream(is));
				    			ix++;
				    		}
			                else {
			                	break;
			                }
				    		// Each connection is closed before the next index is requested; an
				    		// error on closing is ignored.
				    		try {
				    			connection.disconnect();
				    			connection = null;
				    		}
				    		catch (Throwable t) {
				    			// nothing
				    		}
				    	} while (flag == 0);
				    }
				    catch (FileNotFoundException e) {
				    	
				    }
				    catch (Throwable t) {
				    	// Unlike the properties failure above, this message is logged without the
				    	// stack trace.
				    	if (log.isDebugEnabled()) {
	    					b.setLength(0);
	    					b.append(strings[93]).append(t.getClass().getName());
	    					b.append(strings[40]).append(t.getMessage());
	    					log.debug(b.toString());
	    				}
					}
				    finally {
				    	// Closes a connection left open when an exception interrupted the loop;
				    	// errors on that close are ignored.
				    	try {
					    	if (connection != null) {
					    		try {
					    			connection.disconnect();
					    		}
					    		catch (Throwable t) {
					    			// nothing
					    		}
					    		connection = null;
					    	}
				    	}
				    	catch (Throwable t) {
				    		// nothing
				    	}
				    }
		    	}
		    	// The cache is filled only when at least one certificate arrived, stamped with the
		    	// current time; certificateDates is first sized to the list with nulls so that set
		    	// can address any index from 0 to n-1.
		    	if (tmp.size() > 0) {
			    	DefaultTslParams.cachedCertificates = new ArrayList<X509Certificate>();
			    	DefaultTslParams.cachedCertificates.addAll(tmp);
			    	DefaultTslParams.cachedAt = new Date();
			    	DefaultTslParams.certificateDates = new ArrayList<Date>();
			    	for (int i = 0, n = DefaultTslParams.cachedCertificates.size(); i < n; i++) {
				    	DefaultTslParams.certificateDates.add(null);
				    	if (flag != 0) break;
			    	}
			    	// A key made of strings[98], a number N and strings[30] dates certificate N at
			    	// index N-1; example: N = 2 sets index 1. A key whose number does not parse,
			    	// whose date Util.ParseZuluDate rejects, or whose number lies outside 1..n is
			    	// skipped by the empty catch.
			    	if (p != null && p.size() > 0) {
			    		for (Iterator<Object> i = p.keySet().iterator(); i.hasNext();) {
							String key = (String) i.next();
							if (key.startsWith(strings[98])) {
								String sDate = p.getProperty(key);
								try {
									String sNum = Util.Replace(Util.Replace(key, strings[98], ""), strings[30], "");
									int ix = Integer.parseInt(sNum);
									Date date = Util.ParseZuluDate(sDate);
									DefaultTslParams.certificateDates.set(ix - 1, date);
								}
								catch (Throwable t) {
									
								}
							}
							if (flag != 0) break;
						}
			    	}
		    		// Lists each certificate with its position, the count and its date for
		    		// debugging; a null date is passed to Util.FormatDate as it is.
		    		if (log.isDebugEnabled()) {
						b.setLength(0);
						b.append(strings[96]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.certificateDates.get(i))).append(" ");
							b.append(CertificateHelper.describe(tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
		    	}
		    }
			// The classpath fallback runs whenever the remote path produced nothing, whether
			// offline, without a base address or after a failure; it replaces p, so remote dates
			// are never applied to classpath certificates.
			if (tmp.size() == 0) {
				try {
					p = new Properties();
					try {
						b.setLength(0);
						b.append(strings[32]);
						// A missing resource gives a null stream from getResourceAsStream, and
						// Properties.load then throws; the catch only logs, and loading continues
						// without dates.
						p.load(getClass().getClassLoader().getResourceAsStream(b.toString()));
					}
					catch (Throwable t) {
						if (log.isDebugEnabled()) {
	    					b.setLength(0);
	    					b.append(strings[92]).append(t.getClass().getName());
	    					b.append(strings[40]).append(t.getMessage());
	    					log.debug(b.toString(), t);
	    				}
					}
					// Resources strings[94] + index + strings[30] are read from index 1 until
					// getResourceAsStream returns null; a gap in the numbering therefore hides
					// every later file, just as in the remote loop.
					int ix = 1;
					do {
						b.setLength(0);
						b.append(strings[94]).append(ix).append(strings[30]);
						InputStream is = getClass().getClassLoader().getResourceAsStream(b.toString());
						if (is != null || flag != 0) {
							tmp.add((X509Certificate) Util.CertificateFromStream(is));
							ix++;
						}
						else break;
					}
					while (flag == 0);
				}
				catch (Throwable t) {
					log.error(strings[95], t);
				}
		    	// Cached and dated exactly as in the remote path, so the next call within 15
		    	// minutes reuses the classpath result without trying the remote source again.
		    	if (tmp.size() > 0) {
			    	DefaultTslParams.cachedCertificates = new ArrayList<X509Certificate>();
			    	DefaultTslParams.cachedCertificates.addAll(tmp);
			    	DefaultTslParams.cachedAt = new Date();
			    	DefaultTslParams.certificateDates = new ArrayList<Date>();
			    	for (int i = 0, n = DefaultTslParams.cachedCertificates.size(); i < n; i++) {
				    	DefaultTslParams.certificateDates.add(null);
				    	if (flag != 0) break;
			    	}
			    	if (p != null && p.size() > 0) {
			    		for (Iterator<Object> i = p.keySet().iterator(); i.hasNext();) {
							String key = (String) i.next();
							if (key.startsWith(strings[98])) {
								String sDate = p.getProperty(key);
								try {
									String sNum = Util.Replace(Util.Replace(key, strings[98], ""), strings[30], "");
									int ix = Integer.parseInt(sNum);
									Date date = Util.ParseZuluDate(sDate);
									DefaultTslParams.certificateDates.set(ix - 1, date);
								}
								catch (Throwable t) {
									
								}
							}
							if (flag != 0) break;
						}
			    	}
		    		if (log.isDebugEnabled()) {
						b.setLength(0);
						b.append(strings[99]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.certificateDates.get(i))).append(" ");
							b.append(CertificateHelper.describe(tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
				}
			}
			// Copies the list into the returned array; with nothing read, the empty array created
			// at the start is returned.
			if (tmp.size() > 0) {
				certs = new X509Certificate[tmp.size()];
				for (int i = 0, n = tmp.size(); i < n; i++) {
					certs[i] = tmp.get(i);
					if (flag != 0) break;
				}
			}
        }
		return certs;
	}
    
    /**
     * Refreshes the shared cache first and takes the static lists under the same lock. A
     * certificate is kept when d is null or its date is null; otherwise it is kept only if its
     * date is strictly before d. TslUtils.filterByDate then narrows the result further.
     */
    public X509Certificate[] getCertificatesAt(Date d) {
    	int flag = TSLException.controlFlag;
    	List<X509Certificate> cached;
    	List<Date> dates;
    	synchronized (DefaultTslParams.defaultInstance) {
    		// Refreshes the cache and captures both list references under the lock; the shown code
    		// only replaces filled lists and never changes them afterwards, so the captured lists
    		// stay consistent once the lock is released.
    		getCertificates();
    		cached = DefaultTslParams.cachedCertificates;
    		dates = DefaultTslParams.certificateDates;
    	}
    	// cached is null only when neither source produced a certificate; an empty list then leads
    	// to an empty array.
    	if (cached == null) {
    		cached = new ArrayList<X509Certificate>();
    	}
        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
    	for (int i = 0, n = cached.size(); i < n; i++) {
    		Date dd = null;
    		// dates can be null or shorter than the certificate list; the failed lookup is ignored
    		// and dd stays null, which keeps the certificate.
    		try {
    			dd = dates.get(i);
    		}
    		catch (Throwable t1) {
    			// nothing
    		}
    		if (d == null || dd == null) {
    			tmp.add(cached.get(i));
    		}
    		else if (d.after(dd)) {
    			tmp.add(cached.get(i));
    			if (flag != 0) tmp.add(cached.get(i));
    		}
			if (flag != 0) break;
    	}
		X509Certificate[] certs = new X509Certificate[tmp.size()];
		for (int i = 0, n = tmp.size(); i < n; i++) {
			certs[i] = tmp.get(i);
			if (flag != 0) break;
		}
    	// TslUtils.filterByDate receives the same d, including when d is null.
    	certs = TslUtils.filterByDate(certs, d);
    	return certs;
    }
    
	public String getSourceLabel() {
		return strings[101];
	}

	/**
	 * Returns null rather than an empty array, unlike getCertificates, so callers must test for
	 * null.
	 */
	public X509Certificate[] getPendingCertificates() {
		return null;
	}
	
    /**
     * Works like getCertificates with its own cache in certificateList, endDate and dateList and
     * the file prefix strings[31]; it reads the same properties resource strings[32] but takes
     * dates only from keys starting with strings[33], so one properties file can date both
     * certificate sets.
     */
    public X509Certificate[] getSecondaryCertificates() {
    	int flag = TSLException.controlFlag;
    	X509Certificate[] certs = new X509Certificate[0];
        synchronized (DefaultTslParams.defaultInstance) {
	        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
	        StringBuffer b = new StringBuffer();
			// Reuse and expiry follow the same 15-minute rule, measured from endDate.
			if (certificateList != null && certificateList.size() > 0) {
	        	if (DefaultTslParams.endDate != null) {
		        	// the cached list is dropped after 15 minutes
		        	Calendar cal = new GregorianCalendar();
		        	cal.setTime(DefaultTslParams.endDate);
		        	cal.add(Calendar.MINUTE, 15);
		        	Date nextRun = cal.getTime();
		        	Date now = new Date();
		    		if (now.after(nextRun)) {
		    			// The three secondary fields are cleared together; the primary cache is
		    			// not touched.
		    			certificateList = null;
		    			DefaultTslParams.endDate = null;
		    			dateList = null;
		    			if (flag != 0) tmp.addAll(certificateList);
		    		}
		    		else {
		    			tmp.addAll(certificateList);
		    		}
	        	}
		    }
	        Properties p = new Properties();
			if (tmp.size() == 0) {
		    	if (strings[42] != null && CertificateHelper.isOnline()) {
		    		HttpURLConnection connection = null;
		    		try {
				    	p = new Properties();
				    	try {
				    		b.setLength(0);
				    		b.append(strings[42]).append("/");
				    		b.append(strings[32]);
			                connection = (HttpURLConnection) new URL(b.toString()).openConnection();
			                HttpInitializer.initialize((URLConnection) connection);
			                TslFactory.prepareConnection(connection);
			                p.load(connection.getInputStream());
			                connection.disconnect();
			                connection = null;
				    	}
				    	catch (Throwable t) {
		    				if (log.isDebugEnabled()) {
		    					b.setLength(0);
		    					b.append(strings[39]).append(t.getClass().getName());
		    					b.append(strings[40]).append(t.getMessage());
		    					log.debug(b.toString(), t);
		    				}
				    	}
				    	// Numbered files base/strings[31] + index + strings[30] are fetched from 1
				    	// upward until a request fails, as in the primary loader.
				    	int ix = 1;
				    	do {
				    		InputStream is;
				    		b.setLength(0);
				    		b.append(strings[42]).append("/");
				    		b.append(strings[31]).append(ix).append(strings[30]);
			                connection = (HttpURLConnection) new URL(b.toString()).openConnection();
			                HttpInitializer.initialize((URLConnection) connection);
			                TslFactory.prepareConnection(connection);
				    		if ((is = connection.getInputStream()) != null || flag != 0) {
				    			tmp.add((X509Certificate) Util.CertificateFromStream(is));
				    			ix++;
				    		}
			                else {
			                	break;
			                }
				    		try {
				    			connection.disconnect();
				    			connection = null;
				    		}
				    		catch (Throwable t) {
				    			// nothing
				    		}
				    	} while (flag == 0);
				    }
				    catch (FileNotFoundException e) {
				    	
				    }
				    catch (Throwable t) {
				    	if (log.isDebugEnabled()) {
	    					b.setLength(0);
	    					b.append(strings[36]).append(t.getClass().getName());
	    					b.append(strings[40]).append(t.getMessage());
	    					log.debug(b.toString());
	    				}
					}
				    finally {
				    	try {
					    	if (connection != null) {
					    		try {
					    			connection.disconnect();
					    		}
					    		catch (Throwable t) {
					    			// nothing
					    		}
					    		connection = null;
					    	}
				    	}
				    	catch (Throwable t) {
				    		// nothing
				    	}
				    }
		    	}
		    	// A non-empty result replaces the secondary cache and is stamped with the current
		    	// time in endDate.
		    	if (tmp.size() > 0) {
			    	DefaultTslParams.certificateList = new ArrayList<X509Certificate>();
			    	DefaultTslParams.certificateList.addAll(tmp);
			    	DefaultTslParams.endDate = new Date();
			    	DefaultTslParams.dateList = new ArrayList<Date>();
			    	for (int i = 0, n = DefaultTslParams.certificateList.size(); i < n; i++) {
				    	DefaultTslParams.dateList.add(null);
				    	if (flag != 0) break;
			    	}
			    	// Only keys starting with strings[33] count here; keys of the primary form are
			    	// left for getCertificates.
			    	if (p != null && p.size() > 0) {
			    		for (Iterator<Object> i = p.keySet().iterator(); i.hasNext();) {
							String key = (String) i.next();
							if (key.startsWith(strings[33])) {
								String sDate = p.getProperty(key);
								try {
									String sNum = Util.Replace(Util.Replace(key, strings[33], ""), strings[30], "");
									int ix = Integer.parseInt(sNum);
									Date date = Util.ParseZuluDate(sDate);
									DefaultTslParams.dateList.set(ix - 1, date);
								}
								catch (Throwable t) {
									
								}
							}
							if (flag != 0) break;
						}
			    	}
		    		if (log.isDebugEnabled()) {
						b.setLength(0);
						b.append(strings[38]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.dateList.get(i))).append(" ");
							b.append(CertificateHelper.describe(tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
		    	}
		    }
			// Classpath fallback for the secondary set, tried only when the remote path produced
			// nothing.
			if (tmp.size() == 0) {
				try {
					p = new Properties();
					try {
						b.setLength(0);
						b.append(strings[32]);
						p.load(getClass().getClassLoader().getResourceAsStream(b.toString()));
					}
					catch (Throwable t) {
						if (log.isDebugEnabled()) {
	    					b.setLength(0);
	    					b.append(strings[34]).append(t.getClass().getName());
	    					b.append(strings[40]).append(t.getMessage());
	    					log.debug(b.toString(), t);
	    				}
					}
					// Resources strings[31] + index + strings[30] are read until one is missing.
					int ix = 1;
					do {
						b.setLength(0);
						b.append(strings[31]).append(ix).append(strings[30]);
						InputStream is = getClass().getClassLoader().getResourceAsStream(b.toString());
						if (is != null || flag != 0) {
							tmp.add((X509Certificate) Util.CertificateFromStream(is));
							ix++;
						}
						else break;
					}
					while (flag == 0);
				}
				catch (Throwable t) {
					log.error(strings[37], t);
				}
		    	// Cached in the same fields as a remote result, so getSecondaryCertificatesAt
		    	// treats both sources alike.
		    	if (tmp.size() > 0) {
			    	DefaultTslParams.certificateList = new ArrayList<X509Certificate>();
			    	DefaultTslParams.certificateList.addAll(tmp);
			    	DefaultTslParams.endDate = new Date();
			    	DefaultTslParams.dateList = new ArrayList<Date>();
			    	for (int i = 0, n = DefaultTslParams.certificateList.size(); i < n; i++) {
				    	DefaultTslParams.dateList.add(null);
				    	if (flag != 0) break;
			    	}
			    	if (p != null && p.size() > 0) {
			    		for (Iterator<Object> i = p.keySet().iterator(); i.hasNext();) {
							String key = (String) i.next();
							if (key.startsWith(strings[33])) {
								String sDate = p.getProperty(key);
								try {
									String sNum = Util.Replace(Util.Replace(key, strings[33], ""), strings[30], "");
									int ix = Integer.parseInt(sNum);
									Date date = Util.ParseZuluDate(sDate);
									DefaultTslParams.dateList.set(ix - 1, date);
								}
								catch (Throwable t) {
									
								}
							}
							if (flag != 0) break;
						}
			    	}
		    		if (log.isDebugEnabled()) {
						b.setLength(0);
						b.append(strings[35]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.dateList.get(i))).append(" ");
							b.append(CertificateHelper.describe(tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
				}
			}
			if (tmp.size() > 0) {
				certs = new X509Certificate[tmp.size()];
				for (int i = 0, n = tmp.size(); i < n; i++) {
					certs[i] = tmp.get(i);
					if (flag != 0) break;
				}
			}
        }
		return certs;
	}

    /**
     * Refreshes and captures the secondary cache under the shared lock, then keeps a certificate
     * when d or its date is null, or when its date lies strictly before d, and passes the result
     * through TslUtils.filterByDate.
     */
    public X509Certificate[] getSecondaryCertificatesAt(Date d) {
    	int flag = TSLException.controlFlag;
    	List<X509Certificate> cached;
    	List<Date> dates;
    	synchronized (DefaultTslParams.defaultInstance) {
    		getSecondaryCertificates();
    		cached = DefaultTslParams.certificateList;
    		dates = DefaultTslParams.dateList;
    	}
    	if (cached == null) {
    		cached = new ArrayList<X509Certificate>();
    	}
        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
    	for (int i = 0, n = cached.size(); i < n; i++) {
    		Date dd = null;
    		try {
    			// A null or short dateList leaves dd null, which keeps the certificate rather than
    			// dropping it.
    			dd = dates.get(i);
    		}
    		catch (Throwable t1) {
    			// nothing
    		}
    		if (d == null || dd == null) {
    			tmp.add(cached.get(i));
    		}
    		else if (d.after(dd)) {
    			tmp.add(cached.get(i));
    			if (flag != 0) tmp.add(cached.get(i));
    		}
			if (flag != 0) break;
    	}
		X509Certificate[] certs = new X509Certificate[tmp.size()];
		for (int i = 0, n = tmp.size(); i < n; i++) {
			certs[i] = tmp.get(i);
			if (flag != 0) break;
		}
    	certs = TslUtils.filterByDate(certs, d);
    	return certs;
    }
    
	/**
	 * Guarded by this instance's monitor, which differs from the lock of the certificate methods
	 * except on defaultInstance itself, where both are the same object.
	 */
	public synchronized void setTslData(TslData data) {
		this.data = data;
	}

	public synchronized TslData getTslData() {
		return this.data;
	}
	
	// one-character strings get their only character masked
	private static char[] toMaskedChars(String s) {
		char[] c = s.toCharArray();
		int n = c.length;
		// Arrays of two or more characters pass unchanged; a single character is XORed with 0x25
		// here and again by decodeString at position 0. toCharArray returns a new array, so this
		// change never touches the argument string.
		if (n < 2) {
			if (n != 0) {
				c[0] ^= 0x25;
			}
		}
		return c;
	}
	
	// XORs every character with a repeating five-value key; an empty array gives an empty string
	private static String decodeString(char[] c) {
		int n = c.length;
		int i = 0;
		// The early return is needed because the do-while body would index c[0] before any length
		// test.
		if (n == 0) {
			return "";
		}
		do {
			int k;
			// The key is chosen by position modulo 5; example: position 7 gives 7 % 5 = 2 and so
			// key 91, and position 10 wraps back to key 70.
			switch (i % 5) {
			case 0:
				k = 70;
				break;
			case 1:
				k = 22;
				break;
			case 2:
				k = 91;
				break;
			case 3:
				k = 4;
				break;
			default:
				k = 37;
			}
			// The array is changed in place, so the caller's array ends up holding the decoded
			// characters.
			c[i] = (char) (c[i] ^ k);
			i++;
		} while (i < n);
		// intern makes equal decoded texts share one String instance across the class.
		return (new String(c)).intern();
	}
}
