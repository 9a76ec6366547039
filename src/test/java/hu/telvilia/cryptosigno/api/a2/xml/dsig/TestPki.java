/*
 * Builds a throwaway RSA PKI in memory for the signature and revocation tests. Every certificate
 * carries the issuer name "CN=Test CA" and is signed with caKeys. The three end-entity
 * certificates share eeKeys and differ only in subject and serial. Validity runs from 48 hours
 * before construction to 48 hours after it, so checks at the current time fall inside. crl signs
 * CRLs with the same CA key.
 */
package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** A test CA with end-entity certificates (serials 2, 3 and 4), and CRLs it issues. */
class TestPki {

	/**
	 * One hour in milliseconds (3,600,000).
	 */
	static final long HOUR = 3600000L;

	/**
	 * Both key pairs are generated when the object is made, before the constructor body signs
	 * anything with caKeys.
	 */
	final KeyPair caKeys = keys(), eeKeys = keys();
	final X509Certificate ca, good, revoked, other;

	TestPki() throws Exception {
		// The CA uses its own key pair and the same name as issuer and subject, so it is
		// self-signed.
		ca = cert("CN=Test CA", 1, caKeys, true);
		good = cert("CN=Good", 2, eeKeys, false);
		revoked = cert("CN=Revoked", 3, eeKeys, false);
		other = cert("CN=Other", 4, eeKeys, false);
	}

	static KeyPair keys() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			return g.generateKeyPair();
		} catch (Exception e) {
			// The checked exceptions of key generation become an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private X509Certificate cert(String dn, int serial, KeyPair subject, boolean isCa) throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(serial),
				new Date(now - 48 * HOUR), new Date(now + 48 * HOUR), new X500Name(dn), subject.getPublic());
		// basicConstraints is critical, and cA is true only for the CA certificate.
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
		return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
	}

	/** A CRL issued at thisUpdate, valid for a day, listing the revoked certificate as revoked at revokedAt. */
	X509CRL crl(Date thisUpdate, Date revokedAt) throws Exception {
		X509v2CRLBuilder b = new X509v2CRLBuilder(new X500Name("CN=Test CA"), thisUpdate);
		// nextUpdate is thisUpdate plus 24 hours.
		b.setNextUpdate(new Date(thisUpdate.getTime() + 24 * HOUR));
		// A null revokedAt gives an empty CRL; otherwise there is one entry for serial 3 with
		// reason keyCompromise.
		if (revokedAt != null)
			b.addCRLEntry(revoked.getSerialNumber(), revokedAt, CRLReason.keyCompromise);
		return new JcaX509CRLConverter().getCRL(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
	}
}
