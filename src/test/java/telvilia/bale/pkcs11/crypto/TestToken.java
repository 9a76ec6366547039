package telvilia.bale.pkcs11.crypto;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.bridge.State;

/** The SoftHSM token of the tests (Surefire's pkcs11.* properties) and the provider on it. */
public class TestToken {
	static Pkcs11Provider provider;

	/** Module path, slot (found by the token's label) and, if asked, the user PIN. */
	public static Properties Properties(boolean withPin) throws Exception {
		Properties props = new Properties();
		String module = System.getProperty("pkcs11.module");
		props.setProperty("PKCS11_NATIVE_MODULE", module);
		Module m = Module.GetInstance(module);
		Slot[] slots = m.getSlotList(true);
		for (int i = 0; i < slots.length; i++)
			if (System.getProperty("pkcs11.label").equals(slots[i].getToken().getTokenInfo().getLabel().trim()))
				props.setProperty("SLOT_ID", String.valueOf(slots[i].getSlotID()));
		if (withPin)
			props.setProperty("USER_PIN", System.getProperty("pkcs11.pin"));
		return props;
	}

	/** The installed provider with the user PIN, made once per JVM. */
	public static synchronized Pkcs11Provider Provider() throws Exception {
		if (provider == null) {
			provider = new Pkcs11Provider(Properties(true));
			Security.addProvider(provider);
		}
		return provider;
	}

	/** Logs the application out of the token. */
	public static void Logout() throws Exception {
		Provider().getKeyStore().logout();
	}

	/** True when the application is logged in to the token. */
	public static boolean IsLoggedIn(TokenManager tm) throws Exception {
		Session s = tm.getSession(false);
		try {
			State state = s.getSessionInfo().getState();
			return state.equals(State.RO_USER_FUNCTIONS) || state.equals(State.RW_USER_FUNCTIONS);
		} finally {
			tm.disposeSession(s);
		}
	}

	public static KeyPair RsaKeyPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	/** A certificate of subject for key, signed by signer (self-signed when issuer equals subject). */
	public static X509Certificate Certificate(String subject, PublicKey key, String issuer, PrivateKey signer) throws Exception {
		Date now = new Date();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now.getTime()),
				now, new Date(now.getTime() + 86400000L), new X500Name(subject), key);
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
	}
}
