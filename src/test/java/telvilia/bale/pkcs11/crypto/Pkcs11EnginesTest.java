/*
 * Runs the provider's JCA engines (Cipher, Signature, Mac, KeyAgreement, KeyGenerator, KeyFactory,
 * SecretKeyFactory) on the SoftHSM token and checks each result against the JDK's software
 * providers on the same key material. openProvider runs once. It builds two Pkcs11Provider
 * instances from one Properties set, the second also given an algorithm-properties file, and
 * generates a software RSA pair that later tests import. Keys reach the token in two ways:
 * tokenKey and importKey wrap a JDK key spec in Pkcs11KeySpec for the provider's factories, while
 * tokenObject builds a raw attribute template and creates the object through the shared
 * TokenManager. Two tests force garbage collection and then inspect that manager's session pools.
 */
package telvilia.bale.pkcs11.crypto;

import static org.junit.Assert.*;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.bridge.objects.AESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.BooleanAttribute;
import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.DES3SecretKey;
import telvilia.bale.pkcs11.bridge.objects.LongAttribute;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;
import telvilia.bale.pkcs11.crypto.keyagreements.Pkcs11KeyAgreementSpec;
import telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec;
import telvilia.bale.pkcs11.crypto.keygenerators.Pkcs11KeyGenerationSpec;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;
import telvilia.bale.pkcs11.crypto.signatures.Pkcs11SignatureParameterSpec;

/**
 * The JCA engines on the SoftHSM test token (scripts/softhsm-token.sh), found by its label.
 */
public class Pkcs11EnginesTest {

    /**
     * provider uses the default algorithm configuration. swapped is built from the same properties
     * plus ALGORITHM_PROPERTIES, and the RSA, PSS and DSA signature tests run on both.
     */
    private static Pkcs11Provider provider, swapped;
    /**
     * Every helper shares this manager. Its package-visible sessionPool and rwSessionPool are read
     * directly by the two collection tests.
     */
    private static TokenManager tokenManager;
    /**
     * One 2048-bit software RSA pair serves the whole class. Tests import its specs into the token
     * and check the token's output with the JDK half of the pair.
     */
    private static KeyPair rsa;
    /**
     * 48 bytes, a multiple of both the AES block (16) and the DESede block (8), so the NoPadding
     * modes accept the data whole.
     */
    private static final byte[] DATA = "0123456789abcdef0123456789ABCDEF0123456789abcdef".getBytes();

    @BeforeClass
    public static void openProvider() throws Exception {
        Module module = Module.GetInstance(System.getProperty("pkcs11.module"));
        module.initialize(null);
        Properties props = new Properties();
        // Only a slot whose token label equals pkcs11.label sets SLOT_ID. With several matches the
        // last wins; with none, SLOT_ID is never set.
        for (Slot slot : module.getSlotList(true))
            if (System.getProperty("pkcs11.label").equals(slot.getToken().getTokenInfo().getLabel()))
                props.setProperty("SLOT_ID", Long.toString(slot.getSlotID()));
        props.setProperty("PKCS11_NATIVE_MODULE", System.getProperty("pkcs11.module"));
        props.setProperty("USER_PIN", System.getProperty("pkcs11.pin"));
        provider = new Pkcs11Provider(props);
        tokenManager = provider.getTokenManager();
        // The file is added only after the first provider is built, so only swapped is constructed
        // with it.
        props.setProperty("ALGORITHM_PROPERTIES", "telvilia/bale/pkcs11/crypto/config/default/Pkcs11AlgorithmsSwapped.properties");
        swapped = new Pkcs11Provider(props);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
    }

    /**
     * Imports a JDK key spec as a token key through the given provider factory, with no extra
     * attribute template. isPrivate chooses generatePrivate or generatePublic, so it must agree
     * with the spec's type.
     */
    private static Key tokenKey(KeyFactory factory, java.security.spec.KeySpec spec, boolean isPrivate) throws Exception {
        Pkcs11KeySpec tokenSpec = new Pkcs11KeySpec(spec, tokenManager, null, false, true);
        return isPrivate ? factory.generatePrivate(tokenSpec) : factory.generatePublic(tokenSpec);
    }

