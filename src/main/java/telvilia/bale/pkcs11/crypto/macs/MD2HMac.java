/*
 * Supplies the Pkcs11Mac base with the name "HmacMD2", the MD2_HMAC mechanism and a MAC length of
 * 16, the same as the MD5 variant.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class MD2HMac extends Pkcs11Mac {

    protected static String algorithmName = "HmacMD2"; //$NON-NLS-1$

    @Override
    protected String getAlgorithmName () {
        return algorithmName;
    }

    @Override
    protected Mechanism getMechanism () {
        return Mechanism.MD2_HMAC;
    }

    @Override
    protected int getMacLength () {
        return 16;
    }
}
