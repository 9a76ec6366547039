package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A signature reference resolved to its target: the URI, the document and element it points
 * at, its transforms and the signature parameters it belongs to.
 */
public abstract class ResolvedReference {

    public ResolvedReference() {
    }

    public abstract String getUri();

    public abstract Document getDocument();

    public abstract Transforms getTransforms();

    public abstract SignatureInfo getSignatureInfo();

    public abstract SignatureInfo2 getSignatureInfo2();

    public abstract Element getElement();

    public abstract void setReference(Element reference, String uri);

    public abstract String resolveAttribute(String attributeId);
}
