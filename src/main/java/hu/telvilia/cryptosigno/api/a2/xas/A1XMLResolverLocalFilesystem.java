/*
 * Looks up a local file for a reference. The base URI is tried first, then each search directory
 * in the order added. The first base whose resolved URI is a file: URI naming an existing regular
 * file wins. engineCanResolve and engineResolve both call find, so the file system is checked
 * twice. A file gone by the second check ends as a ResourceResolverException.
 */
package hu.telvilia.cryptosigno.api.a2.xas;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

/**
 * Resolves a reference URI to a local file: relative to the base URI, or else in one of the
 * search directories (file: URLs) added.
 */
public class A1XMLResolverLocalFilesystem extends ResourceResolverSpi {

	private final List<String> searchDirectories = new ArrayList<String>();

	public void addSearchDirectory(String directoryUrl) {
		// The trailing slash matters because resolving replaces the last path segment.
		// file:/data/docs with a.xml gives file:/data/a.xml, while file:/data/docs/ gives
		// file:/data/docs/a.xml.
		searchDirectories.add(directoryUrl.endsWith("/") ? directoryUrl : directoryUrl + "/");
	}

	private File find(Attr uri, String baseURI) {
		String value = uri.getNodeValue();
		// Empty values, same-document fragments and http or https values are left to other
		// resolvers.
		if (value == null || value.length() == 0 || value.startsWith("#") || value.startsWith("http:") || value.startsWith("https:"))
			return null;
		List<String> bases = new ArrayList<String>();
		if (baseURI != null)
			bases.add(baseURI);
		bases.addAll(searchDirectories);
		for (String base : bases) {
			// An absolute value ignores the base: file:/tmp/x.xml resolves to itself against any
			// base.
			try {
				URI resolved = new URI(base).resolve(value);
				// new File(URI) throws IllegalArgumentException for a URI that is not absolute and
				// hierarchical. That is caught below, and the next base is tried.
				if ("file".equals(resolved.getScheme()) && new File(resolved).isFile())
					return new File(resolved);
			} catch (Exception e) {
				// not a usable base: try the next one
			}
		}
		return null;
	}

	public boolean engineCanResolve(Attr uri, String baseURI) {
		return find(uri, baseURI) != null;
	}

	public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
		File file = find(uri, baseURI);
		try {
			XMLSignatureInput input = new XMLSignatureInput(Files.readAllBytes(file.toPath()));
			// Only the source URI is set, as the file's absolute file: URI; no MIME type is given.
			input.setSourceURI(file.toURI().toString());
			return input;
		} catch (Exception e) {
			throw new ResourceResolverException("generic.EmptyMessage", e, uri, baseURI);
		}
	}
}
