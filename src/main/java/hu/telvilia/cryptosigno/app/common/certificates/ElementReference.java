/*
 * Wraps a DOM element that has already been located as a ResolvedReference for a signature
 * context. It answers only with the URI, the element and the element's owning document. Every
 * other accessor and mutator throws UnsupportedOperationException, so it fits only callers that
 * need those three.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.a2.xml.dsig.ResolvedReference;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.Transforms;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ElementReference extends ResolvedReference {

    final String uri;
    final Element element;
    final SignatureContext owner;

    ElementReference(SignatureContext owner, String uri, Element element) {
        this.owner = owner;
        this.uri = uri;
        this.element = element;
    }

    public String getUri() {
        return uri;
    }

    public Document getDocument() {
        // Derived from the element on each call instead of being stored, so it always matches the
        // element's current owner document.
        return element.getOwnerDocument();
    }

    public Transforms getTransforms() {
        throw new UnsupportedOperationException();
    }

    public SignatureInfo getSignatureInfo() {
        throw new UnsupportedOperationException();
    }

    public SignatureInfo2 getSignatureInfo2() {
        throw new UnsupportedOperationException();
    }

    public Element getElement() {
        return element;
    }

    public void setReference(Element e, String s) {
        throw new UnsupportedOperationException();
    }

    public String resolveAttribute(String attrId) {
        throw new UnsupportedOperationException();
    }

}
