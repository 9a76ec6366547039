package telvilia.bale.pkcs11.crypto.signatures;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.BigIntegers;

/**
 * Converts between the token's DSA/ECDSA signature (r and s of equal length, concatenated) and
 * the DER SEQUENCE { INTEGER r, INTEGER s } used by JCA.
 */
public class DSAUtil
{
	public static byte[] RStoASN1(byte[] rawRS) throws SignatureException
	{
		try {
			int half = rawRS.length / 2;
			return new DERSequence(new ASN1Integer[] {
				new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rawRS, 0, half))),
				new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rawRS, half, rawRS.length)))
			}).getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new SignatureException(e.getMessage());
		}
	}

	/**
	 * partLen is the byte length of each of r and s; 0 means the length of the longer of the two.
	 */
	public static byte[] ASN1toRS(byte[] der, int partLen) throws SignatureException
	{
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(der);
			BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue();
			BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue();
			if (partLen == 0)
				partLen = (Math.max(r.bitLength(), s.bitLength()) + 7) / 8;
			byte[] rs = BigIntegers.asUnsignedByteArray(partLen, r);
			byte[] sBytes = BigIntegers.asUnsignedByteArray(partLen, s);
			rs = Arrays.copyOf(rs, 2 * partLen);
			System.arraycopy(sBytes, 0, rs, partLen, partLen);
			return rs;
		} catch (Exception e) {
			throw new SignatureException(e.getMessage());
		}
	}
}
