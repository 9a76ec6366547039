package hu.telvilia.cryptosigno.api.a2.xas;

import java.security.PublicKey;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Element;

/**
 * An existing ds:Signature element read by Apache Santuario's XMLSignature (a final class, so
 * this wraps it).
 */
public class A2XMLSignature {

	private final XMLSignature signature;

	public A2XMLSignature(Element signatureElement, String baseURI) throws XMLSecurityException {
		org.apache.xml.security.Init.init();
		signature = new XMLSignature(signatureElement, baseURI);
	}

	public void setFollowNestedManifests(boolean follow) {
		signature.setFollowNestedManifests(follow);
	}

	public void addResourceResolver(ResourceResolverSpi resolver) {
		signature.addResourceResolver(resolver);
	}

	public SignedInfo getSignedInfo() {
		return signature.getSignedInfo();
	}

	/** Checks the SignatureValue and every reference of SignedInfo with the key. */
	public boolean checkSignatureValue(PublicKey key) throws XMLSignatureException {
		return signature.checkSignatureValue(key);
	}

	public Element getElement() {
		return signature.getElement();
	}

	public byte[] getSignatureValue() throws XMLSignatureException {
		return signature.getSignatureValue();
	}
}
