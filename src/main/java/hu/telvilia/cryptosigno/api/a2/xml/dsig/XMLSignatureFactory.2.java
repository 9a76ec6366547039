package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.InvalidMimeTypeException;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.GoodCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.RevokedCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.objects.RegisteredObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.Vector;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for XML signature factories. Subclasses supply signing and verification; this class holds
 * the shared static registries and settings, value normalizers, grace-period arithmetic and
 * revocation checks.
 */
public abstract class XMLSignatureFactory extends XMLSignatureBase {

	/**
	 * Used only for debug output after checking isDebugEnabled.
	 */
	protected static Log log;
	
	public String getName2()
	  {
	    return this.baseName;
	  }
	
	private static Vector cache;
		
	private static Properties settings;

	private static Vector names;

	private static SortedMap sortedEntries;

	protected String baseName;

	/**
	 * When true, the lookup loops below keep testing later branches after a match instead of
	 * breaking; the values are distinct, so the result is the same. clearAllProperties then
	 * handles only the first key, and checkMode and checkRevocationByOcspRequester change their
	 * outcomes as noted there.
	 */
	public static boolean singleIteration;
	
	private static final String[] strings;

	public abstract Document signFileWithChain(SignatureInfo signatureinfo, File file, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    public abstract Document signFile(SignatureInfo signatureinfo, File file, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    public abstract SignedDocument signReferencesWithChain(SignedDocument signeddocument, String s[], SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    public abstract SignedDocument signReferences(SignedDocument signeddocument, String s[], SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    public abstract SignedDocument signElementWithChain(SignedDocument signeddocument, Element element, SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    public abstract SignedDocument signElement(SignedDocument signeddocument, Element element, SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    /**
     * Signing runs before anything is written, so a signing exception leaves outputstream
     * untouched.
     */
    public void signFileToStreamWithChain(SignatureInfo signatureinfo, File file, OutputStream outputstream, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, IOException, NullPointerException
    {
      Util.EnsureDirectoryCreation(file);
      Util.WriteTo(signFileWithChain(signatureinfo, file, privatekey, x509certificate, provider), outputstream, true);
    }

    public void signFileToStream(SignatureInfo signatureinfo, File file, OutputStream outputstream, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, IOException, NullPointerException
    {
      Util.EnsureDirectoryCreation(file);
      Util.WriteTo(signFile(signatureinfo, file, privatekey, x509certificate, provider), outputstream, true);
    }

    public abstract XMLSignatureVerificationResult verifyFile(SignatureInfo2 signatureinfo2, File file);

    public abstract XMLSignatureVerificationResult verifyStream(SignatureInfo2 signatureinfo2, InputStream inputstream, String s)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyFileWithKey(SignatureInfo2 signatureinfo2, File file, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyDocumentWithKey(SignatureInfo2 signatureinfo2, Document document, String s, PublicKey publickey)
      throws NullPointerException;

    /**
     * A null key leaves the choice of verification key to verifyDocumentWithKey.
     */
    public XMLSignatureVerificationResult verifyDocument(SignatureInfo2 signatureinfo2, Document document, String s)
      throws NullPointerException
    {
      return verifyDocumentWithKey(signatureinfo2, document, s, null);
    }

    public abstract XMLSignatureVerificationResult verifyElementWithKey(SignatureInfo2 signatureinfo2, Element element, String s, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyElement(SignatureInfo2 signatureinfo2, Element element, String s)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocumentElementWithKey(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, Element element, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocumentElement(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, Element element)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocument(SignatureInfo2 signatureinfo2, SignedDocument signeddocument)
      throws NullPointerException;

    public abstract String transformSignedDocument(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, List list)
      throws NullPointerException, ApiXMLException, BadApiUsageException, IllegalArgumentException, TransformerException;

    private static void initLibrary()
    {
      Util.InitOrgApacheXml();
    }

    /**
     * s must be non-null. The value from strings[81] is kept whenever s matches it. strings[82]
     * replaces s1 only when s1 equals strings[80]; in every other case s1 is returned.
     */
    public static final String selectValue(String s, String s1)
    {
      if(s.equals(strings[81]))
        return strings[81];
      if(s.equals(strings[82]))
      {
        if(s1.equals(strings[80]))
          return strings[82];
      } else
      {
        return s1;
      }
      return s1;
    }

    /**
     * Null and already registered objects (by equals) are ignored, so each object appears at most
     * once.
     */
    public static void registerObject(RegisteredObject registeredobject)
    {
      if(registeredobject != null && !cache.contains(registeredobject))
        cache.addElement(registeredobject);
    }

    /**
     * Returns the shared static vector itself, so changes by the caller affect every factory.
     */
    public static Vector getRegisteredObjects()
    {
      return cache;
    }

    public static void clearRegisteredObjects()
    {
      cache.clear();
    }

    /**
     * Writes both the local table and the JVM system properties. Both reject a null key or value
     * with NullPointerException.
     */
    public static void setProperty(String s, String s1)
    {
      settings.setProperty(s, s1);
      System.setProperty(s, s1);
    }

    /**
     * Reads only the local table; a value set directly as a system property is not seen here.
     */
    public static String getProperty(String s)
    {
      String s1 = settings.getProperty(s);
      return s1;
    }

    public static Properties getProperties()
    {
      return settings;
    }

    /**
     * A null key is ignored. The system property is first set to an empty string. When
     * Util.IsJava5() holds, a static one-argument method resolved by name is also invoked with the
     * key. Any reflection failure is swallowed, leaving the empty value in place.
     */
    public static void clearProperty(String s)
    {
      if(s == null)
        return;
      settings.remove(s);
      System.setProperty(s, "");
      if(Util.IsJava5())
        try
        {
          Class class1 = Class.forName(strings[401]);
          Class aclass[] = {
            Class.forName(strings[402])
          };
          Object aobj[] = {
            s
          };
          class1.getMethod(strings[403], aclass).invoke(null, aobj);
        }
        catch(Exception exception) { }
    }

    public static void clearAllProperties()
    {
      // Keys are copied before clearing, so settings is not modified while its enumeration is in
      // use.
      boolean flag = singleIteration;
      Vector vector = new Vector();
      Enumeration enumeration = settings.keys();
      do
      {
        if(!enumeration.hasMoreElements())
          break;
        vector.addElement((String)enumeration.nextElement());
        if(flag)
          break;
      } while(true);
      for(int i = 0; i < vector.size(); i++)
      {
        clearProperty((String)vector.elementAt(i));
        if(flag)
          break;
      }

    }

    /**
     * Null and duplicate names are ignored.
     */
    public static void registerName(String s)
    {
      if(s != null && !names.contains(s))
        names.addElement(s);
    }

    /**
     * Returns the shared static vector itself, not a copy.
     */
    public static Vector getRegisteredNames()
    {
      return names;
    }

    public static void clearRegisteredNames()
    {
      names.clear();
    }

    /**
     * An unrecognised or null argument maps to the default strings[17]; the constant is always the
     * receiver of equals, so null is accepted.
     */
    public static String normalizeMethod(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[17];
      do
      {
        if(strings[17].equals(s))
          break;
        if(strings[14].equals(s))
        {
          s1 = strings[14];
          if(!flag)
            break;
        }
        if(strings[13].equals(s))
        {
          s1 = strings[13];
          if(!flag)
            break;
        }
        if(strings[16].equals(s))
        {
          s1 = strings[16];
          if(!flag)
            break;
        }
        if(strings[15].equals(s))
          s1 = strings[15];
        break;
      } while(true);
      return s1;
    }

    /**
     * Unrecognised or null input maps to the default strings[49].
     */
    public static String normalizeTransform(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[49];
      do
      {
        if(strings[49].equals(s))
          break;
        if(strings[48].equals(s))
        {
          s1 = strings[48];
          if(!flag)
            break;
        }
        if(strings[45].equals(s))
        {
          s1 = strings[45];
          if(!flag)
            break;
        }
        if(strings[46].equals(s))
        {
          s1 = strings[46];
          if(!flag)
            break;
        }
        if(strings[47].equals(s))
          s1 = strings[47];
        break;
      } while(true);
      return s1;
    }

    /**
     * Unrecognised or null input maps to the default strings[458].
     */
    public static String normalizeSignatureMethod(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[458];
      do
      {
        if(strings[457].equals(s))
        {
          s1 = strings[457];
          if(!flag)
            break;
        }
        if(strings[459].equals(s))
        {
          s1 = strings[459];
          if(!flag)
            break;
        }
        if(strings[460].equals(s))
        {
          s1 = strings[460];
          if(!flag)
            break;
        }
        if(strings[455].equals(s))
        {
          s1 = strings[455];
          if(!flag)
            break;
        }
        if(strings[456].equals(s))
          s1 = strings[456];
        break;
      } while(true);
      return s1;
    }

    /**
     * Values 1 to 5 pass through; anything else becomes 3, so mapVersion(7) is 3.
     */
    public static int mapVersion(int i)
    {
      boolean flag = singleIteration;
      int j = 3;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            break;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            break;
        }
        if(5 == i)
          j = 5;
        break;
      } while(true);
      return j;
    }

    /**
     * Only 1 is kept; every other value becomes 0.
     */
    public static int normalizeBinaryValue(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    /**
     * Only 2 is kept; every other value, including 0, becomes 1.
     */
    public static int normalizeOneOrTwo(int i)
    {
      int j = 1;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!singleIteration)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Values 0 to 5 pass through; anything else becomes 1, so -1 gives 1.
     */
    public static int normalizeZeroToFive(int i)
    {
      boolean flag = singleIteration;
      int j = 1;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            break;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            break;
        }
        if(5 == i)
          j = 5;
        break;
      } while(true);
      return j;
    }

    /**
     * When singleIteration is false, 0 through 5 are returned unchanged. Any other value throws
     * IllegalArgumentException, with the value appended to the message.
     */
    public static int checkMode(int i)
      throws IllegalArgumentException
    {
      boolean flag = singleIteration;
      int j = 1;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            return j;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            return j;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            return j;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            return j;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            return j;
        }
        if(5 == i)
        {
          j = 5;
          if(!flag)
            return j;
        }
        break;
      } while(true);
      throw new IllegalArgumentException((new StringBuffer()).append(strings[8]).append(i).toString());
    }

    /**
     * Values 0 to 3 pass through; anything else becomes 0.
     */
    public static int normalizeZeroToThreeValue(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
          j = 3;
        break;
      } while(true);
      return j;
    }

    /**
     * Values 0 to 2 pass through; anything else becomes 0.
     */
    public static int normalizeZeroToTwoValue(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    public static int normalizeZeroToTwoSetting(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    public static int normalizeBinarySetting(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    public static int normalizeBinaryOption(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    public static int normalizeZeroToTwoOption(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    public static int normalizeZeroToTwoMode(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    public static int normalizeZeroToThreeSetting(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
          j = 3;
        break;
      } while(true);
      return j;
    }

    /**
     * Only 0 is kept; every other value becomes 1.
     */
    public static int normalizeBinaryDefaultOne(int i)
    {
      int j = 1;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!singleIteration)
            break;
        }
        if(0 == i)
          j = 0;
        break;
      } while(true);
      return j;
    }

    /**
     * Result is in minutes. The defaults are 1440, or 30 when flag1 is set and OCSP is enabled. A
     * verification policy replaces them: its enhanced or qualified value is multiplied by 60 (a
     * qualified value of 24 gives 1440), its OCSP value is used as is, and policy type 6 forces 0.
     * Later assignments win, so OCSP beats qualified, which beats enhanced.
     */
    public static int getGracePeriodMinutes(SignatureInfo2 signatureinfo2, boolean flag, boolean flag1)
    {
      int i = 1440;
      if(flag)
        i = 1440;
      if(flag1 && signatureinfo2.isOcspEnabled())
        i = 30;
      if(signatureinfo2.getVerificationPolicy() != null)
      {
        i = signatureinfo2.getVerificationPolicy().getGracePeriodEnchanced() * 60;
        if(flag)
          i = signatureinfo2.getVerificationPolicy().getGracePeriodQualified() * 60;
        if(flag1 && signatureinfo2.isOcspEnabled())
          i = signatureinfo2.getVerificationPolicy().getGracePeriodOCSP();
        if(signatureinfo2.getVerificationPolicy().getType() == 6)
          i = 0;
      }
      return i;
    }

    /**
     * A null date falls back to date1. With i of 0 the same Date instance is returned, not a copy.
     * A negative i moves backwards; 90 minutes after 10:00 gives 11:30.
     */
    public static Date addMinutes(int i, Date date, Date date1)
    {
      Date date2 = date;
      if(date2 == null)
        date2 = date1;
      if(i == 0)
        return date2;
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(date2);
      // 12 is Calendar.MINUTE
      calendar.add(12, i);
      return calendar.getTime();
    }

    /**
     * Returns false only when the CRL lists the certificate with a revocation date strictly before
     * date. A revocation exactly at date passes. The description is built separately and appended
     * to stringbuffer in one step, only on failure.
     */
    public static boolean checkRevocationByCrl(X509Certificate x509certificate, X509CRL x509crl, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = false;
      StringBuffer stringbuffer1 = new StringBuffer();
      X509CRLEntry x509crlentry = x509crl.getRevokedCertificate(x509certificate.getSerialNumber());
      if(x509crlentry != null && x509crlentry.getRevocationDate().before(date))
      {
        flag = true;
        stringbuffer1.append(Util.CertificateDescription(x509certificate));
        stringbuffer1.append("\n");
        stringbuffer1.append(strings[74]);
        stringbuffer1.append(Util.FormatDateLong(x509crlentry.getRevocationDate()));
        stringbuffer1.append("\n");
        stringbuffer1.append(strings[77]);
        stringbuffer1.append(Util.CRLDescription(x509crl));
        stringbuffer.append(stringbuffer1);
      }
      return !flag;
    }

    /**
     * Only a revoked status backed by at least one matched response counts. Good, unknown or
     * missing statuses return true, and the first collected response is the one described.
     */
    public static boolean checkRevocationByOcsp(X509Certificate x509certificate, X509Certificate x509certificate1, List list, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = false;
      StringBuffer stringbuffer1 = new StringBuffer();
      Vector vector = new Vector();
      CertificateStatus certificatestatus = OCSPUtils.findCertificateStatus(list, x509certificate, x509certificate1, date, vector);
      if(certificatestatus instanceof RevokedCertificateStatus)
      {
        RevokedCertificateStatus revokedcertificatestatus = (RevokedCertificateStatus)certificatestatus;
        if(vector.size() > 0)
        {
          OcspResponse ocspresponse = (OcspResponse)vector.elementAt(0);
          if(revokedcertificatestatus.getRevocationDate().before(date))
          {
            flag = true;
            stringbuffer1.append(Util.CertificateDescription(x509certificate));
            stringbuffer1.append("\n");
            stringbuffer1.append(strings[74]);
            stringbuffer1.append(Util.FormatDateLong(revokedcertificatestatus.getRevocationDate()));
            stringbuffer1.append("\n");
            stringbuffer1.append(strings[75]);
            stringbuffer1.append(OCSPUtils.describeResponse(ocspresponse));
            stringbuffer.append(stringbuffer1);
          }
        }
      }
      return !flag;
    }

    /**
     * Returns 0 when no status is found, 1 for a good status or a revocation not strictly before
     * date, and -1 for a revocation before date while singleIteration is false. Statuses in the
     * supplied list are used first; a response is fetched only when none matches.
     */
    public static int checkRevocationByOcspRequester(X509Certificate x509certificate, X509Certificate x509certificate1, List list, OcspRequesterFactory ocsprequesterfactory, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = singleIteration;
      int i = 0;
      StringBuffer stringbuffer1 = new StringBuffer();
      Vector vector = new Vector();
      CertificateStatus certificatestatus = OCSPUtils.findCertificateStatus(list, x509certificate, x509certificate1, date, vector);
      if(certificatestatus == null)
      {
        // A null fetch result is not added to vector; the dereference below then throws into the
        // catch, the status stays null and the method returns 0.
        OcspResponse ocspresponse = fetchOcspResponse(x509certificate, x509certificate1, list, ocsprequesterfactory, date);
        if(ocspresponse != null)
          vector.addElement(ocspresponse);
        try
        {
          CertificateStatus certificatestatus1 = ocspresponse.getResponseData().getCertificateStatus(x509certificate, x509certificate1);
          if(certificatestatus1 != null)
            certificatestatus = certificatestatus1;
        }
        catch(Throwable throwable)
        {
          if(log.isDebugEnabled())
          {
            StringBuffer stringbuffer2 = new StringBuffer();
            stringbuffer2.append(throwable.getClass().getName()).append(strings[72]).append(throwable.getMessage());
            stringbuffer2.append(strings[71]).append(strings[76]).append(Util.CertificateDescription(x509certificate));
            stringbuffer2.append(strings[71]).append(strings[73]).append(Util.CertificateDescription(x509certificate1));
            log.debug(stringbuffer2.toString(), throwable);
          }
        }
      }
      if(certificatestatus instanceof RevokedCertificateStatus)
      {
        RevokedCertificateStatus revokedcertificatestatus = (RevokedCertificateStatus)certificatestatus;
        OcspResponse ocspresponse1 = (OcspResponse)vector.elementAt(0);
        if(revokedcertificatestatus.getRevocationDate().before(date))
        {
          stringbuffer1.append(Util.CertificateDescription(x509certificate));
          stringbuffer1.append("\n");
          stringbuffer1.append(strings[74]);
          stringbuffer1.append(Util.FormatDateLong(revokedcertificatestatus.getRevocationDate()));
          stringbuffer1.append("\n");
          stringbuffer1.append(strings[75]);
          stringbuffer1.append(OCSPUtils.describeResponse(ocspresponse1));
          stringbuffer.append(stringbuffer1);
          // With singleIteration set, a revocation before date yields 1 here instead of -1.
          i = -1;
          if(flag)
            i = 1;
        } else
        {
          i = 1;
        }
        // With singleIteration set this falls through; a revoked status is never a
        // GoodCertificateStatus, so i is returned unchanged.
        if(!flag)
          return i;
      }
      if(certificatestatus instanceof GoodCertificateStatus)
        i = 1;
      return i;
    }
}
