/*
 * Derives keys from a base key with the token's SHA1_KEY_DERIVATION mechanism; the rest is
 * inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class SHA1KeyDerivation extends Pkcs11KeyDerivation
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.SHA1_KEY_DERIVATION;
   }
}
