package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import telvilia.ext.client.App;

/**
 * The results of one verified file: a tree of the file and its signatures, each with "Valid" or
 * its failure and reason.
 */
public class XMLSigVerifierResultPanel extends JPanel {

	/** The VerificationResults of the file, in document order. */
	final List results;

	/**
	 * Verifies every signature of the file through the panel's API control. A file that can't be
	 * read as XML, or holds no signature, throws an IllegalArgumentException naming the file.
	 */
	public XMLSigVerifierResultPanel(XMLSigVerifierPanel panel, App app, File inputData, SignatureInfo2 verifyOptions,
			boolean strict) {
		this(panel, app, verify(panel, inputData, verifyOptions), null, strict);
	}

	/** Shows results already made, the selected one (or none) selected in the tree. */
	public XMLSigVerifierResultPanel(XMLSigVerifierPanel panel, App app, List resultSource, VerificationResult selected,
			boolean strict) {
		super(new BorderLayout());
		results = resultSource;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				results.isEmpty() ? "" : ((VerificationResult) results.get(0)).file.getName());
		DefaultMutableTreeNode selectedNode = null;
		for (Iterator i = results.iterator(); i.hasNext();) {
			VerificationResult r = (VerificationResult) i.next();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(r.name + ": " + r.describe(strict));
			root.add(node);
			if (r == selected)
				selectedNode = node;
		}
		VerifierTree tree = new VerifierTree(root);
		if (selectedNode != null)
			tree.setSelectionPath(new TreePath(selectedNode.getPath()));
		tree.expandRow(0);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * The file's signatures: the root alone when the panel was told the file is an enveloping
	 * signature, else every ds:Signature in the file. References outside the file resolve only
	 * when the panel validates detached signatures (the file is then parsed with its URI).
	 */
	private static List verify(XMLSigVerifierPanel panel, File file, SignatureInfo2 info) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = Util.GetXMLDocumentHandler().newBuilderFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			if (panel.validateDetached) {
				doc = db.parse(file);
			} else {
				try (InputStream in = new FileInputStream(file)) {
					doc = db.parse(in);
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(file.getName() + ": " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		List signatures = new ArrayList();
		if (XMLSignatureBase.findSignature(root) == root)
			signatures.add(root);
		if (!panel.enveloping)
			signatures.addAll(XMLSignatureBase.findElementsNS(root, XMLSignatureBase.DSIG_NS, "Signature"));
		if (signatures.isEmpty())
			throw new IllegalArgumentException(file.getName() + ": no XML signature in the file");
		List results = new ArrayList();
		for (int i = 0; i < signatures.size(); i++) {
			Element signature = (Element) signatures.get(i);
			String name = signature.getAttribute("Id").length() > 0 ? signature.getAttribute("Id") : "#" + (i + 1);
			try {
				results.add(new VerificationResult(file, name,
						panel.getControl().serviceVerifyMultipleSignatureElement(info, null, signature), null));
			} catch (Throwable t) {
				results.add(new VerificationResult(file, name, null, t));
			}
			panel.getOperationPanel().pulse();
		}
		return results;
	}
}
