/*
 * Key generator that runs the token's CAST_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class CASTKeyGenerator extends Pkcs11KeyGenerator
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.CAST_KEY_GEN;
   }
}
