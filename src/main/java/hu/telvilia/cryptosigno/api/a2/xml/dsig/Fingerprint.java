package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * Shows a digest as colon-separated upper-case hex pairs, as certificate fingerprints are shown.
 */
public final class Fingerprint {

	private Fingerprint() {
	}

	public static String fingerprint(byte[] digest) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			if (i > 0)
				sb.append(':');
			sb.append(String.format("%02X", digest[i] & 0xff));
		}
		return sb.toString();
	}
}