    /** A session object made from the given CKA_CLASS, CKA_KEY_TYPE and byte-array attributes (type, value...). */
    private static Key tokenObject(long objectClass, long keyType, java.lang.Object... attributes) throws Exception {
        // The template fills in order: CKA_CLASS and CKA_KEY_TYPE as longs, then the booleans,
        // then each (type, byte[]) pair from the varargs. attributes must therefore have even
        // length, with a Long at each even index and a byte[] at each odd one, or the casts throw.
        SearchTemplate template = new SearchTemplate();
        for (long[] typeValue : new long[][] {{Attribute.CLASS, objectClass}, {Attribute.KEY_TYPE, keyType}}) {
            LongAttribute attribute = new LongAttribute(Long.valueOf(typeValue[0]));
            attribute.setLongValue(Long.valueOf(typeValue[1]));
            template.addAttribute(attribute);
        }
        // Class 2 gets only CKA_TOKEN; every other class also gets CKA_SENSITIVE and CKA_DERIVE.
        // Each boolean is true only for CKA_DERIVE, so the object is a session object, and a
        // non-class-2 object is also readable and may derive keys, which the Diffie-Hellman tests
        // need.
        for (Long type : objectClass == 2 ? new Long[] {Attribute.TOKEN} : new Long[] {Attribute.TOKEN, Attribute.SENSITIVE, 0x10CL}) { // 0x10C: CKA_DERIVE
            BooleanAttribute attribute = new BooleanAttribute(type);
            attribute.setBooleanValue(Boolean.valueOf(type == 0x10CL));
            template.addAttribute(attribute);
        }
        for (int i = 0; i < attributes.length; i += 2) {
            ByteArrayAttribute attribute = new ByteArrayAttribute((Long) attributes[i]);
            attribute.setByteArrayValue((byte[]) attributes[i + 1]);
            template.addAttribute(attribute);
        }
        // The read-write session is authorised before createObject. Pkcs11Key.Create then wraps
        // the created bridge key as a JCA key bound to the manager.
        Session session = tokenManager.getSession(true);
        tokenManager.makeAuthorizedSession(session, null);
        return Pkcs11Key.Create(tokenManager, (telvilia.bale.pkcs11.bridge.objects.Key) session.createObject(template));
    }

    /**
     * Returns the plain big-endian magnitude with no sign byte. For example, 255 is {0x00, 0xFF}
     * from BigInteger.toByteArray but {0xFF} here. This is the form the helpers pass as primes,
     * bases and key values.
     */
    private static byte[] unsigned(java.math.BigInteger value) {
        return org.bouncycastle.util.BigIntegers.asUnsignedByteArray(value);
    }

    /**
     * The algorithm name picks both the provider's SecretKeyFactory and the JDK key spec.
     * generateAndImportSecretKeys checks that it also decides the class of the resulting token
     * object.
     */
    private static SecretKey importKey(String algorithm, byte[] value) throws Exception {
        return SecretKeyFactory.getInstance(algorithm, provider).generateSecret(
            new Pkcs11KeySpec(new SecretKeySpec(value, algorithm), tokenManager, null, false, true));
    }

    /** A session key from a key factory holds its session; collected, the key hands it back to the pool once. */
    @Test
    public void collectedFactoryKeysHandTheirSessionsBackOnce() throws Exception {
        // Both keys are dropped at once, so the sessions they hold are reachable only through
        // unreachable key objects.
        importKey("AES", new byte[16]);
        tokenKey(KeyFactory.getInstance("RSA", provider),
            KeyFactory.getInstance("RSA").getKeySpec(rsa.getPublic(), RSAPublicKeySpec.class), false);
        // These rounds only request collection and finalization. The pool check below runs whether
        // or not the keys were reclaimed.
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
        // Both pools are merged into one list. A session handed back twice would appear twice,
        // making the HashSet smaller than the list.
        java.util.List<Object> pooled = new java.util.ArrayList<Object>(tokenManager.sessionPool);
        pooled.addAll(tokenManager.rwSessionPool);
        assertEquals(pooled.size(), new java.util.HashSet<Object>(pooled).size());
    }

