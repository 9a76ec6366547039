package hu.telvilia.tsl.api;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import hu.telvilia.tsl.api.data.TslData;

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
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * TslParams that supplies trust certificates from a remote base address or, failing that, from
 * classpath resources. Results are kept in static fields, so every instance shares one cache that
 * lasts 15 minutes.
 */
public class DefaultTslParams implements TslParams {
	
	private static final String[] strings;
	
	protected static Log log;
	private static TslParams defaultInstance;
	
	private TslData data;
	
	/**
	 * The year comes from the default time zone at call time, so the text changes at the turn of
	 * the year without a restart.
	 */
	public String getYearText() {
		StringBuffer b = new StringBuffer();
		GregorianCalendar c = new GregorianCalendar();
		int year = c.get(Calendar.YEAR);
	    b.append(strings[82]);
	    b.append(year);
	    return b.toString();
	}
	
	public boolean isEnabled() {
		return false;
	}
	
	public String getSourceName() {
		return strings[100];
	}
	
	private static List<X509Certificate> cachedCertificates;
	private static Date cachedAt;
	private static List<Date> certificateDates;
    /**
     * Looks in the cache first, then the remote base, then the classpath. Returns an empty array
     * rather than null when no source yields a certificate.
     */
    public X509Certificate[] getCertificates() {
    	int flag = TSLException.flag;
    	X509Certificate[] certs = new X509Certificate[0];
        // Locks on the shared static instance, so all instances serialise on one monitor that
        // guards the static cache. A null defaultInstance makes this throw NullPointerException.
        synchronized (DefaultTslParams.defaultInstance) {
	        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
	        StringBuffer b = new StringBuffer();
	        if (cachedCertificates != null && cachedCertificates.size() > 0) {
	        	// A non-empty list with no cachedAt counts as a miss and is reloaded, because tmp
	        	// stays empty.
	        	if (cachedAt != null) {
		        	// the cached list is dropped after 15 minutes
		        	Calendar cal = new GregorianCalendar();
		        	cal.setTime(cachedAt);
		        	cal.add(Calendar.MINUTE, 15);
		        	Date nextRun = cal.getTime();
		        	Date now = new Date();
		    		if (now.after(nextRun)) {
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
	        Properties p = new Properties();
			if (tmp.size() == 0) {
		    	// The remote source is skipped when the base address is unset or CertificateHelper
		    	// reports offline; only the classpath is tried then.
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
			                // A failed properties download is only logged. Certificates are still
			                // fetched, but every validity date stays null.
			                p.load(connection.getInputStream());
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
				    	// Numbered files are fetched from 1 upward. HttpURLConnection throws
				    	// FileNotFoundException on a 404, which ends the loop through the outer
				    	// catch while keeping what was read. For example, if files 1 to 3 exist,
				    	// the request for 4 fails and tmp holds 3 certificates.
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
	    					b.append(strings[93]).append(t.getClass().getName());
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
		    	// The date list is pre-filled with one null per certificate so that set(ix - 1,
		    	// ...) can place dates by index. An index past the list, a non-numeric index or an
		    	// unparsable date is silently dropped, and that certificate keeps a null date.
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
									// Stripping the prefix and suffix leaves the 1-based number.
									// For example, prefix + "2" + suffix gives 2 and sets list
									// slot 1.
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
						b.append(strings[96]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.certificateDates.get(i))).append(" ");
							b.append(CertificateHelper.describe((X509Certificate) tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
		    	}
		    }
			// The classpath is used only when the cache and the remote source both gave nothing. A
			// partial remote list is never merged with classpath entries.
			if (tmp.size() == 0) {
				try {
					p = new Properties();
					try {
						b.setLength(0);
						b.append(strings[32]);
						// getResourceAsStream returns null for a missing resource. load then
						// throws, which is caught and logged, and loading continues without dates.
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
					int ix = 1;
					do {
						b.setLength(0);
						b.append(strings[94]).append(ix).append(strings[30]);
						// Loading stops at the first missing number. With resources 1, 2 and 4,
						// only 1 and 2 are loaded.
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
					// A failure while reading a certificate is logged as an error. Certificates
					// already read stay in tmp and are still cached.
					log.error(strings[95], t);
				}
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
							b.append(CertificateHelper.describe((X509Certificate) tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
				}
			}
			if (tmp.size() > 0) {
				certs = new X509Certificate[tmp.size()];
				for (int i = 0, n = tmp.size(); i < n; i++) {
					certs[i] = (X509Certificate) tmp.get(i);
					if (flag != 0) break;
				}
			}
        }
		return certs;
	}
    
    /**
     * Refreshes the shared cache first, then reads the static lists outside the lock. A
     * certificate is kept when d is null or its date is null; otherwise it is kept only if its
     * date is strictly before d. TslUtils.filterByDate then narrows the result further.
     */
    public X509Certificate[] getCertificatesAt(Date d) {
    	int flag = TSLException.flag;
    	getCertificates();
        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
    	for (int i = 0, n = DefaultTslParams.cachedCertificates.size(); i < n; i++) {
    		Date dd = null;
    		try {
    			// A date list shorter than the certificate list is treated as having no date for
    			// the missing slots.
    			dd = DefaultTslParams.certificateDates.get(i);
    		}
    		catch (Throwable t1) {
    			// nothing
    		}
    		if (d == null || dd == null) {
    			tmp.add((X509Certificate) DefaultTslParams.cachedCertificates.get(i));
    		}
    		else if (d.after(dd)) {
    			tmp.add((X509Certificate) DefaultTslParams.cachedCertificates.get(i));
    			if (flag != 0) tmp.add((X509Certificate) DefaultTslParams.cachedCertificates.get(i));
    		}
			if (flag != 0) break;
    	}
		X509Certificate[] certs = new X509Certificate[tmp.size()];
		for (int i = 0, n = tmp.size(); i < n; i++) {
			certs[i] = (X509Certificate) tmp.get(i);
			if (flag != 0) break;
		}
    	certs = TslUtils.filterByDate(certs, d);
    	return certs;
    }
    
	public String getSourceLabel() {
		return strings[101];
	}

	/**
	 * Returns null, not an empty array.
	 */
	public X509Certificate[] getPendingCertificates() {
		return null;
	}
	
	private static List<X509Certificate> certificateList;
	private static Date endDate;
	private static List<Date> dateList;
    /**
     * Works like getCertificates, but on a separate cache (certificateList, endDate, dateList) and
     * with its own resource names and date-key prefix. It shares the same lock and the same
     * 15-minute lifetime.
     */
    public X509Certificate[] getSecondaryCertificates() {
    	int flag = TSLException.flag;
    	X509Certificate[] certs = new X509Certificate[0];
        synchronized (DefaultTslParams.defaultInstance) {
	        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
	        StringBuffer b = new StringBuffer();
			if (certificateList != null && certificateList.size() > 0) {
	        	if (DefaultTslParams.endDate != null) {
		        	// the cached list is dropped after 15 minutes
		        	Calendar cal = new GregorianCalendar();
		        	cal.setTime(DefaultTslParams.endDate);
		        	cal.add(Calendar.MINUTE, 15);
		        	Date nextRun = cal.getTime();
		        	Date now = new Date();
		    		if (now.after(nextRun)) {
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
				    	// Uses the same stop rule as the primary list: the first missing number
				    	// ends the remote loop through FileNotFoundException.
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
		    	// Dates are indexed 1-based from the key number into a list pre-filled with nulls.
		    	// Keys that cannot be applied are ignored.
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
						b.append(strings[38]);
						b.append(Util.FormatDate(new Date())).append(":").append("\n");
						for (int i = 0, n = tmp.size(); i < n; i++) {
							b.append("\t").append((i + 1)).append("/").append(n).append(strings[40]);
							b.append(strings[41]).append(Util.FormatDate(DefaultTslParams.dateList.get(i))).append(" ");
							b.append(CertificateHelper.describe((X509Certificate) tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
		    	}
		    }
			// Classpath fallback runs only when nothing came from the cache or the remote source.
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
							b.append(CertificateHelper.describe((X509Certificate) tmp.get(i))).append("\n");
							if (flag != 0) break;
						}
						log.debug(b.toString());
					}
				}
			}
			if (tmp.size() > 0) {
				certs = new X509Certificate[tmp.size()];
				for (int i = 0, n = tmp.size(); i < n; i++) {
					certs[i] = (X509Certificate) tmp.get(i);
					if (flag != 0) break;
				}
			}
        }
		return certs;
	}

    /**
     * Applies the same selection rule as getCertificatesAt, to the secondary cache.
     */
    public X509Certificate[] getSecondaryCertificatesAt(Date d) {
    	int flag = TSLException.flag;
    	getSecondaryCertificates();
        List<X509Certificate> tmp = new ArrayList<X509Certificate>();
    	for (int i = 0, n = DefaultTslParams.certificateList.size(); i < n; i++) {
    		Date dd = null;
    		try {
    			dd = DefaultTslParams.dateList.get(i);
    		}
    		catch (Throwable t1) {
    			// nothing
    		}
    		if (d == null || dd == null) {
    			tmp.add((X509Certificate) DefaultTslParams.certificateList.get(i));
    		}
    		else if (d.after(dd)) {
    			tmp.add((X509Certificate) DefaultTslParams.certificateList.get(i));
    			if (flag != 0) tmp.add((X509Certificate) DefaultTslParams.certificateList.get(i));
    		}
			if (flag != 0) break;
    	}
		X509Certificate[] certs = new X509Certificate[tmp.size()];
		for (int i = 0, n = tmp.size(); i < n; i++) {
			certs[i] = (X509Certificate) tmp.get(i);
			if (flag != 0) break;
		}
    	certs = TslUtils.filterByDate(certs, d);
    	return certs;
    }
    
	/**
	 * Locks on this instance, not on the shared cache monitor, so TSL data access does not contend
	 * with certificate loading.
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
		// Empty strings and strings of two or more characters come back as an unchanged char
		// array.
		if (n < 2) {
			if (n != 0) {
				c[0] ^= 0x25;
			}
		}
		return c;
	}
	
	// XORs every character with a repeating five-value key; at least the first character is always processed
	private static String decodeString(char[] c) {
		int n = c.length;
		int i = 0;
		// With an empty array, c[0] is read before i < n is tested, so an
		// ArrayIndexOutOfBoundsException is thrown.
		do {
			int k;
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
			// The key position is i % 5. For example, i = 7 uses the same key value as i = 2.
			c[i] = (char) (c[i] ^ k);
			i++;
		} while (i < n);
		// Interning makes equal decoded strings share one instance.
		return (new String(c)).intern();
	}
}
