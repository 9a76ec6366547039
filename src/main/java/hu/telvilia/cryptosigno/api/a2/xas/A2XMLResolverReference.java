/*
 * Adapts a caller's ReferenceResolver to Apache Santuario. Santuario asks engineCanResolve and
 * then engineResolve. Both call resolveType, and engineResolve picks the resolveTo method that
 * matches the type code. The resolver is asked twice per reference, and the switch goes by the
 * second answer.
 */
package hu.telvilia.cryptosigno.api.a2.xas;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;

/**
 * Lets Apache Santuario resolve references through a caller's ReferenceResolver.
 */
public class A2XMLResolverReference extends ResourceResolverSpi {

	private final ReferenceResolver resolver;

	public A2XMLResolverReference(ReferenceResolver resolver) {
		this.resolver = resolver;
	}

	public boolean engineCanResolve(Attr uri, String baseURI) {
		// canResolve() is tested first, so when it is false resolveType is never called.
		return resolver.canResolve() && resolver.resolveType(uri, baseURI) != ReferenceResolver.UNRESOLVED;
	}

	public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
		try {
			switch (resolver.resolveType(uri, baseURI)) {
			case ReferenceResolver.RESOLVED_TO_BYTEARRAY:
				return new XMLSignatureInput(resolver.resolveToBytes(uri, baseURI));
			case ReferenceResolver.RESOLVED_TO_INPUTSTREAM:
				return new XMLSignatureInput(resolver.resolveToStream(uri, baseURI));
			case ReferenceResolver.RESOLVED_TO_FILE:
				// The file is read fully into memory, and no source URI is set on the input.
				return new XMLSignatureInput(java.nio.file.Files.readAllBytes(resolver.resolveToFile(uri, baseURI).toPath()));
			case ReferenceResolver.RESOLVED_TO_ELEMENT:
				return new XMLSignatureInput(resolver.resolveToElement(uri, baseURI));
			case ReferenceResolver.RESOLVED_TO_NODE_SET:
				return new XMLSignatureInput(resolver.resolveToNodeSet(uri, baseURI));
			default:
				// Any other code reaches here, including UNRESOLVED if resolveType answers
				// differently than in engineCanResolve. The exception is then wrapped below.
				throw new IllegalStateException(uri.getNodeValue());
			}
		} catch (Exception e) {
			// All failures, this IllegalStateException included, become a
			// ResourceResolverException carrying the original as cause.
			throw new ResourceResolverException("generic.EmptyMessage", e, uri, baseURI);
		}
	}
}
