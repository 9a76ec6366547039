package hu.telvilia.tsl.api;

import hu.telvilia.tsl.api.data.TslData;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * The parameters of a trusted list (TSL): its version, type and country, and the trust
 * certificates that sign it.
 */
public interface TslParams {

	int getVersion();

	String getTslType();

	String getCountryCode();

	boolean isActive();

	boolean isReady();

	String getSchemeName();

	String getCountryCodeString();

	List<String> getCountryCodeList();

	int getTslTypeCode();

	String getYearText();

	boolean isEnabled();

	String getSourceName();

	String getSourceLabel();

	X509Certificate[] getCertificates();

	X509Certificate[] getCertificatesAt(Date d);

	X509Certificate[] getPendingCertificates();

	X509Certificate[] getSecondaryCertificates();

	X509Certificate[] getSecondaryCertificatesAt(Date d);

	void setTslData(TslData data);

	TslData getTslData();
}
