/*
 * Key generator that runs the token's CAST128_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class CAST128KeyGenerator extends Pkcs11KeyGenerator
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.CAST128_KEY_GEN;
   }
}
