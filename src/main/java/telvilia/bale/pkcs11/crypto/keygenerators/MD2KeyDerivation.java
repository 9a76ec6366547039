/*
 * Derives keys from a base key with the token's MD2_KEY_DERIVATION mechanism; the rest is
 * inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class MD2KeyDerivation extends Pkcs11KeyDerivation
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.MD2_KEY_DERIVATION;
   }
}
