package hu.telvilia.cryptosigno.app.common.asic;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Encodes and checks the values of the ASiC settings and of the ASiC manifest: the stored
 * (URL-encoded, UTF-8) description, the mime type, the signature type and the digest method URIs
 * of the digest types ({@link XMLSignatureFactory#DIGEST_TYPE_URIS}).
 */
public class SettingCodec {

    /** Control switch read by the ASiC classes; false in normal operation. */
    public static boolean shortCircuit = false;

    private SettingCodec() {
    }

    /** The text in its stored form. */
    public static String encode(String text) {
        try {
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a stored form; a malformed one gives an IllegalArgumentException. */
    public static String decode(String encoded) {
        try {
            return encoded == null ? null : URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mime type, trimmed, when it has the form type/subtype; else an IllegalArgumentException. */
    public static String validate(String mimeType) throws IllegalArgumentException {
        String value = mimeType == null ? "" : mimeType.trim();
        if (!value.matches("[\\w.+-]+/[\\w.+-]+")) {
            throw new IllegalArgumentException("not a mime type: " + mimeType);
        }
        return value;
    }

    /** The signature type as the manifest's attribute holds it. */
    public static String encodeSignatureType(String signatureType) {
        return Util.Empty(signatureType) ? "" : signatureType.trim();
    }

    /** The digest method URI of a digest type, or null for an unknown type. */
    public static String toAlgorithmUri(int digestType) {
        return digestType >= 0 && digestType < XMLSignatureFactory.DIGEST_TYPE_URIS.length
                ? XMLSignatureFactory.DIGEST_TYPE_URIS[digestType] : null;
    }

    /** The digest type of a digest method URI, or -1 for an unknown URI. */
    public static int fromAlgorithmUri(String uri) {
        for (int i = 0; i < XMLSignatureFactory.DIGEST_TYPE_URIS.length; i++) {
            if (XMLSignatureFactory.DIGEST_TYPE_URIS[i].equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /** Writes the document in the encoding, indented when told. */
    public static void writeDocument(Document document, OutputStream out, boolean indent, String encoding)
            throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            if (!Util.Empty(encoding)) {
                transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            }
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
