package hu.telvilia.tsl.api;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.dom.xml.DomHelper;
import hu.telvilia.tsl.api.data.NameEntryList;
import hu.telvilia.tsl.api.data.NameEntry;
import hu.telvilia.tsl.api.parser.NameListParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

import telvilia.ext.RigidOrdinal;
import telvilia.gui.ComboItem;

public class DefaultTslParams implements TslParams
{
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
  public static final String VALUE_SIE_AdditionalServiceInformation_OCSPQC_v3;
  public static final String VALUE_SIE_AdditionalServiceInformation_CRLQC_v3;
  public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v3;
  public static final String VALUE_SIE_AdditionalServiceInformation_RootCAQC_v4;
  public static final String VALUE_SIE_AdditionalServiceInformation_TSSQC_v3;
  public static final String MARKER_QCWithSSCD;
  public static final String VALUE_SIE_Qualifications_QCWithSSCD_v3;
  public static final String VALUE_SIE_Qualifications_QCWithSSCD_v4;
  public static final String MARKER_QCNoSSCD;
  public static final String VALUE_SIE_Qualifications_QCNoSSCD_v3;
  public static final String VALUE_SIE_Qualifications_QCNoSSCD_v4;
  public static final String MARKER_QCSSCDStatusAsInCert;
  public static final String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v3;
  public static final String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v4;
  public static final String OID_QCP_public;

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
    strings = table;

    log = LogFactory.getLog(decodeString(toMaskedChars("")));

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
    MAP_CC_CountryNameEnglish.put(strings[105], decodeString(toMaskedChars("")));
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
    MAP_CC_CountryNameEnglish.put(strings[127], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[136], decodeString(toMaskedChars("")));
    MAP_CC_CountryNameNatLang.put(strings[129], decodeString(toMaskedChars("")));

    // Override the national-language country names with those of the bundled XML resource
    try
    {
      ClassLoader classLoader = new RigidOrdinal().getClass().getClassLoader();
      String resourceName = decodeString(toMaskedChars(""));
      Element documentElement = Util.ReadDocumentFrom(classLoader.getResourceAsStream(resourceName)).getDocumentElement();
      Element element = DomHelper.getChildElement(documentElement, decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), 0);
      if (element != null)
      {
        element = DomHelper.getChildElement(element, decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), 0);
      }
      if (element != null)
      {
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
    MAP_LC_LanguageNameEnglish.put(decodeString(toMaskedChars("")), decodeString(toMaskedChars("")));
    MAP_LC_LanguageNameEnglish.put(decodeString(toMaskedChars("")), decodeString(toMaskedChars("")));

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

    if (log.isDebugEnabled())
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append(decodeString(toMaskedChars("")));
      for (String countryCode : MAP_CountryCode_to_LanguageCodes.keySet())
      {
        String[] languageCodes = (String[]) MAP_CountryCode_to_LanguageCodes.get(countryCode);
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

    SET_ServiceTypeIdentifier_v3 = new TreeSet<>();
    List<ComboItem> typeItemsV3 = new ArrayList<>();
    typeItemsV3.addAll(getTypeComboItems(3));
    for (ComboItem item : typeItemsV3)
    {
      SET_ServiceTypeIdentifier_v3.add(item.ID);
    }

    SET_ServiceTypeIdentifier_v4 = new TreeSet<>();
    List<ComboItem> typeItemsV4 = new ArrayList<>();
    typeItemsV4.addAll(getTypeComboItems(4));
    for (ComboItem item : typeItemsV4)
    {
      SET_ServiceTypeIdentifier_v4.add(item.ID);
    }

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

    defaultInstance = new DefaultTslParams();
  }
}
