/*
 * Writes an EntryStore to memory and reads it back with CertificateStore.read. The first test
 * checks that each entry's certificate, names and encodings survive in order, and that an empty
 * store reads back with zero entries. The second test shows that a truncated or altered byte
 * stream fails with InvalidEncryptedContentException rather than loading.
 */
package hu.telvilia.cryptosigno.api.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.AsymmetricCryptoSupport;
import hu.telvilia.cryptosigno.api.CertificateStore;
import hu.telvilia.cryptosigno.api.TestCerts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class EntryStoreTest {

    private static byte[] write(EntryStore store) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.write(out);
        return out.toByteArray();
    }

    @Test
    public void readGivesBackWhatWriteWrote() throws Exception {
        X509Certificate cert = TestCerts.selfSigned(TestCerts.keyPair(), "CN=Entry", 3, new Date(), 1, true);
        EntryStore store = new EntryStore();
        store.addEntry(new CertificateEntry(cert.getEncoded(), new byte[] { 1, 2, 3 }, "first"));
        // A second entry with the same certificate and an empty byte array checks that empty
        // arrays and entry order survive.
        store.addEntry(new CertificateEntry(cert.getEncoded(), new byte[0], "second"));

        CertificateStore read = CertificateStore.read(new ByteArrayInputStream(write(store)));
        assertEquals(2, read.getCount());
        // Entries are compared index by index, so read must keep the written order.
        for (int i = 0; i < 2; i++) {
            hu.telvilia.cryptosigno.api.CertificateEntry a = store.getEntry(i), b = read.getEntry(i);
            assertEquals(a.getCertificate(), b.getCertificate());
            assertEquals(a.getSubjectName(), b.getSubjectName());
            assertArrayEquals(a.getEncoded(), b.getEncoded());
            assertArrayEquals(a.getIssuerBytes(), b.getIssuerBytes());
            assertArrayEquals(a.getSubjectBytes(), b.getSubjectBytes());
        }
        // The certificate is stored twice, and the lookup is expected to return the first entry's
        // id.
        assertEquals("first", read.getCertificateId(cert));

        assertEquals(0, CertificateStore.read(new ByteArrayInputStream(write(new EntryStore()))).getCount());
    }

    @Test
    public void damagedFileIsRefused() throws Exception {
        X509Certificate cert = TestCerts.selfSigned(TestCerts.keyPair(), "CN=Entry", 3, new Date(), 1, true);
        EntryStore store = new EntryStore();
        store.addEntry(new CertificateEntry(cert.getEncoded(), new byte[] { 1 }, "only"));
        byte[] bytes = write(store);
        try {
            // Cutting the last 5 bytes must be detected on read.
            CertificateStore.read(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 5)));
            fail();
        } catch (AsymmetricCryptoSupport.InvalidEncryptedContentException expected) {
        }
        // XOR with 0x55 flips four bits, so the byte always changes.
        bytes[12] ^= 0x55; // inside the certificate
        try {
            CertificateStore.read(new ByteArrayInputStream(bytes));
            fail();
        } catch (AsymmetricCryptoSupport.InvalidEncryptedContentException expected) {
        }
    }
}
