/*
 * Supplies the Pkcs11Mac base with the name "MacDESede", the DES3_MAC mechanism and a MAC length
 * of 4, the same as single DES.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class DESEDEMac extends Pkcs11Mac {

    protected static String algorithmName = "MacDESede"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.DES3_MAC;
    }

    @Override
    protected int getMacLength () {
        return 4;
    }
}