    /** Secret keys generated on the token and imported into it. */
    @Test
    public void generateAndImportSecretKeys() throws Exception {
        // The session-only AES template sets just the length. The generated key must report
        // CKA_VALUE_LEN 16 when read back.
        AESSecretKey aesTemplate = new AESSecretKey();
        aesTemplate.getToken().setBooleanValue(Boolean.FALSE);
        aesTemplate.getValueLen().setLongValue(Long.valueOf(16));
        KeyGenerator generator = KeyGenerator.getInstance("AES", provider);
        generator.init(new Pkcs11KeyGenerationSpec(tokenManager, aesTemplate, false, true));
        Pkcs11SecretKey aes = (Pkcs11SecretKey) generator.generateKey();
        assertEquals(16L, ((AESSecretKey) aes.getKeyObject()).getValueLen().getLongValue().longValue());

        // The DESede template sets no length. The test checks only that the generated object is a
        // DES3SecretKey.
        DES3SecretKey des3Template = new DES3SecretKey();
        des3Template.getToken().setBooleanValue(Boolean.FALSE);
        generator = KeyGenerator.getInstance("DESede", provider);
        generator.init(new Pkcs11KeyGenerationSpec(tokenManager, des3Template, false, true));
        assertTrue(((Pkcs11SecretKey) generator.generateKey()).getKeyObject() instanceof DES3SecretKey);

        // A 24-byte value imported through the DESede factory must become a DES3SecretKey object,
        // and 32 bytes through AES an AESSecretKey.
        byte[] raw = new byte[24];
        raw[0] = 1;
        SecretKey des3 = importKey("DESede", raw);
        assertTrue(((Pkcs11SecretKey) des3).getKeyObject() instanceof DES3SecretKey);
        assertTrue(((Pkcs11SecretKey) importKey("AES", new byte[32])).getKeyObject() instanceof AESSecretKey);
    }

    /** AES and DESede, ECB and CBC, single- and multi-part, as SunJCE on the same key. */
    @Test
    public void blockCiphersMatchSunJCE() throws Exception {
        // 24 bytes form a full DESede key; copyOf cuts the first 16 for AES.
        byte[] raw = "0123456789abcdefFEDCBA98".getBytes();
        for (String alg : new String[] {"AES", "DESede"}) {
            byte[] value = alg.equals("AES") ? java.util.Arrays.copyOf(raw, 16) : raw;
            Key tokenKey = importKey(alg, value);
            Key jdkKey = new SecretKeySpec(value, alg);
            // The IV length follows the block size, 16 for AES and 8 for DESede. ECB gets null
            // parameters below.
            IvParameterSpec iv = new IvParameterSpec(new byte[alg.equals("AES") ? 16 : 8]);
            for (String mode : new String[] {"/ECB/NoPadding", "/CBC/NoPadding", "/CBC/PKCS5Padding"}) {
                IvParameterSpec params = mode.startsWith("/CBC") ? iv : null;
                // SunJCE is named explicitly, so the expected bytes come from the software
                // provider and not from the first provider that offers the transformation.
                Cipher jdk = Cipher.getInstance(alg + mode, "SunJCE");
                jdk.init(Cipher.ENCRYPT_MODE, jdkKey, params);
                byte[] expected = jdk.doFinal(DATA);
                Cipher token = Cipher.getInstance(alg + mode, provider);
                token.init(Cipher.ENCRYPT_MODE, tokenKey, params);
                assertArrayEquals(alg + mode, expected, token.doFinal(DATA));
                // For 48 input bytes the token cipher must report 64 for AES and 63 for DESede, in
                // every mode, NoPadding included.
                assertEquals(alg + mode, DATA.length + (alg.equals("AES") ? 16 : 15), token.getOutputSize(DATA.length));
                // Splitting at 20 bytes, which is not a block boundary for either cipher, makes
                // the engine carry a partial block from update to doFinal. The joined parts must
                // still equal the single-call ciphertext.
                byte[] first = token.update(DATA, 0, 20);
                byte[] rest = token.doFinal(DATA, 20, DATA.length - 20);
                assertArrayEquals(alg + mode + " multi-part", expected, concat(first, rest));
                // The same cipher is re-initialised for decryption with the same key and IV. The
                // JDK's ciphertext must then give DATA back.
                token.init(Cipher.DECRYPT_MODE, tokenKey, params);
                assertArrayEquals(alg + mode, DATA, token.doFinal(expected));
            }
        }
    }

