/*
 * Wraps a token's secret-key object as a Java SecretKey whose encoding is the raw bytes of its
 * VALUE attribute, and whose format is reported as "RAW".
 */
package telvilia.bale.pkcs11.crypto.keys;

import javax.crypto.SecretKey;

import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.crypto.TokenManager;

public class Pkcs11SecretKey extends Pkcs11Key implements SecretKey  {

    protected Pkcs11SecretKey(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.SecretKey key)
    {
        super(tokenManager, key);
    }

    public static Pkcs11SecretKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.SecretKey key)
    {
        return new Pkcs11SecretKey(tokenManager, key);
    }
   
	@Override
	public byte[] getEncoded() {
		byte value[] = null;
		
		ByteArrayAttribute val = null;
		// Every failure in this block, including the absent and sensitive checks and a
		// ClassCastException when VALUE is not a byte-array attribute, is caught, so getEncoded
		// returns null instead of throwing.
		try {
			val = (ByteArrayAttribute) ((telvilia.bale.pkcs11.bridge.objects.SecretKey)key).getAttributeTable().get(Attribute.VALUE);
			if (val == null || !val.isPresent()) {
				throw new UnsupportedOperationException("SecretKey Value is not present."); //$NON-NLS-1$
			}
			if (val.isSensitive()) {
				throw new UnsupportedOperationException("SecretKey Value is sensitive."); //$NON-NLS-1$
			}
			value = val.getByteArrayValue();
		} catch (Exception e) { 
			//ignore and return null
		}
		return value;
	}

	@Override
	public String getFormat() {
		return "RAW"; //$NON-NLS-1$
	}
}
