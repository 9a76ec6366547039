/*
 * Signs and verifies in one shot with the token's ISO 9796 RSA mechanism, buffering input through
 * Pkcs11BufferedSignature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RSAISO9796Signature extends Pkcs11BufferedSignature
{
  protected static String isoAlgorithmName = "RawRSAIso9796";
  
  @Override
  protected String getAlgorithmName()
  {
    return isoAlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    return Mechanism.RSA_9796;
  }
}
