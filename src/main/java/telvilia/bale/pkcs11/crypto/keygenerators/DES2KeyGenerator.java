/*
 * Key generator that runs the token's DES2_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class DES2KeyGenerator extends Pkcs11KeyGenerator
{

   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.DES2_KEY_GEN;
   }
}
