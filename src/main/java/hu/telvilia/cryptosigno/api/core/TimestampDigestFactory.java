/*
 * Builds message digests whose algorithm matches the hash algorithm named in the message imprint
 * of a stored timestamp response. create delegates to createDigest, which parses the response
 * bytes on each call, gets a MessageDigest from the configured provider when that name is not
 * empty, and wraps it for XML use. Any failure surfaces as a GeneralSecurityException with the
 * original cause attached.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.objects.A2XmlMessageDigest;
import hu.telvilia.cryptosigno.api.a2.xml.objects.MessageDigestFactory;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import telvilia.tsa.init.TSAModel;

/**
 * Timestamp digest factory.
 */
class TimestampDigestFactory implements MessageDigestFactory {

  /**
   * TSA response as byte array.
   */
  private final byte[] bytes;
  /**
   * Containing context.
   */
  private final A2ApiTimestampImpl owner;

  /**
   * Creates a timestamp digest factory for the given TSA session object.
   * @param owner TSA session
   * @param bytes TSA response
   */
  TimestampDigestFactory(A2ApiTimestampImpl owner, byte[] bytes)
  {
    this.owner = owner;
    this.bytes = bytes;
  }

  public A2XmlMessageDigest create()
    throws GeneralSecurityException
  {
    // createDigest takes its algorithm from the response bytes, not from its argument, so null is
    // passed.
    return createDigest(null);
  }

  public A2XmlMessageDigest createDigest(String paramString)
    throws GeneralSecurityException
  {
    A2XmlMessageDigest localA2XmlMessageDigest = null;
    try {
      // Using the imprint's algorithm makes the digest match the hash the timestamp token covers;
      // any parse failure is caught below.
      String algorithm = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.parse(bytes).getTimeStampToken().getTSTInfo().getMessageImprint().getHashAlgorithm().getName();

      MessageDigest localMessageDigest = null;
      if (!Util.Empty(TSAModel.MESSAGE_DIGEST_PROVIDER))
        localMessageDigest = MessageDigest.getInstance(algorithm, TSAModel.MESSAGE_DIGEST_PROVIDER);
      else
        localMessageDigest = MessageDigest.getInstance(algorithm);
      localA2XmlMessageDigest = new A2XmlMessageDigest(localMessageDigest);
    } catch (Throwable localThrowable) {
      GeneralSecurityException localGeneralSecurityException = new GeneralSecurityException(localThrowable.getMessage());
      // Keeping the cause lets callers see the original error, including unchecked exceptions and
      // errors caught by the Throwable clause.
      localGeneralSecurityException.initCause(localThrowable);
      throw localGeneralSecurityException;
    }

    return localA2XmlMessageDigest;
  }
}
