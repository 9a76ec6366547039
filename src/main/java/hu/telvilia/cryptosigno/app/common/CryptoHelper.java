/*
 * Static helpers for password-based stream encryption, key byte derivation, random alphanumeric
 * text and key bytes taken from a certificate's encoding. The password methods turn the chars into
 * a 32-byte key with toKeyBytes before passing it to Util.SymmetricCryptoSupport. One SecureRandom
 * and a 62-character alphabet, set up in the static block, serve every random method, and
 * randomCertOffset yields offsets at which the 256-byte read in extractCertBlock stays inside the
 * encoding.
 */
package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.jce.provider.addendum.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Random;
import java.util.Vector;

public final class CryptoHelper {

	private static Vector<Character> alphabet;
	private static      Random        random;

	private static final String encoding=decode("");

	// decodes a scrambled string constant
	private static String decode(String s) {
		char[] cs=s.toCharArray();
		for (int i=0; i<cs.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:		mask = 119;		break;
				case 1:		mask = 118;		break;
				case 2:		mask = 80;		break;
				case 3:		mask = 96;		break;
				default:	mask = 37;		break;
			}
			cs[i] = (char) (cs[i] ^ mask);
		}
		return (new String(cs)).intern();
	}

	public static final void encrypt2(char [] passwor,InputStream in,OutputStream out) throws Exception {
		// 256 bits gives (256+7)/8 = 32 key bytes.
		encrypt3(toKeyBytes(passwor,256),in,out);
	}
	public static final void encrypt3(byte  [] passwor,InputStream in,OutputStream out) throws Exception {
		Util.SymmetricCryptoSupport support = new Util.SymmetricCryptoSupport();
		support.encrypt(passwor,in,out);
	}
	public static final void decrypt2(char [] passwor,InputStream in,OutputStream out) throws Exception {
		decrypt3(toKeyBytes(passwor,256),in,out);
	}
	public static final void decrypt3(byte  [] passwor,InputStream in,OutputStream out) throws Exception {
		Util.SymmetricCryptoSupport support = new Util.SymmetricCryptoSupport();
		support.decrypt(passwor,in,out);
	}

	public static byte [] toKeyBytes(char [] password,int exactByteLength) throws IOException {
		byte [] passBytes = (new String(password)).getBytes(CryptoHelper.encoding);
		// The length rounds bits up to bytes, so 256 gives 32. Password bytes repeat cyclically:
		// bytes p0..p4 fill positions 0-4, then 5-9, and so on. At least one byte is needed
		// because the first step reads passBytes[0].
		byte [] ret = new byte[(exactByteLength+7)/8];
		int j = 0;
		for (int i=0; i<ret.length; i++) {
			ret[i] = passBytes[j];
			if (j==(passBytes.length-1)) j = 0;
			else j++;
		}
		return ret;
	}

	public static char[] randomChars() {
		return randomChars(40);
	}
	public static char[] randomChars(int limit) {
		return randomChars(limit,limit);
	}
	public static char[] randomChars(int minLimit,int maxLimit) {
		// The length is minLimit plus nextInt(maxLimit-minLimit), so 8,12 gives 8 to 11; a
		// maxLimit below minLimit makes nextInt throw IllegalArgumentException.
		int feedLength = minLimit; if (minLimit != maxLimit) feedLength += random.nextInt(maxLimit - minLimit);
		int alphabetSize = alphabet.size();
		char[] ret = new char[feedLength];
		for (int i=0; i<ret.length; i++) {
			int pos = random.nextInt(alphabetSize);
			Character c = alphabet.elementAt(pos);
			ret[i] = c.charValue();
		}
		return ret;
	}


	public static int randomCertOffset(X509Certificate cert) throws CertificateEncodingException {
		int    ret = 48;
		byte []   b=cert.getEncoded(); 	int l=b.length;
		int endx_d=(l - 256);
		// The offset falls in 48..length-257, for example 48..743 for a 1000-byte encoding; an
		// encoding of 304 bytes or fewer makes nextInt throw.
		int endx=endx_d; endx=ret+random.nextInt(endx-ret);	ret=endx;
		return ret;
	}

	public static byte [] extractCertBlock(X509Certificate cert,int offset) throws CertificateEncodingException {
		byte[] feed;		 				int keylength_d=256;
		{
			byte[]   src = cert.getEncoded();
			byte[] parts = new byte[keylength_d];
			for (int i=0; i<keylength_d; i++) parts[i] = src[offset+i];
			feed = new byte[(keylength_d+7)/8];
			// j never wraps here, since only 32 of the 256 copied bytes are used, so the result is
			// the 32 bytes starting at offset; offset+256 must not exceed the encoding length.
			for (int i=0, j=0; i<feed.length; i++) {
				feed[i] = parts[j];
				if (j==(parts.length-1)) j = 0;
				else j++;
			}

		}
		return feed;
	}

	static {
		alphabet = new Vector<Character>();
		for (int i=48; i<58; i++)
			alphabet.addElement(new Character((char) i));
		for (int i=65; i<91; i++)
			alphabet.addElement(new Character((char) i));
		for (int i=97; i<123; i++)
			alphabet.addElement(new Character((char) i));
		random = new SecureRandom();
	}

}
