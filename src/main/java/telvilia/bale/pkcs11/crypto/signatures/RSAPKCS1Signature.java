/*
 * Signs and verifies in one shot with the token's RSA PKCS mechanism, sending the whole buffered
 * input at the final call.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RSAPKCS1Signature extends Pkcs11BufferedSignature
{
  protected static String rawRsaAlgorithmName = "RawRSA";
  
  @Override
  protected String getAlgorithmName()
  {
    return rawRsaAlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    return Mechanism.RSA_PKCS;
  }
}
