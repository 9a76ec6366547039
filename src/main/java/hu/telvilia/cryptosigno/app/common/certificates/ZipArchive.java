/*
 * Opens a ZIP file once and serves its entries to signature reference resolution. A reference URI
 * that starts with # is looked up as an element of the reference's own document, and any other URI
 * is taken as an exact entry name. Entries come back as a stream, a byte array or a copy on disk,
 * all through openEntry, which fails with ApiXMLException for an absent name. reset swaps in a
 * freshly opened ZipFile, so later reads see the file's current content. Node sets are not
 * resolved.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;
import hu.telvilia.cryptosigno.app.common.gui.OperationPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A ZIP file (such as an ASiC container) as a resource archive: its entries are read through
 * {@link ZipEntryInputStream}, and signature references resolve to them by name; a same-document
 * reference ("#id") resolves to the element with that Id through an {@link ElementReference}.
 */
public class ZipArchive implements ResourceArchive {

    private final File file;
    private final SignatureContext context;
    /**
     * Not final because reset replaces it; getZipFile hands out whichever instance is current at
     * the time of the call.
     */
    private ZipFile zipFile;

    public ZipArchive(File file, SignatureContext context) throws IOException {
        this.file = file;
        this.context = context;
        // The file is opened here, so a missing or unreadable file makes the constructor fail with
        // IOException.
        this.zipFile = new ZipFile(file);
    }

    static ZipFile getZipFile(ZipArchive archive) {
        return archive.zipFile;
    }

    public boolean hasEntry(String name) {
        return getZipEntry(name) != null;
    }

    public ZipEntry getZipEntry(String name) {
        return zipFile.getEntry(name);
    }

    public InputStream openEntry(String name) throws ApiXMLException {
        ZipEntry entry = getZipEntry(name);
        // An absent entry is reported here, before any stream is made, and the message names the
        // archive file.
        if (entry == null) {
            throw new ApiXMLException("no entry " + name + " in " + file);
        }
        try {
            return new ZipEntryInputStream(this, entry);
        } catch (IOException e) {
            throw new ApiXMLException(name, e);
        }
    }

    public File extractEntry(String name, File destinationDir, OperationPanel op) throws ApiXMLException {
        return extractEntry(name, destinationDir, op, false);
    }

    /**
     * Copies the entry into the directory under its own name (without its folders), showing
     * the progress on the operation panel when one is given; userActive opens the panel.
     */
    public File extractEntry(String name, File destinationDir, OperationPanel op, boolean userActive)
            throws ApiXMLException {
        ZipEntry entry = getZipEntry(name);
        File target = new File(destinationDir, new File(name).getName());
        if (op != null) {
            op.setHeaderText(name);
            // An unknown or zero size gives nothing to compute a percentage from, so the progress
            // is shown as indeterminate.
            op.setIndeterminate(entry == null || entry.getSize() <= 0);
            if (userActive) {
                op.open();
            }
        }
        try (InputStream in = openEntry(name); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (op != null && entry.getSize() > 0) {
                    // The product is computed as a long before dividing; with an entry of 16384
                    // bytes, 8192 bytes copied gives 50.
                    op.updateProgress((int) (done * 100 / entry.getSize()));
                }
            }
        } catch (IOException e) {
            throw new ApiXMLException(name, e);
        } finally {
            // The panel is closed only when this call opened it.
            if (op != null && userActive) {
                op.close();
            }
        }
        return target;
    }

    /** Opens the ZIP file again, so that entries are read from its current content. */
    public void reset() {
        try {
            // Closing first releases the old instance's file handle; an IOException from closing
            // or reopening becomes an IllegalStateException.
            zipFile.close();
            zipFile = new ZipFile(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean canResolve() {
        return true;
    }

    public int resolveType(Attr ref, String base) {
        String uri = ref.getValue();
        // A fragment reference never touches the ZIP; any other reference resolves only if an
        // entry of exactly that name exists.
        if (uri.startsWith("#")) {
            return RESOLVED_TO_ELEMENT;
        }
        return hasEntry(uri) ? RESOLVED_TO_INPUTSTREAM : UNRESOLVED;
    }

    public byte[] resolveToBytes(Attr ref, String base) throws ApiXMLException {
        try (InputStream in = resolveToStream(ref, base)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ApiXMLException(ref.getValue(), e);
        }
    }

    public InputStream resolveToStream(Attr ref, String base) throws ApiXMLException {
        return openEntry(ref.getValue());
    }

    public File resolveToFile(Attr ref, String base) throws ApiXMLException {
        // The copy goes to the system temporary directory, with no progress panel.
        return extractEntry(ref.getValue(), new File(System.getProperty("java.io.tmpdir")), null);
    }

    /** The element of the reference's own document whose Id (or ID, id) attribute is the URI's fragment. */
    public Element resolveToElement(Attr ref, String base) throws ApiXMLException {
        // Everything after the first # is the Id, so #sig-1 gives sig-1; a value with no # is
        // taken whole.
        String id = ref.getValue().substring(ref.getValue().indexOf('#') + 1);
        NodeList all = ref.getOwnerDocument().getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            // The first matching element in document order wins, and Id is checked before ID and
            // id.
            if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id"))) {
                return new ElementReference(context, ref.getValue(), e).getElement();
            }
        }
        throw new ApiXMLException("no element with Id " + id);
    }

    public Set resolveToNodeSet(Attr ref, String base) throws ApiXMLException {
        throw new ApiXMLException("node sets are not resolved from a ZIP archive");
    }

    public ReferenceResolver getDelegate() {
        // There is no further resolver to fall back on.
        return null;
    }
}
