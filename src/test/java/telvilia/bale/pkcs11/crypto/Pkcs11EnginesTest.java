package telvilia.bale.pkcs11.crypto;

import static org.junit.Assert.*;

import java.security.Key;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.bridge.objects.AESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.DES3SecretKey;
import telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec;
import telvilia.bale.pkcs11.crypto.keygenerators.Pkcs11KeyGenerationSpec;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * The JCA engines on the SoftHSM test token (scripts/softhsm-token.sh), found by its label.
 */
public class Pkcs11EnginesTest {

    private static Pkcs11Provider provider;
    private static TokenManager tokenManager;
    private static final byte[] DATA = "0123456789abcdef0123456789ABCDEF0123456789abcdef".getBytes();

    @BeforeClass
    public static void openProvider() throws Exception {
        Module module = Module.GetInstance(System.getProperty("pkcs11.module"));
        module.initialize(null);
        Properties props = new Properties();
        for (Slot slot : module.getSlotList(true))
            if (System.getProperty("pkcs11.label").equals(slot.getToken().getTokenInfo().getLabel()))
                props.setProperty("SLOT_ID", Long.toString(slot.getSlotID()));
        props.setProperty("PKCS11_NATIVE_MODULE", System.getProperty("pkcs11.module"));
        props.setProperty("USER_PIN", System.getProperty("pkcs11.pin"));
        provider = new Pkcs11Provider(props);
        tokenManager = provider.getTokenManager();
    }

    private static SecretKey importKey(String algorithm, byte[] value) throws Exception {
        return SecretKeyFactory.getInstance(algorithm, provider).generateSecret(
            new Pkcs11KeySpec(new SecretKeySpec(value, algorithm), tokenManager, null, false, true));
    }

    /** Job 1: secret keys generated on the token and imported into it. */
    @Test
    public void generateAndImportSecretKeys() throws Exception {
        AESSecretKey aesTemplate = new AESSecretKey();
        aesTemplate.getToken().setBooleanValue(Boolean.FALSE);
        aesTemplate.getValueLen().setLongValue(Long.valueOf(16));
        KeyGenerator generator = KeyGenerator.getInstance("AES", provider);
        generator.init(new Pkcs11KeyGenerationSpec(tokenManager, aesTemplate, false, true));
        Pkcs11SecretKey aes = (Pkcs11SecretKey) generator.generateKey();
        assertEquals(16L, ((AESSecretKey) aes.getKeyObject()).getValueLen().getLongValue().longValue());

        DES3SecretKey des3Template = new DES3SecretKey();
        des3Template.getToken().setBooleanValue(Boolean.FALSE);
        generator = KeyGenerator.getInstance("DESede", provider);
        generator.init(new Pkcs11KeyGenerationSpec(tokenManager, des3Template, false, true));
        assertTrue(((Pkcs11SecretKey) generator.generateKey()).getKeyObject() instanceof DES3SecretKey);

        byte[] raw = new byte[24];
        raw[0] = 1;
        SecretKey des3 = importKey("DESede", raw);
        assertTrue(((Pkcs11SecretKey) des3).getKeyObject() instanceof DES3SecretKey);
        assertTrue(((Pkcs11SecretKey) importKey("AES", new byte[32])).getKeyObject() instanceof AESSecretKey);
    }

    /** Job 2: AES and DESede, ECB and CBC, single- and multi-part, as SunJCE on the same key. */
    @Test
    public void blockCiphersMatchSunJCE() throws Exception {
        byte[] raw = "0123456789abcdefFEDCBA98".getBytes();
        for (String alg : new String[] {"AES", "DESede"}) {
            byte[] value = alg.equals("AES") ? java.util.Arrays.copyOf(raw, 16) : raw;
            Key tokenKey = importKey(alg, value);
            Key jdkKey = new SecretKeySpec(value, alg);
            IvParameterSpec iv = new IvParameterSpec(new byte[alg.equals("AES") ? 16 : 8]);
            for (String mode : new String[] {"/ECB/NoPadding", "/CBC/NoPadding", "/CBC/PKCS5Padding"}) {
                IvParameterSpec params = mode.startsWith("/CBC") ? iv : null;
                Cipher jdk = Cipher.getInstance(alg + mode, "SunJCE");
                jdk.init(Cipher.ENCRYPT_MODE, jdkKey, params);
                byte[] expected = jdk.doFinal(DATA);
                Cipher token = Cipher.getInstance(alg + mode, provider);
                token.init(Cipher.ENCRYPT_MODE, tokenKey, params);
                assertArrayEquals(alg + mode, expected, token.doFinal(DATA));
                byte[] first = token.update(DATA, 0, 20);
                byte[] rest = token.doFinal(DATA, 20, DATA.length - 20);
                assertArrayEquals(alg + mode + " multi-part", expected, concat(first, rest));
                token.init(Cipher.DECRYPT_MODE, tokenKey, params);
                assertArrayEquals(alg + mode, DATA, token.doFinal(expected));
            }
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = java.util.Arrays.copyOf(a == null ? new byte[0] : a, (a == null ? 0 : a.length) + b.length);
        System.arraycopy(b, 0, all, all.length - b.length, b.length);
        return all;
    }
}
