/*
 * Checks the ASN.1 name and attribute classes against the JDK's X500Principal and BouncyCastle.
 * One test compares a hand-built Name with the principal's DER bytes and parses those bytes back.
 * The other test round-trips an attribute SET and then edits it by type.
 */
package telvilia.tsa.asn.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.junit.Test;

import telvilia.tsa.asn.ASN_1;
import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.Asn1Set;
import telvilia.tsa.asn.AsnStreamWriter;

public class DistinguishedNameTest {

	static Asn1ObjectIdentifier oid(String s) {
		return new Asn1ObjectIdentifier(s);
	}

	static byte[] der(Asn1Collection value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AsnStreamWriter.write(value, out);
		return out.toByteArray();
	}

	@Test
	public void encodesAndReadsNamesLikeX500Principal() throws Exception {
		// The string lists CN first, but the DER sequence holds RDNs from C to CN, so the
		// hand-built name below adds them in that reversed order.
		X500Principal principal = new X500Principal("CN=Duke\\, Jr., OU=Java, O=Example + L=Berlin, 1.2.3.4=#06032a0304, C=US");
		RelativeDistinguishedName org = new RelativeDistinguishedName(oid("2.5.4.10"), "Example");
		org.addAttribute(oid("2.5.4.7"), "Berlin");
		Asn1Set oidValued = new Asn1Set();
		oidValued.addComponent(new AttributeTypeAndValue(oid("1.2.3.4"), oid("1.2.3.4")).toAsn1Object());
		Asn1Sequence name = new Asn1Sequence();
		name.addComponent(new RelativeDistinguishedName(oid("2.5.4.6"), "US").toAsn1Object());
		name.addComponent(oidValued);
		name.addComponent(org.toAsn1Object());
		name.addComponent(new RelativeDistinguishedName(oid("2.5.4.11"), "Java").toAsn1Object());
		name.addComponent(new RelativeDistinguishedName(oid("2.5.4.3"), "Duke, Jr.").toAsn1Object());
		assertArrayEquals(principal.getEncoded(), der(name));

		Asn1Collection read = new ASN_1(principal.getEncoded()).readCollection();
		String rfc2253 = "";
		// Prepending each RDN with a comma rebuilds RFC 2253 order: for the components C, OID,
		// O+L, OU, CN the string starts with CN and ends with C.
		for (int i = 0; i < read.countComponents(); i++)
			rfc2253 = new RelativeDistinguishedName(read.getComponent(i)).toRfc2253String() + (i > 0 ? "," : "") + rfc2253;
		// X500Principal escapes the comma in "Duke, Jr.", so toRfc2253String must escape it the
		// same way for this to match.
		assertEquals(new X500Principal(principal.getEncoded()).getName(X500Principal.RFC2253), rfc2253);
		assertEquals(org.getAttribute(oid("2.5.4.10")), new RelativeDistinguishedName(read.getComponent(2)).getAttribute(oid("2.5.4.10")));
		assertEquals(oid("1.2.3.4"), new AttributeTypeAndValue(read.getComponent(1).getComponent(0)).getValue());
	}

	@Test
	public void keepsOrRewritesAttributeSets() throws Exception {
		ASN1Encodable first = new org.bouncycastle.asn1.cms.Attribute(new ASN1ObjectIdentifier("1.2.3.1"), new DERSet(new ASN1Integer(1)));
		ASN1Encodable second = new org.bouncycastle.asn1.cms.Attribute(new ASN1ObjectIdentifier("1.2.3.2"), new DERSet(new ASN1Integer(2)));
		byte[] one = new DERSet(first).getEncoded(ASN1Encoding.DER);
		AttributeSet set = new AttributeSet(one);
		assertNotNull(set.getAttribute(oid("1.2.3.1")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		set.writeAsSet(out);
		assertArrayEquals(one, out.toByteArray());

		set.insertAttribute(new Attribute(new ASN_1(second.toASN1Primitive().getEncoded(ASN1Encoding.DER)).readCollection()), 0);
		out.reset();
		set.writeAsSet(out);
		// The second attribute was inserted at index 0, but DERSet sorts its members by encoding,
		// so writeAsSet must emit the changed set with first before second.
		assertArrayEquals(new DERSet(new ASN1Encodable[] { first, second }).getEncoded(ASN1Encoding.DER), out.toByteArray());
		assertEquals(1, set.removeAllOfType(oid("1.2.3.1")).length);
		assertArrayEquals(new Attribute[0], set.getAttributesOfType(oid("1.2.3.1")));
	}
}
