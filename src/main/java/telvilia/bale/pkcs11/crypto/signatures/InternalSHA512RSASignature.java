/*
 * Signs and verifies with the token's SHA-512 RSA PKCS mechanism, using the inherited multi-part
 * path unchanged.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalSHA512RSASignature extends Pkcs11Signature
{
  protected static String sha512RsaAlgorithmName = "SHA512withRSA";
  
  @Override
  protected String getAlgorithmName()
  {
    return sha512RsaAlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    return Mechanism.SHA512_RSA_PKCS;
  }
}
