/*
 * Signs and verifies in one shot with the token's RSA X9.31 mechanism, buffering all input until
 * the final call.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RSAX931Signature extends Pkcs11BufferedSignature
{
  protected static String x931AlgorithmName = "RawRSAX931";
  
  @Override
  protected String getAlgorithmName()
  {
    return x931AlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    return Mechanism.RSA_X9_31;
  }
}
