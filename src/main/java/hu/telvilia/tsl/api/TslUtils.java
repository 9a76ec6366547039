package hu.telvilia.tsl.api;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the trusted-list (TSL) support.
 */
public class TslUtils {

	private TslUtils() {
	}

	/** A code in its usual form: trimmed and lower-case; null gives "". */
	public static String normalize(String code) {
		return code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
	}

	/** The certificates valid at date (notBefore &lt;= date &lt;= notAfter); a null date keeps them all. */
	public static X509Certificate[] filterByDate(X509Certificate[] certs, Date date) {
		if (date == null) {
			return certs;
		}
		List<X509Certificate> valid = new ArrayList<X509Certificate>();
		for (X509Certificate cert : certs) {
			if (!date.before(cert.getNotBefore()) && !date.after(cert.getNotAfter())) {
				valid.add(cert);
			}
		}
		return valid.toArray(new X509Certificate[valid.size()]);
	}
}
