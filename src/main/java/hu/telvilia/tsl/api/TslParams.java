package hu.telvilia.tsl.api;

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

	X509Certificate[] getCertificates();

	X509Certificate[] getCertificatesAt(Date d);

	X509Certificate[] getSecondaryCertificates();
}
