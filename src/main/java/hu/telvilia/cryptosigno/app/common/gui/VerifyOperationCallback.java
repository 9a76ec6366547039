/*
 * Completion callback for a file operation. An operation error goes to the verifier panel's error
 * handler and processing stops there. Otherwise the operation's file is passed to the panel's
 * verification display, together with a flag saying whether the file is a signed, enveloping XML
 * signature.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.app.common.AbstractOperation;
import hu.telvilia.cryptosigno.app.common.OperationCallback;
import hu.telvilia.cryptosigno.app.common.XMLSigFormatChecker;
import hu.telvilia.cryptosigno.app.common.io.FileOperation;

import java.io.File;

class VerifyOperationCallback implements OperationCallback {

    final XMLSigVerifierPanel panel;

    VerifyOperationCallback(XMLSigVerifierPanel panel) {
        this.panel = panel;
    }

    public void callback(AbstractOperation ao) {

        if (ao.getError() != null) {
            panel.getErrorHandler().handleThrowable(panel, ao.getError());
            return;
        }
        // A successful operation must be a FileOperation, or this cast throws ClassCastException.
        FileOperation vfo = (FileOperation) ao;
        String signaturePath = vfo.getFile().getAbsolutePath();
        final File signatureFile = new File(signaturePath);
        boolean signedAndEnvelopingXMLSig = false;
        // In detached validation mode the format check is skipped, and false is passed on.
        if (!panel.validateDetached) // only if not to be validated detached
        {
            signedAndEnvelopingXMLSig = XMLSigFormatChecker.isSignedAndEnveloping(signatureFile);
        }
        panel.showVerification(signatureFile, signedAndEnvelopingXMLSig);
    }

}
