/*
 * Supplies the Pkcs11Mac base with the name "MacIDEA", the IDEA_MAC mechanism and a MAC length of
 * 4, like the DES and CAST variants.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class IDEAMac extends Pkcs11Mac {

    protected static String algorithmName = "MacIDEA"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.IDEA_MAC;
    }

    @Override
    protected int getMacLength () {
        return 4;
    }
}
