/*
 * Derives keys from a base key with the token's MD5_KEY_DERIVATION mechanism; the rest is
 * inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class MD5KeyDerivation extends Pkcs11KeyDerivation
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.MD5_KEY_DERIVATION;
   }
}
