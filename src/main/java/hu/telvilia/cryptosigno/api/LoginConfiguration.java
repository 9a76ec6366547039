/*
 * Extends the JAAS Configuration with access to the SettingsBase model and with the key constant
 * KEY_MODEL, built once at class load by the decode helper below.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.Configuration;

public abstract class LoginConfiguration extends Configuration {

	public static final String KEY_MODEL = decode("");

	/**
	 * The same SettingsBase type supplies the attempt limit that AbstractLogin.login reads.
	 */
	public abstract SettingsBase getApiModel();

    // reverses the XOR masking of the literal above
    private static String decode(String masked) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
    	
}
