/*
 * Signs and verifies in one shot with the token's RSA X.509 mechanism, buffering all input until
 * the final call.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RSASignature extends Pkcs11BufferedSignature
{
  protected static String x509AlgorithmName = "RawRSAX509";
  
  @Override
  protected String getAlgorithmName()
  {
    return x509AlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    return Mechanism.RSA_X_509;
  }
}
