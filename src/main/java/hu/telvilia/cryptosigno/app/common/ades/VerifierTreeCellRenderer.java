/*
 * Draws each node of the verifier's report tree according to the type of its user object. A report
 * or a signature result shows its own text plus a translated Valid or Invalid word, a certificate
 * shows its subject, a string is an underlined link, and a throwable shows its message. The
 * superclass call first prepares the label for the row, and the code below then overwrites its
 * text and colour. The finished text is reused as the tooltip.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import java.awt.Color;
import java.awt.Component;
import java.security.cert.X509Certificate;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import telvilia.ext.client.App;

/**
 * Draws a node of the report tree: the document and a signature with its result (invalid ones in
 * red), a certificate by its subject (with serial number and validity in verbose mode), a link
 * underlined in blue, an error by its message.
 */
class VerifierTreeCellRenderer extends DefaultTreeCellRenderer {

    final AdESVerifierPanel panel;
    final App app;
    final boolean verboseMode;

    VerifierTreeCellRenderer(AdESVerifierPanel panel, App app, boolean verboseMode) {
        this.panel = panel;
        this.app = app;
        this.verboseMode = verboseMode;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object object = ((DefaultMutableTreeNode) value).getUserObject();
        // Stays null for any object that is neither a report nor a result, which sends it to the
        // type checks below.
        Boolean valid = null;
        if (object instanceof VerificationReport) {
            valid = ((VerificationReport) object).isValid();
        } else if (object instanceof VerificationResult) {
            valid = ((VerificationResult) object).isValid();
        }
        if (valid != null) {
            setText(object + " - " + app.getAssistant().translateIt(valid ? "Valid" : "Invalid"));
            // The colour is left alone on a selected row, so the selection's own foreground stays
            // readable.
            if (!valid && !selected) {
                setForeground(Color.RED);
            }
        } else if (object instanceof X509Certificate) {
            X509Certificate c = (X509Certificate) object;
            // The serial number is written in hex, so serial 255 shows as ff.
            setText(c.getSubjectX500Principal().getName() + (verboseMode
                    ? " (" + c.getSerialNumber().toString(16) + ", " + c.getNotBefore() + " - " + c.getNotAfter() + ")" : ""));
        } else if (object instanceof String) {
            setText("<html><u>" + object + "</u></html>");
            if (!selected) {
                setForeground(Color.BLUE);
            }
        } else if (object instanceof Throwable) {
            // String.valueOf turns a missing message into the text null instead of failing.
            setText(String.valueOf(((Throwable) object).getMessage()));
            if (!selected) {
                setForeground(Color.RED);
            }
        }
        setToolTipText(getText());
        return this;
    }
}
