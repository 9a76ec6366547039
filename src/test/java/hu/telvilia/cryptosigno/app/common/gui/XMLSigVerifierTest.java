/*
 * Drives the running application from its start: start() launches it, waits for the main window,
 * finds the signed-document panel and its result table, and registers a freshly made test CA as a
 * trust anchor. Each test writes XML files signed with the JDK's XML signature API and feeds them
 * in through the File menu, openFile, a simulated drop or the table. It then polls the table, the
 * result tree, the progress bar or the error dialogs until the expected text appears. The tests
 * share static state: the window, the table, and the signer key and certificate, which the
 * untrusted-signer test swaps and restores in a finally block. Polls sleep 100 ms between rounds
 * and run at most a hundred rounds, about ten seconds.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import hu.telvilia.cryptosigno.app.common.config.MainWindow;
import telvilia.ext.client.AppAssistant;

/** The XML signature verifier, run from the program's start on files signed with the JDK and a test CA. */
public class XMLSigVerifierTest {

	/**
	 * A class rule makes one temporary folder for all tests, created before start() and deleted
	 * after the last test, so each test uses its own file names to keep rows apart.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Set by start() and read by every test; they are static because JUnit makes a new instance
	 * for each test method.
	 */
	static MainWindow window;
	static SignedDocumentPanel verifier;
	static JTable table;
	/**
	 * The signer key pair and its certificate issued by the test CA; signedFile signs with this
	 * key and puts this certificate into each KeyInfo.
	 */
	static KeyPair signerKeys;
	static X509Certificate signer;

