/*
 * Round-trips random text through CryptoHelper's encrypt3 and decrypt3, keyed by a block taken
 * from a certificate's encoding at a random offset. It then checks that a key differing in one bit
 * fails with BadPaddingException instead of giving back other plaintext.
 */
package hu.telvilia.cryptosigno.app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.TestCerts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class CryptoHelperTest {

    @Test
    public void encryptsWithAKeyBlockOfACertificateAndDecryptsBack() throws Exception {
        KeyPair keys = TestCerts.keyPair();
        X509Certificate cert = TestCerts.issue(keys, "CN=Key Source", 5, null, keys.getPrivate(), true);
        // Whatever offset randomCertOffset picks, the block taken there is 32 bytes long.
        byte[] key = CryptoHelper.extractCertBlock(cert, CryptoHelper.randomCertOffset(cert));
        assertEquals(32, key.length);

        // randomChars gives between 100 and 199 alphanumeric characters, as the two checks below
        // require, and as ASCII each character is one byte.
        byte[] plain = new String(CryptoHelper.randomChars(100, 200)).getBytes("US-ASCII");
        assertTrue(plain.length >= 100 && plain.length < 200);
        assertTrue(new String(plain).matches("[0-9A-Za-z]+"));

        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        CryptoHelper.encrypt3(key, new ByteArrayInputStream(plain), encrypted);
        assertFalse(Arrays.equals(plain, encrypted.toByteArray()));
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        CryptoHelper.decrypt3(key, new ByteArrayInputStream(encrypted.toByteArray()), decrypted);
        assertArrayEquals(plain, decrypted.toByteArray());

        byte[] otherKey = key.clone();
        // Flipping the lowest bit of the first key byte is enough to make decryption fail its
        // padding check.
        otherKey[0] ^= 1;
        try {
            CryptoHelper.decrypt3(otherKey, new ByteArrayInputStream(encrypted.toByteArray()), new ByteArrayOutputStream());
            fail();
        } catch (BadPaddingException expected) {
        }
    }
}
