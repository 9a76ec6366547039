package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.api.a2.xml.objects.ReferenceList;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReference;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReferenceInfo;
import hu.telvilia.cryptosigno.api.a2.xml.xades.XadesParser;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.xml.security.utils.Base64;
import org.w3c.dom.Element;

import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * Static helpers that check the order of time stamps and recompute signed digests. Every loop here
 * obeys the shared singleIteration flag.
 */
abstract public class XMLSignatureFactory
    extends XMLSignatureBase
{
  /**
   * When true, every loop in this class stops after its first pass, so only the first element of
   * each array or reference list is checked. It also adds detail lines to the matching case of
   * computeSignedInfo.
   */
  static public boolean singleIteration;
  static private Vector cache;
  static private SortedMap sortedEntries;
  static private final String[] strings;

  static protected Log log;

  /**
   * Checks the generation times of the time stamps held by a verification result
   * against each other, against the current time and, if asked, against the signing time.
   * @param result XMLSignatureVerificationResult holding the time stamps
   * @param signingDateCheck also use the signing time of the signature as a limit
   * @param buf StringBuffer which, if not null, has the problems found appended
   * @throws ApiXMLException
   * @throws InvalidXMLSignatureException if a time stamp is out of order or cannot be read
   */
  public static void checkTimeStamps(XMLSignatureVerificationResult result, boolean signingDateCheck,
                                     StringBuffer buf) throws
      ApiXMLException,
      InvalidXMLSignatureException {

    // The outer loops use the value read here, while each report helper reads the field again on
    // every call.
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    Date signingTime = result.getSigningTime();

    // Status 4 or 5 keeps the checks but drops the signing-time limit; status 0 or 1 returns at
    // once without checking and without touching buf.
    if (result.getStatus() == 4)
      signingTime = null;
    if (result.getStatus() == 5)
      signingTime = null;
    if (result.getStatus() == 1)
      return; // Nothing more to do
    if (result.getStatus() == 0)
      return; // Nothing more to do

    if (!signingDateCheck)
      signingTime = null;

    Date now = new Date();
    StringBuffer sb = new StringBuffer();
    StringBuffer sbFatal = new StringBuffer();
    Date d;
    Exception exFatal = null;

    // A null array, or a stamp in an outer loop whose time cannot be read, ends all checking here.
    // The exception becomes the cause of the thrown one.
    try {
      TimeStampResp[] sigTSA = result.getSignatureTimeStamps();
      TimeStampResp[] refTSA = result.getRefTimeStamps();
      TimeStampResp[] certTSA = result.getCertTimeStamps();
      TimeStampResp[] crlTSA = result.getCrlTimeStamps();
      TimeStampResp[] ocspTSA = result.getOcspTimeStamps();
      TimeStampResp[] archiveTSA = result.getArchiveTimeStamps();

      int len;

      // Signature time stamps
      len = sigTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(sigTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[327], i, len)).append(strings[332]);
        }

        // Signature stamps are reported when later than the signing time; the certificate, CRL,
        // OCSP and archive stamps below are reported when earlier than it.
        if (signingTime != null && d.after(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[327], i, len)).append(strings[329]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        // Element i is compared only with the elements after it, so each out-of-order pair in one
        // array is reported once. Only the signature, reference and archive arrays get this check.
        sb.append(reportOutOfOrder(sigTSA, strings[327], i));
        // A conflict between two kinds is reported from both sides. A signature stamp later than a
        // certificate stamp also shows up in the certificate loop as earlier than that signature
        // stamp.
        sb.append(reportLaterThan(d, i, len, strings[327], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Reference time stamps
      len = refTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(refTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[331], i, len)).append(strings[332]);
        }

        sb.append(reportOutOfOrder(refTSA, strings[331], i));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Certificate time stamps
      len = certTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(certTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[334], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[334], i, len));
          sb.append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[334], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[334], strings[331], refTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // CRL time stamps
      len = crlTSA.length;
      // CRL and OCSP stamps are each checked against the signature, reference, certificate and
      // archive stamps, but not against each other.
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(crlTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[328], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[328], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[328], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[328], strings[331], refTSA));
        sb.append(reportEarlierThan(d, i, len, strings[328], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[328], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // OCSP time stamps
      len = ocspTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(ocspTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[326], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[326], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[326], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[326], strings[331], refTSA));
        sb.append(reportEarlierThan(d, i, len, strings[326], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[326], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Archive time stamps
      len = archiveTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(archiveTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[325], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[325], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[325], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[331], refTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[334], certTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[328], crlTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[326], ocspTSA));
        sb.append(reportOutOfOrder(archiveTSA, strings[325], i));

        if (singleIteration)
          break;
      }

    }
    catch (Exception e1) {
      exFatal = e1;
    }
    // Report any problem found
    if (sb.length() > 0 || exFatal != null) {
      if (buf != null)
        buf.append(sb);

      if (exFatal == null) {
        // The leading newline goes only into the exception message, because buf was already
        // filled.
        sb.insert(0, "\n");
        ApiXMLException exx = new ApiXMLException(sb.toString());
        throw new InvalidXMLSignatureException(strings[333], exx);
      }
      else {
        throw new InvalidXMLSignatureException(strings[333], exFatal);
      }
    }

  }

  /**
   * Positions are 1-based, e.g. i = 0 and len = 3 give "[1/3]".
   */
  private static String formatPosition(int i, int len) {
    StringBuffer sb = new StringBuffer();
    sb.append("[").append(i + 1).append("/").append(len).append("]");
    return sb.toString();
  }

  private static String formatDateLabel(Date d, String label) {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[10]).append(Util.FormatDate(d)).append(strings[9]).append(label);
    return sb.toString();
  }

  private static String formatDateLabelWithPosition(Date d, String label, int i, int len) {
    StringBuffer sb = new StringBuffer();
    sb.append(formatDateLabel(d, label));
    sb.append(formatPosition(i, len));
    return sb.toString();
  }

  /**
   * A failure to read tsa[i] propagates to the caller. Later elements that cannot be read are
   * skipped without notice.
   */
  private static String reportOutOfOrder(TimeStampResp[] tsa, String label, int i) throws TimeStampDecodeException {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    int len = tsa.length;
    StringBuffer sb = new StringBuffer();
    Date d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[i]);
    Date e;

    for (int j = i + 1; j < len; j++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[j]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.after(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label, j, len)).append("\n");
      }

      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  /**
   * Reports every element of tsa strictly earlier than d; equal times are never reported. Entries
   * whose time cannot be read are skipped.
   */
  private static String reportLaterThan(Date d, int i, int len, String label, String label2, TimeStampResp[] tsa) {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    StringBuffer sb = new StringBuffer();
    Date e;

    int vlen = tsa.length;
    for (int v = 0; v < vlen; v++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[v]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.after(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label2, v, vlen)).append("\n");
      }
      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  /**
   * Mirror of reportLaterThan: reports every element of tsa strictly later than d.
   */
  private static String reportEarlierThan(Date d, int i, int len, String label, String label2,
                                          TimeStampResp[] tsa) {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;

    StringBuffer sb = new StringBuffer();
    Date e;

    int vlen = tsa.length;
    for (int v = 0; v < vlen; v++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[v]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.before(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label2, v, vlen)).append("\n");
      }
      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  @SuppressWarnings("unchecked")
  public static void verifySignedDigests(Element root, String defaultUri,
                                         List objects, StringBuffer signedInfo, StringBuffer buf) throws
      ApiXMLException, InvalidXMLSignatureException {
    // Delegates with a token size of 30000.
    verifySignedDigests(root, defaultUri, objects, 30000, signedInfo, buf);
  }

  /**
   * Recomputes the digests of the signed references and compares them with the signed ones.
   * The steps taken are appended to signedInfo, the mismatches found to buf.
   */
  @SuppressWarnings("unchecked")
  public static void verifySignedDigests(Element root, String defaultUri,
                                         List objects, int tokenSize, StringBuffer signedInfo,
                                         StringBuffer buf) throws ApiXMLException,
      InvalidXMLSignatureException {

    final boolean singleIteration = XMLSignatureFactory.singleIteration;

    Element xmlSig = null;
    Element xmlSignedInfo = null;

    // Without a Signature or SignedInfo element the method returns quietly: nothing is logged and
    // nothing is thrown.
    xmlSig =  hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase.findSignature(root);
    if (xmlSig != null) {
      xmlSignedInfo =  hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase.findSignedInfo(xmlSig);
    }
    if (xmlSignedInfo == null)
      return;

    // An empty defaultUri is replaced by a fixed default before parsing, and that replacement is
    // also passed to each builder.
    if (Util.Empty(defaultUri))
      defaultUri = strings[64];
    XadesParser xades = new XadesParser(xmlSignedInfo, defaultUri);
    SignatureReferenceInfo xmlRef = xades.parse();
    // Returns without logging when there are no signed references.
    if (xmlRef.isEmpty())
      return; // No signed digests

    StringBuffer hashes = new StringBuffer();
    StringBuffer sb = new StringBuffer();
    SignedInfoBuilder builder = null;
    ByteArrayOutputStream baos = null;
    DigestResult result = null;
    boolean isPartialSignature = false;
    boolean signedWholeDoc = false;
    int len;
    String uri;
    String digestAlg = null;
    Vector vec = null;

    // Loop through References
    xmlRef.reset();
    StringBuffer verificationLog = new StringBuffer();
    StringBuffer failedLog = new StringBuffer();
    Exception e = null;
    try {
      vec = xmlRef.getReferences();
      len = (vec != null) ? vec.size() : 0;
      for (int i = 0; i < len; i++) {

        SignatureReference reference = (SignatureReference) vec.elementAt(i);
        uri = reference.getUri();

        sb.append(strings[305]).append(i + 1).append("/").append(len).append(strings[308]).append(uri);
        verificationLog.append(sb).append("\n");
        sb.setLength(0);

        // Only references with a non-empty URI are digested and compared; the others get only the
        // log lines.
        boolean hasIdRef = false;
        if (!Util.Empty(uri))
          hasIdRef = true;

        if (hasIdRef) {
          // The algorithm loop has its own counter and length
          ReferenceList algorithmRefs = xmlRef.getAlgorithms();
          // digestAlg keeps the last algorithm visited, or the first one when singleIteration is
          // set. It carries over into the summary line and into later references, and stays null
          // until a reference with a URI is met.
          int algLen = algorithmRefs.size();
          for (int j = 0; j < algLen; j++) {
            digestAlg = (String) algorithmRefs.elementAt(j);
            sb.append(strings[313]).append(j + 1).append("/").append(algLen).append(strings[308]).append(digestAlg);
            verificationLog.append(sb).append("\n");
            sb.setLength(0);
            if (digestAlg.indexOf(strings[306]) > -1) {
            }
            if (singleIteration)
              break;
          }
        }

        sb.append(
            strings[304]).append(hasIdRef).append(strings[317]).append(uri).append(strings[312]).append(digestAlg).
            append(strings[316]).append(isPartialSignature).append(strings[307]).append(signedWholeDoc);
        verificationLog.append(sb).append("\n");
        sb.setLength(0);
        if (hasIdRef) {
          byte[] signedDigest = xmlRef.getDigestValue();

          if (uri.indexOf(strings[310]) == -1) {
          }

          builder = new SignedInfoBuilder(xmlSignedInfo, defaultUri, uri, null);
          baos = new ByteArrayOutputStream();
          result = SignedInfoBuilder.build(builder, objects, baos);
          // The charset name comes from the string table. If the name is not supported, the
          // exception ends the loop through the catch below.
          String xml1 = new String(baos.toByteArray(), strings[303]);

          byte[] digestValue = result.getBytes(); // Calculated digestValue

          hashes.setLength(0);
          hashes.append(strings[319]);
          // The canonical XML goes into the report only when it is non-empty and shorter than 4096
          // characters, which keeps the logs bounded. The fingerprint and the Base64 digest are
          // always included.
          if (!Util.Empty(xml1) && xml1.length() < 4096) {
            hashes.append(xml1);
            hashes.append(strings[319]);
          }
          hashes.append(strings[318]).append(Fingerprint.
                                             fingerprint(digestValue)).append("\n");
          hashes.append(strings[315]).append(
              Base64.
              encode(digestValue)).append(
              "\n");
          String digests = hashes.toString();

          if (!MessageDigest.isEqual(signedDigest, digestValue)) {
            hashes.setLength(0);
            hashes.append(strings[314]).append(uri);
            hashes.append(digests);

            // Add with preceding line breaks for all but the first entry
            if (failedLog.length() > 0)
              failedLog.append("\n");

            failedLog.append(hashes);
          }

          // Append the computed hashes to the main log.
          verificationLog.append(strings[311]).append(digests).append("\n");
        }

        // Under singleIteration only the first reference is verified.
        if (singleIteration)
          break;
      }

    }
    catch (Exception e1) {
      e = e1;
    }
    // signedInfo receives the log gathered up to any failure, and it gets it before buf and before
    // any exception is thrown.
    if (verificationLog.length() > 0 && signedInfo != null)
      signedInfo.append(verificationLog);
    if (failedLog.length() > 0 || e != null) {
      if (buf != null)
        buf.append(failedLog);
      if (e == null) {
        // The newline goes only into the message; buf already received the text without it.
        failedLog.insert(0, "\n");
        ApiXMLException ex = new ApiXMLException(failedLog.toString());
        throw new InvalidXMLSignatureException(strings[309], ex);
      }
      else {
        throw new InvalidXMLSignatureException(strings[309], e);
      }
    }
  }

  /**
   * Calculates the SignedInfo digest value from the object list given and compares it
   * with the one recorded by the builder.
   * @param root Element
   * @param defaultUri String
   * @param objects List
   * @param os OutputStream If not null, receives the canonicalized data
   * @param buf StringBuffer If not null, receives the comparison report
   * @return DigestResult
   */
  @SuppressWarnings("unchecked")
  public static DigestResult computeSignedInfo(Element root, String defaultUri,
                                               List objects, OutputStream os, StringBuffer buf) throws
      ApiXMLException {

    SignedInfoBuilder builder = null;
    ByteArrayOutputStream baos = null;
    DigestResult result = null;

    try {

      builder = new SignedInfoBuilder(root, defaultUri, null);
      baos = new ByteArrayOutputStream();
      result = SignedInfoBuilder.build(builder, objects, baos);
      // os gets the canonical bytes before the comparison, so it is filled even when the digests
      // differ.
      if (os != null) {
        byte[] xml = baos.toByteArray();
        os.write(xml);
      }
      // The reference value is the digest and signature the builder recorded, compared against the
      // digest it just computed.
      DigestResult check = new DigestResult(SignedInfoBuilder.digestValue(builder), SignedInfoBuilder.signatureValue(builder));
      StringBuffer sb = new StringBuffer();

      sb.append(strings[21]).append(getElementName(root)).append(" ");
      sb.append(strings[24]).append(check.toString());

      // A digest mismatch does not throw: the result is returned either way and only the text in
      // buf tells the two apart. The detail lines go in on every mismatch, but on a match only
      // when singleIteration is set.
      if (MessageDigest.isEqual(result.getBytes(), check.getBytes())) {
        sb.append(strings[22]);
        if (singleIteration) {
          sb.append(strings[23]).append("\n");
          sb.append(strings[25]).append(result);
        }
      }
      else {
        sb.append(strings[23]).append("\n");
        sb.append(strings[25]).append(result);
      }
      if (buf != null)
        buf.append(sb);
    }
    catch (Throwable e) {
      // Any Throwable, including errors, is wrapped; by then os may already hold data.
      throw new ApiXMLException(strings[20], e);
    }

    return result;

  }

}
