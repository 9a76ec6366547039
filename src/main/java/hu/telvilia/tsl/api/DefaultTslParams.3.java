package hu.telvilia.tsl.api;

import hu.telvilia.asn1.ASN1Encodable;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.tsl.api.data.TslData;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import telvilia.gui.ComboItem;
import telvilia.util.UTIL_;
import telvilia.util.UTIL_Text;

/**
 * Default TslParams: version 4 with a fixed country code. The static helpers classify and list the
 * type, status, approach and qualification values for versions 3 and 4.
 */
public class DefaultTslParams implements TslParams {


	protected static Log log;


	public final static String VALUE_SchemeInformation_TSLType_EUMS_v3;


	public final static String VALUE_SchemeInformation_TSLType_EULOTL_v3;


	public final static String VALUE_SchemeInformation_TSLType_EUMS_v4;


	public final static String VALUE_SchemeInformation_TSLType_EULOTL_v4;


	public final static String VALUE_SchemeInformation_TSLType_IOMS_v4;


	public final static String VALUE_SchemeInformation_TSLType_IOLOTL_v4;


	public final static String VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v3;
	
	public final static String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4;

	public final static String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2;


	public final static String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_3;


	public final static String VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v3;


	public final static String  VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4;


	public final static String  VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2;


	public final static String VALUE_ServiceStatus_supervisionincessation_v3;


	public final static String VALUE_ServiceStatus_supervisionincessation_v4;


	public final static String VALUE_ServiceStatus_undersupervision_v3;


	public final static String VALUE_ServiceStatus_undersupervision_v4;


	public final static String VALUE_ServiceStatus_accredited_v3;


	public final static String VALUE_ServiceStatus_accredited_v4;


	public final static String VALUE_SIE_Qualifications_QCWithSSCD_v3;


	public final static String VALUE_SIE_Qualifications_QCWithSSCD_v4;


	public final static String VALUE_SIE_Qualifications_QCNoSSCD_v3;


	public final static String VALUE_SIE_Qualifications_QCNoSSCD_v4;


	public final static String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v3;


	public final static String VALUE_SIE_Qualifications_QCSSCDStatusAsInCert_v4;


	public final static String VALUE_SIE_Qualifications_QCForLegalPerson_v3;


	public final static String VALUE_SIE_Qualifications_QCForLegalPerson_v4;
	

	public final static String VALUE_SIE_Qualifications_QCStatement_v4;
	

	public final static TreeMap<String,String> MAP_CC_CountryNameEnglish;


	public final static TreeMap<String,String> MAP_LC_LanguageNameEnglish;


	public final static List<String> LIST_EU_MEMBERS;

	public final static SortedMap<String, String[]> MAP_CountryCode_to_LanguageCodes;

	public final static SortedSet<String> SET_ServiceTypeIdentifier_v3;


	public final static SortedSet<String> SET_ServiceTypeIdentifier_v4;


	public final static SortedSet<String> SET_ServiceStatus_v3;

	public final static SortedSet<String> SET_ServiceStatus_v4;


	private static TslParams defaultInstance;


	private TslData data;


	private static Date cachedDate;


	private static List<Date> cachedDates;


	private static List<X509Certificate> cachedCertificates;


	private static Date otherCachedDate;


	private static List<Date> otherCachedDates;


	/**
	 * Returns the shared static instance. All callers get the same object.
	 */
	public static TslParams getInstance() {
		return defaultInstance;
	}


