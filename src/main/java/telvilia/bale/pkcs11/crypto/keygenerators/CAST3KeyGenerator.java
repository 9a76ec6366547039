/*
 * Key generator that runs the token's CAST3_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class CAST3KeyGenerator extends Pkcs11KeyGenerator
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.CAST3_KEY_GEN;
   }
}
