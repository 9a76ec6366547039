/*
 * Checks the provider against the test token: its registration and info text, the token key store
 * (import, read-back, copy, delete and unique aliases for a reused label), a token key with no ID
 * getting a chain, delegation settings overridden by constructor arguments, and logout and
 * wrong-PIN login. Most tests share the one provider that TestToken installs per JVM, so a logout
 * in one test affects the login state seen by later ones. Aliases and names carry a
 * System.nanoTime suffix, so entries from earlier runs on the same token do not collide with new
 * ones.
 */
package telvilia.bale.pkcs11.crypto;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** The provider, its key store, delegation settings and login on the SoftHSM token. */
public class Pkcs11ProviderTest {

	@Test
	public void installsWithNameVersionAndInfo() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		assertSame(provider, Security.getProvider(provider.getName()));
		assertTrue(provider.getName().startsWith("PolysysPkcs11-"));
		// The version is compared exactly, with a zero delta.
		assertEquals(3.3d, provider.getVersion(), 0d);
		assertTrue(provider.getInfo(), provider.getInfo().contains(System.getProperty("pkcs11.module")));
		// The info text must start with the fixed base text followed by the slot description, and
		// it must contain the module path from the pkcs11.module property.
		assertTrue(provider.getInfo(), provider.getInfo().startsWith(Pkcs11Provider.PROVIDER_INFO_BASE + "slot \"SoftHSM"));
	}

	@Test
	public void keyStoreImportsListsReadsAndDeletes() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		// This hex suffix goes into every alias and subject name in this test, so each run uses
		// fresh names.
		String id = Long.toHexString(System.nanoTime());
		KeyPair ca = TestToken.RsaKeyPair(), signer = TestToken.RsaKeyPair();
		X509Certificate caCert = TestToken.Certificate("CN=CA " + id, ca.getPublic(), "CN=CA " + id, ca.getPrivate());
		X509Certificate leaf = TestToken.Certificate("CN=Signer " + id, signer.getPublic(), "CN=CA " + id, ca.getPrivate());
		// This certificate is self-signed with the CA's key under a different subject, so it is a
		// separate trusted entry that carries no private key.
		X509Certificate trusted = TestToken.Certificate("CN=Root " + id, ca.getPublic(), "CN=Root " + id, ca.getPrivate());

		KeyStore ks = KeyStore.getInstance(Pkcs11TokenKeyStore.KEYSTORE_TYPE, provider);
		// The load stream holds the provider's name in UTF-8 and the password is the user PIN;
		// logoutAndWrongPin shows that a bad PIN here ends in a Pkcs11ProviderException.
		ks.load(new ByteArrayInputStream(provider.getName().getBytes("UTF-8")), System.getProperty("pkcs11.pin").toCharArray());
		ks.setKeyEntry("key " + id, signer.getPrivate(), null, new Certificate[] { leaf, caCert });
		ks.setCertificateEntry("root " + id, trusted);

		// A new key store from the provider reads the entries back, so the asserts check what the
		// token holds, not the ks instance.
		KeyStore reread = provider.getKeyStore();
		List aliases = Collections.list(reread.aliases());
		assertTrue(aliases.toString(), aliases.contains("key " + id) && aliases.contains("root " + id));
		Key key = reread.getKey("key " + id, null);
		// The returned key is a different object, so only the RSA modulus both keys share is
		// compared.
		assertEquals(((RSAPrivateKey) signer.getPrivate()).getModulus(), ((RSAPrivateKey) key).getModulus());
		assertEquals(leaf, reread.getCertificate("key " + id));
		assertArrayEquals(new Certificate[] { leaf, caCert }, reread.getCertificateChain("key " + id));
		assertEquals("root " + id, reread.getCertificateAlias(trusted));
		assertTrue(reread.isCertificateEntry("root " + id));

		// a token key stored under another alias is copied with the alias as its label
		reread.setKeyEntry("copy " + id, key, null, new Certificate[] { leaf });
		assertTrue(Collections.list(provider.getKeyStore().aliases()).contains("copy " + id));

		reread.deleteEntry("key " + id);
		reread.deleteEntry("root " + id);
		reread.deleteEntry("copy " + id);
		assertFalse(Collections.list(provider.getKeyStore().aliases()).contains("key " + id));
	}

	@Test
	public void secondImportUnderTakenLabelGetsUniqueAlias() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		String alias = "dup " + Long.toHexString(System.nanoTime());
		// Both stores are sized (loaded) before either one imports anything, so the second import
		// runs in a store that still believes the alias is free; on the token the label is then
		// taken, and that import must get an alias of the form alias(...).
		KeyStore first = provider.getKeyStore(), second = provider.getKeyStore();
		first.size();
		second.size();
		for (KeyStore ks : new KeyStore[] { first, second }) {
			KeyPair pair = TestToken.RsaKeyPair();
			String name = "CN=" + alias + " " + System.nanoTime();
			ks.setKeyEntry(alias, pair.getPrivate(), null, new Certificate[] { TestToken.Certificate(name, pair.getPublic(), name, pair.getPrivate()) });
		}

		KeyStore reread = provider.getKeyStore();
		List aliases = Collections.list(reread.aliases());
		String other = null;
		// If several aliases start with alias followed by '(', the last one listed is kept and
		// deleted.
		for (Object a : aliases)
			if (((String) a).startsWith(alias + "("))
				other = (String) a;
		assertTrue(aliases.toString(), aliases.contains(alias) && other != null);
		reread.deleteEntry(alias);
		reread.deleteEntry(other);
	}

	@Test
	public void tokenKeyWithoutIdTakesChainOfSeveralCertificates() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		String alias = "noid " + Long.toHexString(System.nanoTime());
		KeyPair ca = TestToken.RsaKeyPair(), signer = TestToken.RsaKeyPair();
		X509Certificate caCert = TestToken.Certificate("CN=CA " + alias, ca.getPublic(), "CN=CA " + alias, ca.getPrivate());
		X509Certificate leaf = TestToken.Certificate("CN=" + alias, signer.getPublic(), "CN=CA " + alias, ca.getPrivate());

		// a token private key labelled with the alias but without an ID
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) signer.getPrivate();
		// The key is written straight to the token as a private token object labelled with the
		// alias, with modulus and exponents only and no ID attribute; BigInteger.toByteArray gives
		// big-endian two's complement, which may include a leading zero byte.
		telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey template = new telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey();
		template.getToken().setBooleanValue(Boolean.TRUE);
		template.getPrivate().setBooleanValue(Boolean.TRUE);
		template.getLabel().setCharArrayValue(alias.toCharArray());
		template.getModulus().setByteArrayValue(k.getModulus().toByteArray());
		template.getPublicExponent().setByteArrayValue(k.getPublicExponent().toByteArray());
		template.getPrivateExponent().setByteArrayValue(k.getPrivateExponent().toByteArray());
		TokenManager tm = provider.getTokenManager();
		telvilia.bale.pkcs11.bridge.Session session = tm.getSession(true);
		try {
			// The session is authorized before createObject because the object is marked private.
			tm.makeAuthorizedSession(session, null);
			session.createObject(template);
		} finally {
			// The session is disposed even when createObject fails.
			tm.disposeSession(session);
		}

		KeyStore ks = provider.getKeyStore();
		ks.setKeyEntry(alias, ks.getKey(alias, null), null, new Certificate[] { leaf, caCert });
		KeyStore reread = provider.getKeyStore();
		assertArrayEquals(new Certificate[] { leaf, caCert }, reread.getCertificateChain(alias));
		reread.deleteEntry(alias);
	}

	@Test
	public void delegationOverridesBecomeProviderNames() throws Exception {
		Properties props = TestToken.Properties(true);
		// Both settings are set to none here, and the asserts below expect the first constructor
		// argument to replace them with that provider's name.
		props.setProperty("KEY_STORE_SUPPORT_PROVIDER", "none");
		props.setProperty("SIGNATURE_DELEGATION", "none");
		Pkcs11Provider provider = new Pkcs11Provider(props, "sun.security.rsa.SunRsaSign", "sun.security.provider.Sun");
		assertEquals("SunRsaSign", provider.getKeystoreSupportProvider());
		assertEquals("SunRsaSign", ((DefaultDelegationManager) provider.getDelegationManager()).getProperties().getProperty("SIGNATURE_DELEGATION"));
		// The delegation manager's SHA256withRSA signature must come from the overriding provider.
		assertEquals("SunRsaSign", provider.getDelegationManager().getSignature("SHA256withRSA").getProvider().getName());
	}

	@Test
	public void logoutAndWrongPin() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		Pkcs11TokenKeyStore ks = provider.getKeyStore();
		// size() makes the store log in with the USER_PIN, so the token shows user functions
		// before logout.
		ks.size();
		assertTrue(TestToken.IsLoggedIn(provider.getTokenManager()));
		ks.logout();
		assertFalse(TestToken.IsLoggedIn(provider.getTokenManager()));

		KeyStore wrong = KeyStore.getInstance(Pkcs11TokenKeyStore.KEYSTORE_TYPE, provider);
		try {
			wrong.load(new ByteArrayInputStream(provider.getName().getBytes("UTF-8")), "0000".toCharArray());
			fail("logged in with a wrong PIN");
		} catch (Pkcs11ProviderException e) {
			// The exception message carries the token's return code name.
			assertTrue(e.getMessage(), e.getMessage().contains("CKR_PIN_INCORRECT"));
		}
	}
}
