/*
 * Builds a two-entry zip in a temporary directory and checks ZipArchive against it: lookup of
 * entries by full name, reading an entry through a stream that supports mark and reset, extracting
 * it to a file, and the error for an absent name. The same archive then resolves a Reference URI
 * in two ways: to an element of the Reference's own document by Id, or to the bytes of an archive
 * entry. Last, it checks what an ElementReference reports about the element it was given.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ZipArchiveTest {

    @Test
    public void readsEntriesWithMarkAndResetAndResolvesReferences() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "container.zip");
        // Each byte's character matches its offset for the first ten, so any window read can be
        // checked by eye: offsets 5 to 8 are "5678".
        byte[] data = "0123456789abcdefghij".getBytes("US-ASCII");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("mimetype"));
            out.write("application/vnd.etsi.asic-e+zip".getBytes("US-ASCII"));
            out.putNextEntry(new ZipEntry("data/file.txt"));
            out.write(data);
        }
        ZipArchive archive = new ZipArchive(zip, new ControlContext());
        assertTrue(archive.hasEntry("data/file.txt"));
        // Lookup matches the whole entry name, so the bare file name of a nested entry is not
        // found.
        assertFalse(archive.hasEntry("file.txt"));

        InputStream in = archive.openEntry("data/file.txt");
        assertTrue(in.markSupported());
        byte[] head = new byte[5];
        assertEquals(5, in.read(head));
        // Five bytes have been read, so the mark sits at offset 5; reset must return there and
        // give the same four bytes again.
        in.mark(100);
        byte[] afterMark = new byte[4];
        assertEquals(4, in.read(afterMark));
        assertArrayEquals("5678".getBytes("US-ASCII"), afterMark);
        in.reset();
        byte[] again = new byte[4];
        assertEquals(4, in.read(again));
        assertArrayEquals(afterMark, again);
        in.mark(100);
        in.close();
        in = archive.openEntry("data/file.txt");
        in.read(head);
        // With a read limit of zero and nothing read between mark and reset, reset still lands on
        // the mark, so the next byte is '5'.
        in.mark(0);
        in.reset();
        assertEquals('5', in.read());
        in.close();

        // A null last argument is accepted, and the extracted file must hold exactly the entry's
        // bytes.
        File extracted = archive.extractEntry("data/file.txt", dir, null);
        assertArrayEquals(data, Files.readAllBytes(extracted.toPath()));
        try {
            archive.openEntry("missing.txt");
            throw new AssertionError();
        } catch (ApiXMLException expected) {
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        Element root = doc.createElement("Signature");
        Element target = doc.createElement("Object");
        target.setAttribute("Id", "obj1");
        Element ref = doc.createElement("Reference");
        ref.setAttribute("URI", "#obj1");
        root.appendChild(target);
        root.appendChild(ref);
        doc.appendChild(root);
        // Id is set as a plain attribute and never marked with setIdAttribute, so the "#obj1"
        // lookup has to match the attribute value itself.
        assertEquals(ReferenceResolver.RESOLVED_TO_ELEMENT, archive.resolveType(ref.getAttributeNode("URI"), null));
        assertSame(target, archive.resolveToElement(ref.getAttributeNode("URI"), null));
        ref.setAttribute("URI", "data/file.txt");
        // A URI without a leading '#' is taken as an entry name and resolves to that entry's
        // bytes.
        assertArrayEquals(data, archive.resolveToBytes(ref.getAttributeNode("URI"), null));

        // getDocument must give the document that owns the element passed in, and getUri the URI
        // string unchanged.
        ElementReference reference = new ElementReference(new ControlContext(), "#obj1", target);
        assertSame(doc, reference.getDocument());
        assertEquals("#obj1", reference.getUri());
    }
}
