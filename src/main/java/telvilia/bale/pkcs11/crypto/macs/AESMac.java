/*
 * Supplies the Pkcs11Mac base with the name "MacAES", the AES_MAC mechanism and a MAC length of 8,
 * twice the 4 used by the DES and CAST variants.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class AESMac extends Pkcs11Mac {

    protected static String algorithmName = "MacAES"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.AES_MAC;
    }

    @Override
    protected int getMacLength () {
        return 8;
    }
    
}
