package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Tells the form of an XML signature file.
 */
public class XMLSigFormatChecker {

	/**
	 * Whether the file's root is a ds:Signature holding its ds:Object (an enveloping signature);
	 * false for any other file, one that is no XML or can't be read included.
	 */
	public static boolean isSignedAndEnveloping(File file) {
		try {
			DocumentBuilderFactory dbf = Util.GetXMLDocumentHandler().newBuilderFactory();
			Element root = dbf.newDocumentBuilder().parse(file).getDocumentElement();
			return XMLSignatureBase.findSignature(root) == root
					&& XMLSignatureBase.getChildElement(root, XMLSignatureBase.DSIG_NS, "Object", 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