    /** A cipher initialised again before any use runs the second operation. */
    @Test
    public void blockCipherInitialisedTwiceBeforeUse() throws Exception {
        Cipher jdk = Cipher.getInstance("AES/ECB/NoPadding", "SunJCE");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        byte[] encrypted = jdk.doFinal(DATA);
        Key tokenKey = importKey("AES", new byte[16]);
        Cipher token = Cipher.getInstance("AES/ECB/NoPadding", provider);
        // An encrypt init is followed at once by a decrypt init. If the first operation were still
        // in force, doFinal would encrypt the ciphertext again and not return DATA.
        token.init(Cipher.ENCRYPT_MODE, tokenKey);
        token.init(Cipher.DECRYPT_MODE, tokenKey);
        assertArrayEquals(DATA, token.doFinal(encrypted));
    }

    /** RSA key pair imported, PKCS#1 and OAEP both ways with the JDK, public key exported. */
    @Test
    public void rsaCipher() throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA", provider);
        KeyFactory jdkFactory = KeyFactory.getInstance("RSA");
        // The private key is imported from the CRT spec, and the public key from modulus and
        // exponent.
        Key tokenPrivate = tokenKey(factory, jdkFactory.getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), true);
        Key tokenPublic = tokenKey(factory, jdkFactory.getKeySpec(rsa.getPublic(), RSAPublicKeySpec.class), false);
        for (String padding : new String[] {"RSA/ECB/PKCS1Padding", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"}) {
            Cipher token = Cipher.getInstance(padding, provider);
            Cipher jdk = Cipher.getInstance(padding);
            // Each padding is run both ways: the token encrypts and the JDK decrypts, then the JDK
            // encrypts and the token decrypts.
            token.init(Cipher.ENCRYPT_MODE, tokenPublic);
            jdk.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            assertArrayEquals(padding, DATA, jdk.doFinal(token.doFinal(DATA)));
            jdk.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
            token.init(Cipher.DECRYPT_MODE, tokenPrivate);
            byte[] encrypted = jdk.doFinal(DATA);
            // RSA works on the whole block, so the first 10 ciphertext bytes given to update
            // produce no output. The remaining bytes at doFinal complete the block.
            assertEquals(0, token.update(encrypted, 0, 10, new byte[256], 0));
            assertArrayEquals(padding, DATA, token.doFinal(encrypted, 10, encrypted.length - 10));
        }
        assertEquals(jdkFactory.getKeySpec(rsa.getPublic(), RSAPublicKeySpec.class).getModulus(),
            factory.getKeySpec(tokenPublic, RSAPublicKeySpec.class).getModulus());
        // Builds a template with CKA_SENSITIVE false and CKA_EXTRACTABLE true (each boolean is
        // true only for 0x162). The private key's parts stay readable, so getKeySpec can rebuild
        // the JDK's PKCS#8 encoding byte for byte.
        SearchTemplate exportable = new SearchTemplate();
        for (Long type : new Long[] {Attribute.SENSITIVE, 0x162L}) { // 0x162: CKA_EXTRACTABLE
            BooleanAttribute attribute = new BooleanAttribute(type);
            attribute.setBooleanValue(Boolean.valueOf(type == 0x162L));
            exportable.addAttribute(attribute);
        }
        Key plain = factory.generatePrivate(new Pkcs11KeySpec(
            jdkFactory.getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), tokenManager, exportable, false, true));
        assertArrayEquals(rsa.getPrivate().getEncoded(),
            factory.getKeySpec(plain, java.security.spec.PKCS8EncodedKeySpec.class).getEncoded());
        // The same export check, this time importing from the PKCS#8 encoding instead of the CRT
        // spec.
        plain = factory.generatePrivate(new Pkcs11KeySpec(
            new java.security.spec.PKCS8EncodedKeySpec(rsa.getPrivate().getEncoded()), tokenManager, exportable, false, true));
        assertArrayEquals("from PKCS#8", rsa.getPrivate().getEncoded(),
            factory.getKeySpec(plain, java.security.spec.PKCS8EncodedKeySpec.class).getEncoded());
    }

    /**
     * Signs DATA on provider p (the optional spec is set after initSign) and verifies with the JDK
     * algorithm jdkName (jdkSpec is set before initVerify). Each verify resets its Signature, so
     * the following 5-byte update starts a new message and must fail against the 48-byte
     * signature. When tokenPublic is given, the same pair of checks runs on p as well.
     */
    private static void signAndVerify(java.security.Provider p, String name, AlgorithmParameterSpec spec, Key tokenPrivate,
            Key tokenPublic, String jdkName, AlgorithmParameterSpec jdkSpec, PublicKey jdkPublic) throws Exception {
        Signature token = Signature.getInstance(name, p);
        token.initSign((PrivateKey) tokenPrivate);
        if (spec != null)
            token.setParameter(spec);
        token.update(DATA);
        byte[] signature = token.sign();
        Signature jdk = Signature.getInstance(jdkName);
        if (jdkSpec != null)
            jdk.setParameter(jdkSpec);
        jdk.initVerify(jdkPublic);
        jdk.update(DATA);
        assertTrue(p.getName() + " " + name, jdk.verify(signature));
        jdk.update(DATA, 1, 5);
        assertFalse(name, jdk.verify(signature));
        if (tokenPublic != null) {
            token.initVerify((PublicKey) tokenPublic);
            token.update(DATA);
            assertTrue(name, token.verify(signature));
            token.update(DATA, 1, 5);
            assertFalse(name, token.verify(signature));
        }
    }

    /** RSA (token and software hashing), RSA-PSS, DSA and ECDSA signatures verify with the JDK. */
    @Test
    public void signatures() throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA", provider);
        KeyFactory jdkFactory = KeyFactory.getInstance("RSA");
        Key tokenPrivate = tokenKey(factory, jdkFactory.getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), true);
        Key tokenPublic = tokenKey(factory, jdkFactory.getKeySpec(rsa.getPublic(), RSAPublicKeySpec.class), false);
        // Every hash and the PSS case run on both providers with the same imported RSA keys.
        for (java.security.Provider p : new java.security.Provider[] {provider, swapped}) {
            for (String hash : new String[] {"SHA1", "SHA256", "SHA384", "SHA512"})
                signAndVerify(p, hash + "withRSA", null, tokenPrivate, tokenPublic, hash + "withRSA", null, rsa.getPublic());
            // Both sides use SHA-256 and a 32-byte salt. The JDK side adds MGF1 with SHA-256 and
            // trailer field 1; a mismatch in any of these fails verification.
            signAndVerify(p, "SHA256withRSAPSS",
                new Pkcs11SignatureParameterSpec(new RSAPkcsPssParameters(Mechanism.SHA256, 2L, 32L)), tokenPrivate, tokenPublic,
                "RSASSA-PSS", new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1), rsa.getPublic());
        }

        // A 1024-bit software DSA pair, of which only the private half is imported. tokenPublic is
        // null, so verification is by the JDK only.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair dsa = generator.generateKeyPair();
        Key dsaPrivate = tokenKey(KeyFactory.getInstance("DSA", provider),
            KeyFactory.getInstance("DSA").getKeySpec(dsa.getPrivate(), DSAPrivateKeySpec.class), true);
        // The token's plain "DSA" signature must verify as the JDK's SHA1withDSA.
        signAndVerify(provider, "DSA", null, dsaPrivate, null, "SHA1withDSA", null, dsa.getPublic());
        signAndVerify(swapped, "DSA", null, dsaPrivate, null, "SHA1withDSA", null, dsa.getPublic());

        generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
        KeyPair ec = generator.generateKeyPair();
        // The EC private key goes in as a raw object: curve parameters in ECDSA_PARAMS and the
        // private scalar S as VALUE. The parameter bytes must describe the curve the JDK
        // generated, or the JDK verification fails.
        Key ecPrivate = tokenObject(3, 3, Attribute.ECDSA_PARAMS, new byte[] {6, 8, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 3, 1, 7},
            Attribute.VALUE, unsigned(((ECPrivateKey) ec.getPrivate()).getS()));
        signAndVerify(provider, "SHA256withECDSA", null, ecPrivate, null, "SHA256withECDSA", null, ec.getPublic());
        // The token's plain "ECDSA" signature must verify as the JDK's SHA1withECDSA.
        signAndVerify(provider, "ECDSA", null, ecPrivate, null, "SHA1withECDSA", null, ec.getPublic());
    }

    /** initSign twice with the token key, then sign: the second init replaces the first operation. */
    @Test
    public void signatureInitialisedTwice() throws Exception {
        Key tokenPrivate = tokenKey(KeyFactory.getInstance("RSA", provider),
            KeyFactory.getInstance("RSA").getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), true);
        Signature token = Signature.getInstance("SHA256withRSA", provider);
        token.initSign((PrivateKey) tokenPrivate);
        // The second initSign must replace the first operation, so exactly one SHA256withRSA
        // signature over DATA comes out.
        token.initSign((PrivateKey) tokenPrivate);
        token.update(DATA);
        Signature jdk = Signature.getInstance("SHA256withRSA");
        jdk.initVerify(rsa.getPublic());
        jdk.update(DATA);
        assertTrue(jdk.verify(token.sign()));
    }

    /** A Signature and a Mac dropped with their token operation open: once collected, every pooled session takes a new one. */
    @Test
    public void collectedEnginesPoolNoSessionWithOpenOperation() throws Exception {
        Key tokenPrivate = tokenKey(KeyFactory.getInstance("RSA", provider),
            KeyFactory.getInstance("RSA").getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), true);
        // Both engines are initialised and dropped unreferenced, so their token operations stay
        // open in the sessions they hold.
        Signature.getInstance("SHA256withRSA", provider).initSign((PrivateKey) tokenPrivate);
        Mac.getInstance("HmacSHA256", provider).init(tokenObject(4, 0x10, Attribute.VALUE, new byte[32]));
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
        // held keeps every new Signature reachable, so none of them hands its session back, and
        // each initSign must take a different session.
        java.util.List<Signature> held = new java.util.ArrayList<Signature>();
        // Counts from the pool size down to 0 inclusive, so there are size + 1 inits; for example,
        // 3 pooled sessions give 4. Every pooled session is taken, plus at least one more. An init
        // on a session whose old operation were still open would throw and fail the test.
        for (int i = tokenManager.sessionPool.size(); i >= 0; i--) {
            Signature signature = Signature.getInstance("SHA256withRSA", provider);
            signature.initSign((PrivateKey) tokenPrivate);
            held.add(signature);
        }
    }

    /** HMAC on a token key gives the JDK's HMAC. */
    @Test
    public void hmacMatchesJdk() throws Exception {
        byte[] value = "a generic secret of 32 bytes....".getBytes();
        // The token object holds the same 32 bytes the JDK gets in its SecretKeySpec.
        Key key = tokenObject(4, 0x10, Attribute.VALUE, value); // CKO_SECRET_KEY, CKK_GENERIC_SECRET
        for (String name : new String[] {"HmacSHA1", "HmacSHA256"}) {
            Mac token = Mac.getInstance(name, provider);
            token.init(key);
            // The token sees the first 7 bytes, then the other 41 at doFinal. The JDK sees all 48
            // in one call, so both must split the input the same way to agree.
            token.update(DATA, 0, 7);
            Mac jdk = Mac.getInstance(name, "SunJCE");
            jdk.init(new SecretKeySpec(value, name));
            assertArrayEquals(name, jdk.doFinal(DATA), token.doFinal(java.util.Arrays.copyOfRange(DATA, 7, DATA.length)));
        }
    }

    /** HMAC after a second init, over one array refilled between two updates, gives the JDK's HMAC. */
    @Test
    public void hmacInitialisedTwiceOverRefilledArray() throws Exception {
        byte[] value = "a generic secret of 32 bytes....".getBytes();
        Key key = tokenObject(4, 0x10, Attribute.VALUE, value); // CKO_SECRET_KEY, CKK_GENERIC_SECRET
        Mac token = Mac.getInstance("HmacSHA256", provider);
        token.init(key);
        token.init(key);
        // chunk first holds bytes 0 to 15. After the first update, the same array is overwritten
        // with bytes 16 to 31. The result must equal the HMAC over the first 32 bytes, so the
        // first update's bytes must be taken at update time and not read later from the array.
        byte[] chunk = java.util.Arrays.copyOf(DATA, 16);
        token.update(chunk);
        System.arraycopy(DATA, 16, chunk, 0, 16);
        token.update(chunk);
        Mac jdk = Mac.getInstance("HmacSHA256", "SunJCE");
        jdk.init(new SecretKeySpec(value, "HmacSHA256"));
        assertArrayEquals(jdk.doFinal(java.util.Arrays.copyOf(DATA, 32)), token.doFinal());
    }

    /** A readable generic-secret template of the given length for the derived key, a session or a token object. */
    private static telvilia.bale.pkcs11.bridge.objects.SecretKey genericSecretTemplate(int length, boolean onToken) {
        // A generic-secret template, not sensitive and extractable so the derived secret can be
        // read back, placed on the token or kept in the session as onToken says. CKA_VALUE_LEN is
        // set to length through the attribute table.
        telvilia.bale.pkcs11.bridge.objects.SecretKey template = new telvilia.bale.pkcs11.bridge.objects.SecretKey();
        template.getKeyType().setLongValue(Long.valueOf(0x10L)); // CKK_GENERIC_SECRET
        template.getToken().setBooleanValue(Boolean.valueOf(onToken));
        template.getSensitive().setBooleanValue(Boolean.FALSE);
        template.getExtractable().setBooleanValue(Boolean.TRUE);
        ((LongAttribute) template.getAttributeTable().get(Attribute.VALUE_LEN)).setLongValue(Long.valueOf(length));
        return template;
    }

    /** Diffie-Hellman on the token gives the JDK's secret on the peer side. */
    @Test
    public void diffieHellmanMatchesJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(2048);
        KeyPair own = generator.generateKeyPair();
        DHParameterSpec params = ((DHPublicKey) own.getPublic()).getParams();
        // The generator is re-initialised with own's parameters, so the peer shares p and g, which
        // the token objects below need.
        generator.initialize(params);
        KeyPair peer = generator.generateKeyPair();
        byte[] p = unsigned(params.getP()), g = unsigned(params.getG());
        // Own private and peer public become raw token objects with the same p and g.
        Key tokenOwn = tokenObject(3, 2, Attribute.PRIME, p, Attribute.BASE, g, Attribute.VALUE, unsigned(((DHPrivateKey) own.getPrivate()).getX()));
        Key tokenPeer = tokenObject(2, 2, Attribute.PRIME, p, Attribute.BASE, g, Attribute.VALUE, unsigned(((DHPublicKey) peer.getPublic()).getY()));
        KeyAgreement token = KeyAgreement.getInstance("DiffieHellman", provider);
        // The derived secret is p.length bytes long, for example 256 for a 2048-bit prime.
        token.init(tokenOwn, new Pkcs11KeyAgreementSpec(tokenManager, genericSecretTemplate(p.length, false), false, true));
        token.doPhase(tokenPeer, true);
        KeyAgreement jdk = KeyAgreement.getInstance("DiffieHellman");
        jdk.init(peer.getPrivate());
        jdk.doPhase(own.getPublic(), true);
        byte[] secret = jdk.generateSecret();
        // Both secrets are compared as unsigned integers, so a leading zero byte present on only
        // one side does not make them differ.
        assertEquals(new java.math.BigInteger(1, secret), new java.math.BigInteger(1, token.generateSecret()));
    }

    /** After one init, a second doPhase with token-resident derived keys agrees with the second peer. */
    @Test
    public void diffieHellmanSecondPeerAfterOneInit() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(2048);
        KeyPair own = generator.generateKeyPair();
        DHParameterSpec params = ((DHPublicKey) own.getPublic()).getParams();
        generator.initialize(params);
        byte[] p = unsigned(params.getP()), g = unsigned(params.getG());
        Key tokenOwn = tokenObject(3, 2, Attribute.PRIME, p, Attribute.BASE, g, Attribute.VALUE, unsigned(((DHPrivateKey) own.getPrivate()).getX()));
        KeyAgreement token = KeyAgreement.getInstance("DiffieHellman", provider);
        // With onToken true, each derived key is a token object. A single init must then serve two
        // doPhase rounds.
        token.init(tokenOwn, new Pkcs11KeyAgreementSpec(tokenManager, genericSecretTemplate(p.length, true), false, true));
        for (int i = 1; i <= 2; i++) {
            KeyPair peer = generator.generateKeyPair();
            // Each round uses a fresh peer with the same p and g. The secret taken after each
            // doPhase must match that peer's JDK result.
            token.doPhase(tokenObject(2, 2, Attribute.PRIME, p, Attribute.BASE, g, Attribute.VALUE, unsigned(((DHPublicKey) peer.getPublic()).getY())), true);
            KeyAgreement jdk = KeyAgreement.getInstance("DiffieHellman");
            jdk.init(peer.getPrivate());
            jdk.doPhase(own.getPublic(), true);
            assertEquals("peer " + i, new java.math.BigInteger(1, jdk.generateSecret()), new java.math.BigInteger(1, token.generateSecret()));
        }
    }

    /** With plain JDK keys the engines hand on to the software providers. */
    @Test
    public void softwareDelegation() throws Exception {
        SecretKeySpec aes = new SecretKeySpec(new byte[16], "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        // The key is a plain SecretKeySpec, not a Pkcs11 key, so the output must equal SunJCE's.
        Cipher token = Cipher.getInstance("AES/CBC/PKCS5Padding", provider);
        token.init(Cipher.ENCRYPT_MODE, aes, iv);
        Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        jdk.init(Cipher.ENCRYPT_MODE, aes, iv);
        assertArrayEquals(jdk.doFinal(DATA), token.doFinal(DATA));

        Mac mac = Mac.getInstance("HmacSHA256", provider);
        mac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
        Mac jdkMac = Mac.getInstance("HmacSHA256", "SunJCE");
        jdkMac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
        assertArrayEquals(jdkMac.doFinal(DATA), mac.doFinal(DATA));

        // Software RSA and EC keys are passed as tokenPrivate and tokenPublic as well, so signing
        // and verifying on the provider both run with non-token keys.
        signAndVerify(provider, "SHA256withRSA", null, rsa.getPrivate(), rsa.getPublic(), "SHA256withRSA", null, rsa.getPublic());
        KeyPair ec = KeyPairGenerator.getInstance("EC").generateKeyPair();
        signAndVerify(provider, "SHA384withECDSA", null, ec.getPrivate(), ec.getPublic(), "SHA384withECDSA", null, ec.getPublic());
        // A plain RSAPublicKeySpec with no Pkcs11KeySpec wrapper must give a key equal to the
        // JDK's own public key.
        assertEquals(rsa.getPublic(), KeyFactory.getInstance("RSA", provider).generatePublic(
            KeyFactory.getInstance("RSA").getKeySpec(rsa.getPublic(), RSAPublicKeySpec.class)));
    }

    /** SoftHSM has no IDEA, MD2 or RIPEMD: the engines are there, init with a token key reports it. */
    @Test
    public void mechanismsTheTokenLacks() throws Exception {
        try {
            // The IDEA engine exists, but an AES token key is refused, with a message naming
            // IDEASecretKey.
            Cipher.getInstance("IDEA/CBC/NoPadding", provider).init(Cipher.ENCRYPT_MODE, importKey("AES", new byte[16]));
            fail("IDEA with an AES key");
        } catch (java.security.InvalidKeyException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("IDEASecretKey"));
        }
        try {
            // HmacMD2 with a generic-secret token object reaches the token, which lacks the
            // mechanism. CKR_MECHANISM_INVALID comes back inside an InvalidKeyException.
            Mac.getInstance("HmacMD2", provider).init(tokenObject(4, 0x10, Attribute.VALUE, new byte[16]));
            fail("HmacMD2 on SoftHSM");
        } catch (java.security.InvalidKeyException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CKR_MECHANISM_INVALID"));
        }
        Key rsaKey = tokenKey(KeyFactory.getInstance("RSA", provider),
            KeyFactory.getInstance("RSA").getKeySpec(rsa.getPrivate(), RSAPrivateCrtKeySpec.class), true);
        try {
            // On the swapped provider, RIPEMD160withRSA initSign with the token RSA key must
            // likewise report CKR_MECHANISM_INVALID.
            Signature.getInstance("RIPEMD160withRSA", swapped).initSign((PrivateKey) rsaKey);
            fail("RIPEMD160withRSA on SoftHSM");
        } catch (java.security.InvalidKeyException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CKR_MECHANISM_INVALID"));
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // A null a counts as empty, since Cipher.update may return null when it produces no
        // output. b must not be null, and its bytes are placed after a's.
        byte[] all = java.util.Arrays.copyOf(a == null ? new byte[0] : a, (a == null ? 0 : a.length) + b.length);
        System.arraycopy(b, 0, all, all.length - b.length, b.length);
        return all;
    }
}
