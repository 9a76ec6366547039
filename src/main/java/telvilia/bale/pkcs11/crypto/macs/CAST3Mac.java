/*
 * Supplies the Pkcs11Mac base with the name "MacCAST3", the CAST3_MAC mechanism and a MAC length
 * of 4, as the other CAST variants do.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class CAST3Mac extends Pkcs11Mac {

    protected static String algorithmName = "MacCAST3"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.CAST3_MAC;
    }

    @Override
    protected int getMacLength () {
        return 4;
    }
}
