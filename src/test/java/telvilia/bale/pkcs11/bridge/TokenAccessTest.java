/*
 * Opens the PKCS#11 module named by the system property pkcs11.module, picks the slot whose token
 * label equals pkcs11.label, and drives that token directly through the bridge's Session calls.
 * findToken runs once before the tests and leaves the shared token field set. Each test then opens
 * its own read-write session, logs in with pkcs11.pin, makes a session-only AES key and uses it
 * for object search, attribute reads, random bytes, AES-CBC with padding and SHA-256. At the end
 * each test destroys the key, logs out and closes the session.
 */
package telvilia.bale.pkcs11.bridge;

import static org.junit.Assert.*;

import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.bridge.objects.AESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.CharArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.bridge.parameters.InitializationVectorParameters;

/**
 * Raw token access on the SoftHSM test token (scripts/softhsm-token.sh), found by its label.
 */
public class TokenAccessTest {

    /**
     * Set by findToken. When several slots carry the label, the last one in the slot list wins;
     * when none does, the field stays null and the assertion below fails the whole class.
     */
    private static Token token;

    @BeforeClass
    public static void findToken() throws Exception {
        Module module = Module.GetInstance(System.getProperty("pkcs11.module"));
        module.initialize(null);
        for (Slot slot : module.getSlotList(true)) {
            if (System.getProperty("pkcs11.label").equals(slot.getToken().getTokenInfo().getLabel())) {
                token = slot.getToken();
            }
        }
        assertNotNull("no token labelled " + System.getProperty("pkcs11.label"), token);
    }

    /** A read-write session, logged out (another test class may have left the user logged in). */
    private static Session openSession() throws TokenException {
        Session session = token.openSession(true, Token.RW_SESSION, null, null);
        try {
            // Logout throws a PKCS11Exception when no user is logged in, and that is swallowed.
            // Either way the session comes back logged out, so the caller's login never meets a
            // user who is already logged in.
            session.logout();
        } catch (PKCS11Exception notLoggedIn) {
        }
        return session;
    }

    /**
     * Builds a session-object template (CKA_TOKEN false) with the given label and raw value,
     * always extractable. sensitive decides whether the value can be read back later. The bridge
     * object returned by createObject is cast to AESSecretKey.
     */
    private static AESSecretKey createKey(Session session, String label, byte[] value, boolean sensitive) throws TokenException {
        AESSecretKey template = new AESSecretKey();
        template.getToken().setBooleanValue(Boolean.FALSE);
        template.getLabel().setCharArrayValue(label.toCharArray());
        template.getSensitive().setBooleanValue(Boolean.valueOf(sensitive));
        template.getExtractable().setBooleanValue(Boolean.TRUE);
        template.getValue().setByteArrayValue(value);
        return (AESSecretKey) session.createObject(template);
    }

    @Test
    public void createFindReadAndRandom() throws Exception {
        TokenInfo info = token.getTokenInfo();
        assertTrue(info.isLoginRequired() && info.hasRandomNumberGenerator());
        Session session = openSession();
        session.login(Session.UserType.USER, System.getProperty("pkcs11.pin").toCharArray());
        // After a USER login on a read-write session the token must report the read-write user
        // state.
        assertEquals(State.RW_USER_FUNCTIONS, session.getSessionInfo().getState());
        byte[] value = "0123456789abcdef".getBytes("US-ASCII");
        createKey(session, "bridge-test", value, false);

        // The search runs in three steps, init, fetch (at most 10 handles) and final, and in that
        // order. A session cannot start another search until findObjectsFinal ends this one.
        SearchTemplate byLabel = new SearchTemplate();
        CharArrayAttribute label = new CharArrayAttribute(Attribute.LABEL);
        label.setCharArrayValue("bridge-test".toCharArray());
        byLabel.addAttribute(label);
        session.findObjectsInit(byLabel);
        telvilia.bale.pkcs11.bridge.objects.Object[] found = session.findObjects(10);
        session.findObjectsFinal();
        assertEquals(1, found.length);
        AESSecretKey key = (AESSecretKey) found[0];
        assertArrayEquals(value, key.getValue().getByteArrayValue());
        // The template never set CKA_VALUE_LEN. The token derives it from the 16-byte value.
        assertEquals(16L, key.getValueLen().getLongValue().longValue());
        assertFalse(key.getToken().getBooleanValue());
        assertEquals("bridge-test", new String(key.getLabel().getCharArrayValue()));

        byte[] random = session.generateRandom(32);
        assertEquals(32, random.length);
        // Two 32-byte draws must differ, so a generator that returns a fixed block fails here.
        assertFalse(java.util.Arrays.equals(random, session.generateRandom(32)));
        session.destroyObject(key);
        session.logout();
        session.closeSession();
    }

    /** Ciphers and digests run on the token through the JDK wrapper's buffer calls; a sensitive value is not read. */
    @Test
    public void tokenCipherAndDigest() throws Exception {
        Session session = openSession();
        session.login(Session.UserType.USER, System.getProperty("pkcs11.pin").toCharArray());
        AESSecretKey key = createKey(session, "bridge-cipher", new byte[16], true);
        // With CKA_SENSITIVE true, the value attribute reads back flagged sensitive and carries no
        // bytes.
        assertTrue(key.getValue().isSensitive() && key.getValue().getByteArrayValue() == null);
        byte[] data = new byte[3000];
        // The shared Mechanism.AES_CBC_PAD constant is cloned first, so that setting the IV
        // changes only this copy.
        Mechanism cbc = (Mechanism) Mechanism.AES_CBC_PAD.clone();
        cbc.setParameters(new InitializationVectorParameters(new byte[16]));
        session.encryptInit(cbc, key);
        byte[] encrypted = session.encrypt(data);
        // PKCS padding rounds 3000 bytes up to the next multiple of 16: 3000 = 187 × 16 + 8, so 8
        // bytes of padding give 3008.
        assertEquals(3008, encrypted.length);
        session.decryptInit(cbc, key);
        // A multi-part decrypt may hold back the last block until it can strip the padding. Only
        // the sum of the update and final lengths must equal the 3000 input bytes.
        byte[] decrypted = session.decryptUpdate(encrypted);
        byte[] last = session.decryptFinal();
        assertEquals(data.length, decrypted.length + last.length);

        session.digestInit(Mechanism.SHA256);
        session.digestUpdate(data);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), session.digestFinal());
        session.destroyObject(key);
        session.logout();
        session.closeSession();
    }
}