	/**
	 * Tries the map key as given, then lower-cased, then upper-cased. An unknown code comes back
	 * normalized rather than null.
	 */
	public static String getLanguageName(String language) {
		String languageName = language;
		// Input that UTIL_.Empty accepts is returned exactly as given.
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
	 * One code is compared ignoring case before the lookup. The map lookup itself is
	 * case-sensitive, and an unknown code is returned unchanged.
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
	 * Returns a fresh copy, so callers may change it without touching LIST_EU_MEMBERS.
	 */
	public static List<String> getEuMemberCodes() {
		ArrayList<String> countryCodeList = new ArrayList<String>();
		countryCodeList.addAll(LIST_EU_MEMBERS);
		return countryCodeList;
	}


	/**
	 * The code that getTslType treats as the list-of-lists country comes first, followed by the
	 * members in their list order.
	 */
	public static List<String> getEuCodesWithEu() {
		ArrayList<String> countryCodeList = new ArrayList<String>();
		countryCodeList.add(strings[26]);
		countryCodeList.addAll(LIST_EU_MEMBERS);
		return countryCodeList;
	}


	/**
	 * The add order is the order of the returned list and of the string that
	 * buildCountryCodeString writes.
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


	public static boolean isEuMsType(String that) {
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_EUMS_v4.equals(that)
				|| VALUE_SchemeInformation_TSLType_EUMS_v3.equals(that)) {
			is = true;
		}
		return is;
	}


	public static boolean isEuLotlType(String that) {
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_EULOTL_v4.equals(that)
				|| VALUE_SchemeInformation_TSLType_EULOTL_v3.equals(that)) {
			is = true;
		}
		return is;
	}


	public static boolean isIoMsType(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;
		if (VALUE_SchemeInformation_TSLType_IOMS_v4.equals(that)) {
			is = true;
		}
		// Besides the exact v4 value, any type sharing this prefix and suffix counts as an IO
		// member-state type.
		if (!is) { if (that.startsWith(strings[29]) && that.endsWith(strings[28])) { is = true; } else { } }
		return is;
	}


	public static boolean isIoLotlType(String that) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;


		if (VALUE_SchemeInformation_TSLType_IOLOTL_v4.equals(that)) {
			is = true;
		}
		// The same prefix is used as for isIoMsType, but with a different suffix, so the two
		// checks stay disjoint unless one value has both endings.
		if (!is) { if (that.startsWith(strings[29]) && that.endsWith(strings[43])) { is = true; } else { } }


		// The prefix and suffix test above can also match the EU list-of-lists v4 type, so that
		// one type is excluded here. It stays classified only by isEuLotlType.
		if (is) {
			if (VALUE_SchemeInformation_TSLType_EULOTL_v4.equals(that)) {
				is = false;
			}
		}


		return is;
	}


	/**
	 * Each check runs only while no earlier one has matched, so the first matching kind decides
	 * the result.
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
	 * Accepts identifiers from either version, whatever version the caller works with.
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
	 * Versions other than 3 and 4 get an empty list.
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
	 * Accepts statuses from either version.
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
	 * The order added is the order shown in the combo box. Versions other than 3 and 4 give an
	 * empty list.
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
	 * Version 3 yields two statuses and version 4 yields three. Any other version yields an empty
	 * list.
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


	public static boolean isStatusDeterminationApproach(String that, String countryCode) {
		if (UTIL_.Empty(that)) {
			return false;
		}
		boolean is = false;


		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EUMS_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v3.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_2.equals(that)) { is = true; } else { } }
		if (!is) { if (VALUE_SchemeInformation_StatusDeterminationApproach_EULOTL_v4_3.equals(that)) { is = true; } else { } }
		// The country-specific approaches are tried only with a non-empty country code. Without
		// one, only the fixed approach values can match.
		if (!is) { if (!Util.Empty(countryCode)) {
			// the country-specific approaches carry the country code in their path
			String expected = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4, strings[44], "/" + countryCode);
			String expectedAlt = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4, strings[44], "/" + countryCode);
			if (!is) { if (expected.equals(that)) { is = true; } else { } }
			if (!is) { if (expectedAlt.equals(that)) { is = true; } else { } }
			expected = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2, strings[44], "/" + countryCode);
			expectedAlt = UTIL_Text.Replace(VALUE_SchemeInformation_StatusDeterminationApproach_IOLOTL_v4_2, strings[44], "/" + countryCode);
			if (!is) { if (expected.equals(that)) { is = true; } else { } }
			if (!is) { if (expectedAlt.equals(that)) { is = true; } else { } }
		} else {
		} }
		return is;
	}


	/**
	 * Matches any listed qualification of version 3 or 4, without regard to the TSL version in
	 * use.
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
	 * Builds a comma-separated string that starts with the normalized leading element.
	 * getCountryCodeList splits it back on commas.
	 */
	public static String buildCountryCodeString(String countryCode) {
		int FLAG = TSLException.controlFlag;


		StringBuffer result = new StringBuffer();
		result.append(TslUtils.normalize(strings[0]));
		// For the list-of-lists code, every service type is appended after the leading element, in
		// the order getAllServiceTypes returns them.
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
		// For an EU member, its language codes are appended. A member with no map entry, or a
		// non-member code, yields only the leading element.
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
	 * This fixed value means getTslType takes the version 4 branch unless a subclass overrides
	 * this method.
	 */
	@Override
	public int getVersion() {
return 4;
	}


	@Override
	public String getTslType()  {
		String tslType = "?";
		try {
			String countryCode = getCountryCode();
			int v = getVersion();
			if (3==v) {
				if (strings[26].equals(countryCode)) {
					tslType = VALUE_SchemeInformation_TSLType_EULOTL_v3;
				} else
					if (getEuMemberCodes().contains(countryCode)) {
						tslType = VALUE_SchemeInformation_TSLType_EUMS_v3;
					} else {
						// In version 3 only the list-of-lists code and EU member codes have a
						// type. Any other country fails here.
						throw new IllegalArgumentException(strings[46] + countryCode + strings[48]);
					}
				return tslType;
}
			if (4==v) {
				if (strings[26].equals(countryCode)) {
					tslType = VALUE_SchemeInformation_TSLType_EULOTL_v4;
				} else
					if (getEuMemberCodes().contains(countryCode)) {
						tslType = VALUE_SchemeInformation_TSLType_EUMS_v4;
					} else {
						// In version 4 any non-EU country gets the IO member-state type rather
						// than failing.
						tslType = VALUE_SchemeInformation_TSLType_IOMS_v4;
					}
			} else {
				// Versions other than 3 and 4 end up here, and the method returns "?".
				throw new IllegalArgumentException(strings[45] + getVersion());
			}
		} catch (IllegalArgumentException exception) {
			// The IllegalArgumentException is logged and swallowed, so callers see "?" instead of
			// an exception.
			log.error(strings[47], exception);
		}
		return tslType;
	}


	@Override
	public String getCountryCode() {
return strings[1];
	}


	@Override
	public boolean isActive() {
return true;
	}


	@Override
	public boolean isReady() {
		return true;
	}


	/**
	 * The name is upper-cased only for an inactive instance. Since isActive always returns true
	 * here, that happens only through an override.
	 */
	@Override
	public String getSchemeName() {
		String schemeName = strings[23];
		if (!isActive()) {
			schemeName = schemeName.toUpperCase();
		} else { }
		return schemeName;
	}


	@Override
	public String getCountryCodeString() {
		return buildCountryCodeString(getCountryCode());
	}


	/**
	 * Never returns null. Failures give a one-element list.
	 */
	@Override
	public List<String> getCountryCodeList() {
		int FLAG = TSLException.controlFlag;


		List<String> countryCodeList = new ArrayList<String>();
		try {
			StringTokenizer tokenizer = new StringTokenizer(getCountryCodeString());
			while (tokenizer.hasMoreTokens()) {
				// nextToken(",") switches the delimiter set to the comma for this and later calls.
				// Codes are therefore split on commas only, and any spaces stay inside the tokens.
				String code = tokenizer.nextToken(",");
				countryCodeList.add(code);
			if (FLAG!=0) {
				break;
			}
}
		} catch (Throwable t) {
			// On any failure the list falls back to the single leading element that
			// buildCountryCodeString always writes first.
			countryCodeList = new ArrayList<String>();
			countryCodeList.add(strings[0]);
		}
		return countryCodeList;
	}


	@Override
	public int getTslTypeCode() {
		int FLAG = TSLException.controlFlag;


		// The result is -1 when no known type matches, including the "?" from getTslType. For
		// example, the EU MS v3 type gives 3653, the EU MS v4 and IO MS v4 types give 65535, and
		// every list-of-lists type gives 0.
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
	private static final String[] strings;
}
