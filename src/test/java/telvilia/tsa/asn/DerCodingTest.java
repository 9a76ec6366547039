/*
 * Checks the ASN.1 writer and reader in this package against Bouncy Castle's DER encodings. Each
 * value must encode to the same bytes, decode back to the same class (and value, if primitive),
 * re-encode unchanged, and fail with a CodingException when its encoding is one byte short. Other
 * tests cover relaxed PrintableString equality and reading BER indefinite lengths and constructed
 * strings into DER.
 */
package telvilia.tsa.asn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.*;
import org.junit.Test;

public class DerCodingTest {

	static byte[] der(Asn1Collection value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AsnStreamWriter.write(value, out);
		return out.toByteArray();
	}

	/** Our encoding is Bouncy Castle's; decoding it gives the value back; cut short, it gives CodingException. */
	static void check(Asn1Collection value, ASN1Encodable bc) throws Exception {
		byte[] encoded = der(value);
		// Our encoding must match Bouncy Castle's DER bytes exactly.
		assertArrayEquals(value.toString(), bc.toASN1Primitive().getEncoded(ASN1Encoding.DER), encoded);
		Asn1Collection decoded = new ASN_1(encoded).readCollection();
		assertEquals(value.getClass(), decoded.getClass());
		// Only primitive values are compared directly; constructed ones are checked by the
		// re-encoding on the next line.
		if (value.primitive)
			assertEquals(value.getValue(), decoded.getValue());
		assertArrayEquals(encoded, der(decoded));
		try {
			// Parsing happens in the ASN_1 constructor, so the truncated input must already fail
			// there.
			new ASN_1(Arrays.copyOf(encoded, encoded.length - 1));
			fail("truncated " + value);
		} catch (CodingException expected) {
		}
	}

	@Test
	public void encodesLikeBouncyCastleAndDecodesBack() throws Exception {
		BigInteger big = new BigInteger("-123456789012345678901234567890");
		check(new AsnInteger(big), new ASN1Integer(big));
		// These cases test sign bytes: 128 encodes as 02 02 00 80, because 80 alone would read as
		// negative, and -129 encodes as 02 02 FF 7F.
		check(new AsnInteger(-129), new ASN1Integer(-129));
		check(new AsnInteger(128), new ASN1Integer(128));
		check(Asn1Boolean.TRUE, ASN1Boolean.TRUE);
		check(Asn1Boolean.FALSE, ASN1Boolean.FALSE);
		check(new AsnEnumerated(0), new ASN1Enumerated(0));
		// 40000 is 0x9C40; its top bit is set, so DER adds a leading zero and needs three content
		// bytes.
		check(new AsnEnumerated(40000), new ASN1Enumerated(40000));
		check(new AsnNull(), DERNull.INSTANCE);
		check(new Asn1ObjectIdentifier("1.2.840.113549.1.1.11"), new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
		// The first two arcs combine to 2*40+999 = 1079, which is over 127, so the first
		// subidentifier takes two base-128 bytes, 88 37.
		check(new Asn1ObjectIdentifier("2.999.3"), new ASN1ObjectIdentifier("2.999.3"));
		check(new AsnPrintableString("Test Ltd. 1"), new DERPrintableString("Test Ltd. 1"));
		check(new AsnIa5String("a@b.example"), new DERIA5String("a@b.example"));
		check(new AsnNumericString("123 45"), new DERNumericString("123 45"));
		check(new AsnT61String("t61"), new DERT61String("t61"));
		check(new AsnVisibleString("visible"), new DERVisibleString("visible"));
		check(new AsnGeneralString("general"), new DERGeneralString("general"));
		String uni = "uni \u0151\u4e2d\ud83d\ude00";
		check(new AsnUniversalString(uni), new DERUniversalString(new byte[] { 0, 0, 0, 'u', 0, 0, 0, 'n', 0, 0, 0, 'i',
				0, 0, 0, ' ', 0, 0, 1, 0x51, 0, 0, 0x4e, 0x2d, 0, 1, (byte) 0xf6, 0 }));
		// Decoding the value back must give the same Java string.
		assertEquals(uni, new AsnUniversalString(uni).getValue());
		check(new AsnBmpString("Bmp \u0151\u4e2d"), new DERBMPString("Bmp \u0151\u4e2d"));
		check(new AsnUtcTime("991231235959Z"), new DERUTCTime("991231235959Z"));
		check(new AsnGeneralizedTime("20261217120000Z"), new DERGeneralizedTime("20261217120000Z"));

		Asn1Set set = new Asn1Set();
		set.addComponent(new AsnPrintableString("b"));
		set.addComponent(new AsnInteger(2));
		set.addComponent(new AsnInteger(1));
		// The components are added out of order; DER sorts SET components by encoding, so 02 01
		// 01, then 02 01 02, then the PrintableString, which is the order given on the next lines.
		check(set, new DERSet(new ASN1Encodable[] { new DERPrintableString("b"), new ASN1Integer(2), new ASN1Integer(1) }));
		// 200 characters exceed the 127 limit of the short form, so the length is written as 81
		// C8.
		char[] text = new char[200];
		Arrays.fill(text, 'x');
		Asn1Sequence sequence = new Asn1Sequence();
		sequence.addComponent(new AsnPrintableString(new String(text)));
		sequence.addComponent(set);
		sequence.addComponent(Asn1Boolean.TRUE);
		check(sequence, new DERSequence(new ASN1Encodable[] { new DERPrintableString(new String(text)),
				new DERSet(new ASN1Encodable[] { new ASN1Integer(1), new ASN1Integer(2), new DERPrintableString("b") }), ASN1Boolean.TRUE }));
	}

	@Test
	public void relaxedPrintableStringsIgnoreCaseAndExtraSpaces() {
		// The relaxed setting is static, so the finally block turns it off again for other tests.
		AsnPrintableString.setRelaxed(true);
		try {
			assertEquals(new AsnPrintableString("Test  Ltd"), new AsnPrintableString(" test ltd "));
		} finally {
			AsnPrintableString.setRelaxed(false);
		}
	}

	@Test
	public void decodesIndefiniteLengthAndConstructedStrings() throws Exception {
		// SEQUENCE (indefinite) { PrintableString (constructed, indefinite) { "ab", "c" } }
		byte[] ber = { 0x30, (byte) 0x80, 0x33, (byte) 0x80, 0x13, 2, 'a', 'b', 0x13, 1, 'c', 0, 0, 0, 0 };
		Asn1Collection sequence = new ASN_1(ber).readCollection();
		assertEquals("abc", sequence.getComponent(0).getValue());
		// Re-encoding gives definite lengths, and the two string parts merge into one primitive
		// PrintableString.
		assertArrayEquals(new byte[] { 0x30, 5, 0x13, 3, 'a', 'b', 'c' }, der(sequence));
	}
}
