/*
 * Runnable that passes the verification result given at construction to its XMLSigVerifierPanel's
 * showResult each time it runs.
 */
package hu.telvilia.cryptosigno.app.common.gui;

class VerifyResultTask implements Runnable {

    final VerificationResult result;
    final XMLSigVerifierPanel panel;

    VerifyResultTask(XMLSigVerifierPanel panel, VerificationResult result) {
        this.panel = panel;
        this.result = result;
    }

    public void run() {
        panel.showResult(result);
    }
}
