/*
 * Key generator that runs the token's RC2_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RC2KeyGenerator extends Pkcs11KeyGenerator
{

   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.RC2_KEY_GEN;
   }
}
