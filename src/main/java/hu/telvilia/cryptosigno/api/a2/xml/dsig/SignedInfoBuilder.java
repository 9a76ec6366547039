package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;

/**
 * Recomputes a digest of a ds:SignedInfo with Apache Santuario: with a reference URI, the digest
 * of the data that reference covers (after its transforms); without one, the digest of the
 * canonical SignedInfo under the hash of its signature method. Resolvers for the references come
 * from the objects list (ResourceResolverSpi items).
 */
public class SignedInfoBuilder {

	private final SignedInfo signedInfo;

	private final String uri;

	private final byte[] signatureValue;

	private final byte[] recordedDigest;

	public SignedInfoBuilder(Element signedInfo, String defaultUri, String uri, Object unused) throws Exception {
		org.apache.xml.security.Init.init();
		this.signedInfo = new SignedInfo(signedInfo, defaultUri);
		this.uri = uri;
		Element value = XMLSignatureBase.getChildElement((Element) signedInfo.getParentNode(), XMLSignatureBase.DSIG_NS, "SignatureValue", 0);
		signatureValue = value == null ? null : java.util.Base64.getMimeDecoder().decode(XMLSignatureBase.readIndentedText(value));
		recordedDigest = uri == null ? digest(this.signedInfo.getCanonicalizedOctetStream()) : reference().getDigestValue();
	}

	public SignedInfoBuilder(Element root, String defaultUri, Object unused) throws Exception {
		this(XMLSignatureBase.findSignedInfo(XMLSignatureBase.findSignature(root)), defaultUri, null, unused);
	}

	private Reference reference() throws Exception {
		for (int i = 0; i < signedInfo.getLength(); i++)
			if (uri.equals(signedInfo.item(i).getURI()))
				return signedInfo.item(i);
		throw new IllegalArgumentException(uri);
	}

	private byte[] digest(byte[] canonical) throws Exception {
		String jce = JCEMapper.translateURItoJCEID(signedInfo.getSignatureMethodURI());
		return MessageDigest.getInstance(jce.substring(0, jce.toUpperCase().indexOf("WITH"))).digest(canonical);
	}

	/** Computes the digest; the digested bytes go to os. */
	public static DigestResult build(SignedInfoBuilder builder, List objects, OutputStream os) throws Exception {
		for (int i = 0; objects != null && i < objects.size(); i++)
			builder.signedInfo.addResourceResolver((ResourceResolverSpi) objects.get(i));
		byte[] bytes;
		byte[] digest;
		if (builder.uri == null) {
			bytes = builder.signedInfo.getCanonicalizedOctetStream();
			digest = builder.digest(bytes);
		} else {
			Reference ref = builder.reference();
			bytes = ref.getReferencedBytes();
			digest = MessageDigest.getInstance(ref.getMessageDigestAlgorithm().getJCEAlgorithmString()).digest(bytes);
		}
		os.write(bytes);
		return new DigestResult(digest, builder.signatureValue);
	}

	/** The digest recorded in the document: the reference's DigestValue, or that of SignedInfo as read. */
	public static byte[] digestValue(SignedInfoBuilder builder) {
		return builder.recordedDigest;
	}

	public static byte[] signatureValue(SignedInfoBuilder builder) {
		return builder.signatureValue;
	}
}
