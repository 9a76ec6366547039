/*
 * Key generator that runs the token's DES3_KEY_GEN mechanism; everything else is inherited.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class DESEDEKeyGenerator extends Pkcs11KeyGenerator
{
   @Override
   protected Mechanism getMechanism()
   {
      return Mechanism.DES3_KEY_GEN;
   }
}
