/*
 * Supplies the Pkcs11Mac base with the name "MacCAST128", the CAST128_MAC mechanism and a MAC
 * length of 4, the same as the other CAST variants.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class CAST128Mac extends Pkcs11Mac {

    protected static String algorithmName = "MacCAST128"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.CAST128_MAC;
    }

    @Override
    protected int getMacLength () {
        return 4;
    }
}
