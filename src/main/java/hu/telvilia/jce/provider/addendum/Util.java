/*
 * Encrypts and decrypts streams with AES in CBC mode: encrypt writes a fresh random IV ahead of
 * the ciphertext, and decrypt reads it back from the front of its input. Both build the cipher in
 * one helper and pass the data through one loop that feeds 4096-byte chunks to the cipher and ends
 * with doFinal.
 */
package hu.telvilia.jce.provider.addendum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto helpers of the provider addendum.
 */
public class Util {

    private Util() {
    }

    /**
     * Symmetric encryption of streams with the JDK's javax.crypto: AES in CBC mode with PKCS#5
     * padding, keyed by the raw key bytes (16, 24 or 32 of them). The output starts with the
     * 16-byte random IV.
     */
    public static class SymmetricCryptoSupport {

        public SymmetricCryptoSupport() {
        }

        public void encrypt(byte[] key, InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
            byte[] iv = new byte[16];
            // A new IV on each call makes equal plaintexts under one key encrypt differently; it
            // is written unencrypted because decrypt needs it.
            new SecureRandom().nextBytes(iv);
            out.write(iv);
            transfer(cipher(Cipher.ENCRYPT_MODE, key, iv), in, out);
        }

        public void decrypt(byte[] key, InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
            // readNBytes returns fewer than 16 bytes only at end of stream, so a short array means
            // the input cannot even hold the IV.
            byte[] iv = in.readNBytes(16);
            if (iv.length < 16) {
                throw new IOException("encrypted data too short");
            }
            transfer(cipher(Cipher.DECRYPT_MODE, key, iv), in, out);
        }

        private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        }

        private static void transfer(Cipher cipher, InputStream in, OutputStream out)
                throws IOException, GeneralSecurityException {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                byte[] part = cipher.update(buffer, 0, n);
                if (part != null) {
                    out.write(part);
                }
            }
            // doFinal pads on encrypt (20 plaintext bytes give 32 ciphertext bytes, 48 with the
            // IV) and removes the padding on decrypt, throwing when it does not check out.
            out.write(cipher.doFinal());
            out.flush();
        }
    }
}
