package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.common.gui.OperationPanel;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * One verification of the AdES verifier, run by LoginVisibilityTask on a background thread: while
 * it runs, a progress window shows, and the login component shows whenever the API control's login
 * dialog does.
 */
class AdESVerificationRunner {

    final AdESVerifierPanel panel;
    /** The window over which the login dialog shows. */
    final JFrame loginFrame;
    /** The owner of the login dialog, the same window. */
    final Object loginOwner;
    /** Shows while the login dialog does. */
    final Component loginComponent;
    final A2ApiControl apiClient;
    private final OperationPanel progress;

    AdESVerificationRunner(AdESVerifierPanel panel, A2ApiControl apiClient, Component loginComponent) {
        this.panel = panel;
        this.apiClient = apiClient;
        this.loginComponent = loginComponent;
        loginFrame = panel.app.getFrame();
        loginOwner = loginFrame;
        progress = new OperationPanel(panel, panel.app.getAssistant().translateIt("Verifying..."));
    }

    /** Loads, verifies and shows the panel's document; gives its report. */
    Object runVerification() {
        progress.open();
        new PanelLoadTask(panel).run();
        return panel.report;
    }

    /** Closes the progress window; an error goes to an error window. */
    void finishVerification(Object result) {
        progress.close();
        if (result instanceof Throwable) {
            AdESVerifierPanel.log.error(result.toString(), (Throwable) result);
            panel.app.getAssistant().errorWindow(panel, (Throwable) result);
        }
    }
}
