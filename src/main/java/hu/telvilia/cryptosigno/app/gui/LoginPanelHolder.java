package hu.telvilia.cryptosigno.app.gui;

import java.awt.BorderLayout;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The part of the login dialog that shows the chosen certificate.
 */
class LoginPanelHolder extends JPanel {

    /**
     * A panel around a content panel, which it lays out anew on refreshView.
     */
    static class View extends JPanel {

        private final JComponent panel;

        View(JComponent panel) {
            super(new BorderLayout());
            this.panel = panel;
            add(panel, BorderLayout.CENTER);
        }

        JComponent getPanel() {
            return panel;
        }

        void refreshView() {
            panel.doLayout();
            doLayout();
        }
    }

    final View view;

    final JPanel wrapper;

    /** The certificate text, wrapped at words in an area of fixed size so that a long one stays readable. */
    private final JTextArea certificateText = new JTextArea(5, 60);

    LoginPanelHolder() {
        super(new BorderLayout());
        certificateText.setEditable(false);
        certificateText.setLineWrap(true);
        certificateText.setWrapStyleWord(true);
        certificateText.setOpaque(false);
        certificateText.setFont(UIManager.getFont("Label.font"));
        JScrollPane scroll = new JScrollPane(certificateText);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setPreferredSize(scroll.getPreferredSize()); // a scroll bar, when one comes, takes from the text
        view = new View(scroll);
        wrapper = new JPanel(new BorderLayout());
        wrapper.add(view, BorderLayout.CENTER);
        add(wrapper, BorderLayout.CENTER);
    }

    /** Shows the subject, issuer and validity of the certificate; null clears it. */
    void setCertificate(Certificate certificate) {
        String text = "";
        if (certificate instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) certificate;
            text = cert.getSubjectX500Principal().getName() + " / " + cert.getIssuerX500Principal().getName()
                    + " / " + cert.getNotBefore() + " - " + cert.getNotAfter();
        }
        certificateText.setText(text);
        certificateText.setCaretPosition(0);
        certificateText.setToolTipText(text);
    }

    /** Lays the panel out anew after the given delay, off the calling thread. */
    void refreshLayout(int delay) {
        new Thread(new LayoutRefreshTask(this, delay, this)).start();
    }
}