	@BeforeClass
	public static void start() throws Exception {
		// The loop below polls for the frame rather than assuming it is showing once main returns.
		CryptoSignoApp.main(new String[0]);
		// Stops as soon as the frame is showing, or after 100 rounds of 100 ms; if it never shows,
		// the finds below fail on a null window.
		for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
			Thread.sleep(100);
			window = (MainWindow) AppAssistant.GetApp().getFrame();
		}
		// find searches depth first, so this is the first SignedDocumentPanel under the tabs and
		// the first JTable under that panel.
		verifier = find(window.tabs, SignedDocumentPanel.class);
		table = find(verifier, JTable.class);
		KeyPair caKeys = keys();
		signerKeys = keys();
		// The CA signs its own certificate, since subject and issuer are the same key pair, and
		// sets the CA basic constraint; the signer is an end entity signed by the CA key.
		X509Certificate ca = cert("CN=Test CA", caKeys, caKeys, true);
		// Registering the CA in the next statement lets chains that end at it pass the
		// application's certificate check; a signer whose chain does not end there fails.
		signer = cert("CN=Signer", signerKeys, caKeys, false);
		((ConfigurableApp) AppAssistant.GetApp()).getConfigManager().getControl().serviceGetTrustAnchorRegistry()
				.addTrustAnchor(ca);
	}

	/**
	 * Each call makes a new 2048-bit RSA pair, the key type the rsa-sha256 signature method needs.
	 */
	static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	static X509Certificate cert(String dn, KeyPair subject, KeyPair issuer, boolean ca) throws Exception {
		// The current millisecond is used as the serial number, and the validity runs one hour
		// (3600000 ms) before and after now.
		long now = System.currentTimeMillis();
		// The issuer name is always "CN=Test CA", whatever key signs, so the CA's subject equals
		// its issuer; the stranger certificate also carries this issuer name while bearing a
		// signature by its own key.
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"),
				BigInteger.valueOf(now), new Date(now - 3600000), new Date(now + 3600000), new X500Name(dn),
				subject.getPublic());
		// The basic constraints extension is marked critical; its flag alone separates a CA
		// certificate from an end-entity one.
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		// The issuer's private key signs the certificate with SHA256withRSA, and the holder is
		// converted into a JCA X509Certificate.
		return new JcaX509CertificateConverter()
				.getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
	}

	/**
	 * A file of two parts, each signed by an enveloped signature (sigA over part a, sigB over b),
	 * with part b changed after signing when asked; else an enveloping signature of one object.
	 */
	static File signedFile(String name, boolean enveloping, boolean changeB) throws Exception {
		// The DOM signature API needs a namespace-aware document.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		// The KeyInfo holds only the signer certificate in X509Data, so the verifier gets both the
		// key and the start of the chain from the file.
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(signer))));
		// Enveloping: the Signature becomes the document root and wraps an Object with Id "obj",
		// which the reference "#obj" points at.
		if (enveloping) {
			Element data = doc.createElement("data");
			data.setTextContent("enveloped by its signature");
			fac.newXMLSignature(signedInfo(fac, "#obj"), ki,
					Collections.singletonList(fac.newXMLObject(Collections.singletonList(new DOMStructure(data)), "obj", null, null)),
					null, null).sign(new DOMSignContext(signerKeys.getPrivate(), doc));
		} else {
			// Enveloped: a "doc" root holds two "part" elements with Id "a" and "b".
			Element root = (Element) doc.appendChild(doc.createElement("doc"));
			for (String part : new String[] { "a", "b" }) {
				Element e = (Element) root.appendChild(doc.createElement("part"));
				e.setAttribute("Id", part);
				// Declaring Id as an ID attribute lets the same-document references "#a" and "#b"
				// resolve during signing; without it dereferencing the part fails.
				e.setIdAttribute("Id", true);
				e.setTextContent("part " + part);
			}
			// Each Signature is appended under the root with Id sigA or sigB, and it has no
			// transforms, so its digest covers only its own part element, not the other signature.
			for (String part : new String[] { "a", "b" })
				fac.newXMLSignature(signedInfo(fac, "#" + part), ki, null, "sig" + part.toUpperCase(), null)
						.sign(new DOMSignContext(signerKeys.getPrivate(), root));
			// Changing part b after signing breaks only sigB's digest; sigA still verifies, giving
			// one Valid and one Invalid row.
			if (changeB)
				root.getElementsByTagName("part").item(1).setTextContent("part b, changed");
		}
		File file = new File(dir.getRoot(), name);
		// An identity transformer writes the DOM to the file in the temporary folder.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		return file;
	}

	/**
	 * One reference with a SHA-256 digest and no transforms, inclusive canonicalization without
	 * comments, and the RSA-SHA256 signature method URI.
	 */
	static SignedInfo signedInfo(XMLSignatureFactory fac, String uri) throws Exception {
		Reference ref = fac.newReference(uri, fac.newDigestMethod(DigestMethod.SHA256, null));
		return fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null),
				Collections.singletonList(ref));
	}

	/**
	 * Depth-first, parent before children: a matching child is returned before its subtree is
	 * searched; null when nothing matches.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The rows of the verifier's table for this file: signature and result, waited for. */
	static List<String> rowsOf(File file, int count) throws Exception {
		// Rows are refilled from scratch each round, so a row counted once is not added twice.
		List<String> rows = new ArrayList<String>();
		// Stops once at least count rows of the file appear, or after about ten seconds, returning
		// what was found, possibly fewer rows than count.
		for (int i = 0; i < 100 && rows.size() < count; i++) {
			Thread.sleep(100);
			rows.clear();
			// The table is read on the event thread; a row becomes its signature name and result
			// joined by a space, for example "sigB Invalid: ..." with the result text after it.
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
					if (file.getName().equals(table.getValueAt(r, 0)))
						rows.add(table.getValueAt(r, 1) + " " + table.getValueAt(r, 2));
			});
		}
		return rows;
	}

	/** Whether an error window with this text shows (waited for); it is closed. */
	static boolean errorShown(String text) throws Exception {
		// Every round scans all windows for a showing JDialog whose JOptionPane is an error
		// message containing text.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE
						&& String.valueOf(pane.getMessage()).contains(text)) {
					// Setting the pane's value on the event thread closes the dialog JOptionPane
					// built, so later tests find no stale error window.
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return true;
				}
			}
		}
		// About ten seconds without such a dialog.
		return false;
	}

	@Test
	public void fileOpenListsEachSignatureWithItsResult() throws Exception {
		File good = signedFile("two-signatures.xml", false, false);
		File changed = signedFile("changed.xml", false, true);
		// invokeLater rather than invokeAndWait, since the menu item opens a modal chooser that
		// would hold invokeAndWait until closed.
		SwingUtilities.invokeLater(() -> window.menu.getMenu(0).getItem(0).doClick());
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				chooser = chooser == null && w instanceof JDialog && w.isShowing() ? find(w, JFileChooser.class) : chooser;
		}
		final JFileChooser c = chooser;
		// Selecting the file and approving it on the event thread closes the chooser as the Open
		// button would.
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(good);
			c.approveSelection();
		});
		assertEquals(Arrays.asList("sigA Valid", "sigB Valid"), rowsOf(good, 2));
		// The second file goes straight through openFile, skipping the chooser.
		SwingUtilities.invokeAndWait(() -> window.openFile(changed));
		List<String> rows = rowsOf(changed, 2);
		assertEquals("sigA Valid", rows.get(0));
		// Only the prefix is checked, because the reason text after "Invalid: " comes from the
		// verifier.
		assertTrue(rows.get(1), rows.get(1).startsWith("sigB Invalid: "));
	}

	/** The row of the file's signature in the verifier's table. */
	static int rowOf(File file, String signature) {
		// Matches both the file name column and the signature column; -1 when no row matches.
		for (int r = 0; r < table.getRowCount(); r++)
			if (file.getName().equals(table.getValueAt(r, 0)) && signature.equals(table.getValueAt(r, 1)))
				return r;
		return -1;
	}

	/** The showing result tree of this file (waited for): its root, its signatures, and the one selected. */
	static String shownTree(File file) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals.
		String[] shown = { null };
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				// The VerifierTree is only counted once it is showing, that is, once the details
				// card is in front.
				JTree tree = find(verifier, VerifierTree.class);
				TreeNode root = tree != null && tree.isShowing() ? (TreeNode) tree.getModel().getRoot() : null;
				// Waits until the root names this file, so a tree still showing an earlier file
				// does not count.
				if (root == null || !file.getName().equals(root.toString()))
					return;
				List<String> rows = new ArrayList<String>();
				for (int r = 0; r < tree.getRowCount(); r++)
					rows.add(tree.getPathForRow(r).getLastPathComponent().toString());
				// getRowCount counts visible rows, so the root's children must be expanded; for
				// example "[tree-first.xml, sigA: Valid, sigB: Valid] sigA: Valid" is the rows
				// plus the selected node.
				shown[0] = rows + " " + tree.getSelectionPath().getLastPathComponent();
			});
		}
		return shown[0];
	}

	@Test
	public void doubleClickAndDetailsShowEverySignatureOfTheRowsFile() throws Exception {
		File first = signedFile("tree-first.xml", false, false);
		File second = signedFile("tree-second.xml", false, true);
		SwingUtilities.invokeAndWait(() -> window.openFile(first));
		// The rows are discarded; the call only waits until both files are verified.
		rowsOf(first, 2);
		SwingUtilities.invokeAndWait(() -> window.openFile(second));
		rowsOf(second, 2);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table.getCellRect(rowOf(first, "sigA"), 0, true);
			// A synthetic MOUSE_CLICKED with a click count of 2, one pixel inside the cell of
			// first's sigA row, dispatched straight to the table.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 1, cell.y + 1, 2, false));
		});
		// The tree shows every signature of the clicked row's file, not only the clicked one, and
		// selects the clicked signature.
		assertEquals("[tree-first.xml, sigA: Valid, sigB: Valid] sigA: Valid", shownTree(first));
		ToggleCardPanel cards = find(verifier, ToggleCardPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first click brings the table back; the selection moves to second's sigA, and the
			// second click shows the details of the selected row.
			cards.toggleButton.doClick();
			int row = rowOf(second, "sigA");
			table.setRowSelectionInterval(row, row);
			cards.toggleButton.doClick();
		});
		String tree = shownTree(second);
		assertTrue(tree, tree.startsWith("[tree-second.xml, sigA: Valid, sigB: Invalid: "));
		assertTrue(tree, tree.endsWith("] sigA: Valid"));
	}

	@Test
	public void droppingTwoFilesVerifiesEach() throws Exception {
		File enveloping = signedFile("enveloping.xml", true, false);
		File enveloped = signedFile("enveloped.xml", false, false);
		// Offers only the Java file list flavor, with both files in one list.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(enveloping, enveloped);
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			// Calling dragEnter and drop directly on the table's DropTarget passes the events to
			// its listener with no real drag gesture.
			DropTarget target = table.getDropTarget();
			// Overridden so the flavor check answers from the test's Transferable and acceptDrag
			// does nothing.
			target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), new Point(1, 1),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return files.isDataFlavorSupported(flavor);
				}

				public void acceptDrag(int action) {
				}
			});
			// Likewise, the drop event hands out the test's Transferable, and acceptDrop and
			// dropComplete do nothing.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() {
					return files;
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return files.isDataFlavorSupported(flavor);
				}

				public void acceptDrop(int action) {
				}

				public void dropComplete(boolean success) {
				}
			});
		});
		// The enveloping signature has no Id, so its row is named "#1"; the enveloped file keeps
		// the names sigA and sigB.
		assertEquals(Arrays.asList("#1 Valid"), rowsOf(enveloping, 1));
		assertEquals(Arrays.asList("sigA Valid", "sigB Valid"), rowsOf(enveloped, 2));
	}

	@Test
	public void progressWindowShowsPulsesAndClosesAroundAVerification() throws Exception {
		File file = signedFile("progress.xml", false, false);
		// A change listener on the progress bar records whether the panel was showing and the
		// bar's value at each change.
		OperationPanel progress = verifier.getOperationPanel();
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		// Synchronized because the listener adds from the event thread while the test thread later
		// reads the list.
		progress.progressBar.addChangeListener(e -> seen.add(progress.isShowing() + " " + progress.progressBar.getValue()));
		SwingUtilities.invokeAndWait(() -> window.openFile(file));
		rowsOf(file, 2);
		// Waits up to five seconds for the panel to hide after the rows appear.
		for (int i = 0; i < 50 && progress.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(progress.isShowing());
		// full when shown, then a tenth on at each of the two signatures
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("true 100", "true 0", "true 10")));
	}

	@Test
	public void tabStripHidesWhileOneTabShows() throws Exception {
		JPanel other = new JPanel();
		int[] y = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			// Removes tabs from the end until one is left, so the verifier, the first tab, is
			// alone.
			while (window.tabs.getTabCount() > 1)
				window.tabs.removeTabAt(window.tabs.getTabCount() - 1);
			window.tabs.doLayout();
			// With a single tab the strip is hidden, so the content starts near the top (under 10
			// px).
			y[0] = verifier.getY();
		});
		// A second tab brings the strip back and pushes the content down by more than 10 px;
		// removing it must restore the first offset exactly.
		window.tabs.showTab("other", other);
		SwingUtilities.invokeAndWait(() -> {
			window.tabs.doLayout();
			y[1] = other.getY();
			window.tabs.remove(other);
			window.tabs.doLayout();
			y[2] = verifier.getY();
		});
		assertTrue(y[0] < 10);
		assertTrue(y[1] > y[0] + 10);
		assertEquals(y[0], y[2]);
	}

	@Test
	public void errorsReachTheErrorWindowNotTheCaller() throws Exception {
		// A well-formed file with no signature in it.
		File unsigned = dir.newFile("unsigned.xml");
		java.nio.file.Files.write(unsigned.toPath(), "<doc/>".getBytes());
		// openFile still returns true; the failure goes to the error window and is not thrown to
		// the caller.
		SwingUtilities.invokeAndWait(() -> assertTrue(window.openFile(unsigned)));
		assertTrue(errorShown("unsigned.xml: no XML signature in the file"));
		// Never created, so opening fails, and the error message must name its path.
		File missing = new File(dir.getRoot(), "missing.xml");
		SwingUtilities.invokeAndWait(() -> assertTrue(window.openFile(missing)));
		assertTrue(errorShown(missing.getPath()));
	}

	@Test
	public void detachedReferenceResolvesOnlyWithValidateDetached() throws Exception {
		File data = new File(dir.getRoot(), "data.txt");
		java.nio.file.Files.write(data.toPath(), "detached data".getBytes());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		DOMSignContext context = new DOMSignContext(signerKeys.getPrivate(), doc);
		// The base URI lets the relative reference "data.txt" resolve against the temporary folder
		// while signing.
		context.setBaseURI(dir.getRoot().toURI().toString());
		// The Signature is the root of its own document, has no Id, and signs the external file,
		// so the verifier lists it as "#1".
		fac.newXMLSignature(signedInfo(fac, "data.txt"),
				kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(signer))))).sign(context);
		File off = new File(dir.getRoot(), "detached-off.xml");
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(off));
		File on = new File(dir.getRoot(), "detached-on.xml");
		// An identical copy under another name keeps the rows of the two runs apart.
		java.nio.file.Files.copy(off.toPath(), on.toPath());
		SwingUtilities.invokeAndWait(() -> window.openFile(off));
		// Without the property set the external reference does not verify, so the row is Invalid.
		assertTrue(rowsOf(off, 1).get(0).startsWith("#1 Invalid: "));
		// Cleared in finally so the setting does not carry over into later tests.
		System.setProperty(XMLSigVerifierPanel.VALIDATE_DETACHED, "true");
		try {
			SwingUtilities.invokeAndWait(() -> window.openFile(on));
			assertEquals(Arrays.asList("#1 Valid"), rowsOf(on, 1));
		} finally {
			System.clearProperty(XMLSigVerifierPanel.VALIDATE_DETACHED);
		}
	}

	@Test
	public void untrustedSignerFailsOnlyWhileTheCheckBoxIsSelected() throws Exception {
		// Saves the shared signer so it can be restored below.
		KeyPair trustedKeys = signerKeys;
		X509Certificate trusted = signer;
		signerKeys = keys();
		// A stranger key signs its own certificate, which the trusted CA did not issue, so its
		// chain does not end at the registered anchor.
		signer = cert("CN=Stranger", signerKeys, signerKeys, false);
		File file;
		// The finally block restores the shared key and certificate even if signing fails, since
		// other tests sign with them.
		try {
			file = signedFile("stranger.xml", true, false);
		} finally {
			signerKeys = trustedKeys;
			signer = trusted;
		}
		SwingUtilities.invokeAndWait(() -> window.openFile(file));
		assertTrue(rowsOf(file, 1).get(0).startsWith("#1 Invalid: "));
		// Clicking the check box makes the verifier run again on the same file; the row then reads
		// Valid, with a note that the certificate was not validated.
		SwingUtilities.invokeAndWait(() -> verifier.inputField.doClick());
		try {
			assertTrue(rowsOf(file, 1).get(0).startsWith("#1 Valid, certificate not validated: "));
		} finally {
			// A second click returns the check box to its first state for the tests that follow.
			SwingUtilities.invokeAndWait(() -> verifier.inputField.doClick());
		}
	}
}
