/*
 * Extends LoginHandler to build an ASiC XAdES signature limited to a single object. Each
 * addSignatureObject overload rejects a null SignatureInfo and requires that it has no objects
 * yet. It then calls the superclass and appends an empty object element, built in a fresh DOM
 * document, to the inherited signature. A static initializer registers a namespace for that
 * element's prefix when none is known.
 */
package hu.telvilia.cryptosigno.app.common.asic;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.objects.XmlObjectWrapper;
import hu.telvilia.cryptosigno.api.a2.xml.xades.XMLType;
import hu.telvilia.cryptosigno.app.common.OperationCallback;
import hu.telvilia.cryptosigno.app.common.certificates.LoginHandler;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AsicXadesSignature extends LoginHandler implements ASiCConstants {

	/**
	 * Declared before the static block, so the logger already exists when that block's catch logs.
	 */
	protected static Log log = LogFactory.getLog(toXorString(toXorChars("")));
	
	/**
	 * Index 1 is the element's name and namespace prefix, 3 the type, 6 and 7 argument messages, 4
	 * and 5 the no-objects error, 2 the creation error.
	 */
	private static final String[] encodedStrings = {
		toXorString(toXorChars("")), toXorString(toXorChars("")), //0
		toXorString(toXorChars("")), //	2
		toXorString(toXorChars("")), //	3
		toXorString(toXorChars("")),
		toXorString(toXorChars("")), 
		toXorString(toXorChars("")), 
		toXorString(toXorChars("")), //	7
	};
	
	static {
		try {
			// A fallback URI is registered only when the prefix has none, so an existing mapping
			// is kept.
			String nsPrefix = encodedStrings[1];
			String nsUri = XMLSignatureBase.lookupNamespace(nsPrefix);
			if (nsUri == null) {
				nsUri = toXorString(toXorChars(""));
				XMLSignatureBase.registerNamespace(nsPrefix, nsUri);
			}
			
		} catch (Throwable e) {
			// Failures are logged, not rethrown, so the class still loads.
			StringBuffer text = new StringBuffer();
			text.append(toXorString(toXorChars("")));
			text.append(toXorString(toXorChars("")));
			text.append(toXorString(toXorChars("")));
			text.append(encodedStrings[1]).append("");
			log.error(text.toString(), e);
		}
	}
	
	public AsicXadesSignature(OperationCallback loginCallback, A2ApiControl a2ApiControl) {
		super(loginCallback, a2ApiControl);
	}
	
	@Override
	public void rejectVectorInput(Vector args) throws IllegalArgumentException {
		throw new IllegalArgumentException(encodedStrings[7]);
	}
	
	@Override
	public void addSignatureObject(SignatureInfo signatureInfo) throws IllegalArgumentException {
		if (signatureInfo == null) { throw new NullPointerException(encodedStrings[6]); }
		// Checked before the superclass call, so a rejected info is never added.
		checkNoObjects(signatureInfo); //allow only one object
		super.addSignatureObject(signatureInfo);
		// If this throws, the superclass call has already taken effect.
		appendObjectElement();
	}
	
	@Override
	public void addSignatureObject(SignatureInfo signatureInfo, boolean addSignedPropsAsElement) throws IllegalArgumentException {
		if (signatureInfo == null) { throw new NullPointerException(encodedStrings[6]); }
		checkNoObjects(signatureInfo); //allow only one object
		super.addSignatureObject(signatureInfo, addSignedPropsAsElement);
		appendObjectElement();
	}
	
	/** @see LoginHandler#getType() */ 
	@Override
	public String getType() {
		return encodedStrings[3];
	}
	
	/** checks that the SignatureInfo has no objects yet. */ 
	protected void checkNoObjects(SignatureInfo signatureInfo) throws IllegalArgumentException {
		StringBuffer errMsg = new StringBuffer();
		// Any nonzero count, such as 1, throws with both message parts joined.
		int objNbr = signatureInfo.getObjects().size();
		if (objNbr != 0) {
			errMsg.append(encodedStrings[5]);
			errMsg.append(encodedStrings[4]);
			throw new IllegalArgumentException(errMsg.toString());
		}
	}
	
	/** adds a new object element to the signature */ 
	protected void appendObjectElement() throws IllegalArgumentException {
		try {
			//create new document with the object element
			Document document = Util.GetXMLDocumentHandler().createDocument();
			// Looked up on each call, so a mapping registered after class load is also used.
			String namespaceURI = XMLSignatureBase.lookupNamespace(encodedStrings[1]);
			String localName = encodedStrings[1];
			Element objEl = XMLType.createElement(document, localName, encodedStrings[0], namespaceURI);
			document.appendChild(objEl);
			signature.addObject(new XmlObjectWrapper(objEl));
			return;
		
		} catch (IllegalArgumentException e) {
			throw e;
		} catch(Throwable e) {
			IllegalArgumentException iae = new IllegalArgumentException(encodedStrings[2]);
			iae.initCause(e);
			throw iae;
		}
	}
	
	/**
	 * Only a one-character input is changed, XORed with 79; empty and longer inputs are returned
	 * as they are.
	 */
	private static char[] toXorChars(String text) {
		char[] charArray = text.toCharArray();
		for (char[] chars : new char[][]{charArray}) {
			if (chars.length < 2) {
				if (chars.length == 0) {
					continue;
				}
				chars[0] = (char)(chars[0] ^ 79);
				return charArray;
			}
		}
		return charArray;
	}
	
	/**
	 * Same in-place scheme as toXorString in AsicSettingsImpl with its own key cycle, so position
	 * 4 uses key 79.
	 */
	private static String toXorString(char[] charArray) {
		int xorKey;
		for (char[] chars : new char[][]{charArray}) {
			char[] target = chars;
		    for (int pos = 0; pos < target.length; chars[pos] = (char)(chars[pos] ^ xorKey), pos++) {
		       switch (pos % 5) {
		            case 0: xorKey = 107; break;
		            case 1: xorKey = 34; break;
		            case 2: xorKey = 108; break;
		            case 3: xorKey = 120; break;
		            default:xorKey = 79;
		       }
		    }
		}
		return new String(charArray).intern();
	}
	
}
