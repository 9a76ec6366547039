package hu.telvilia.cryptosigno.app.common.ades;

import java.io.File;

/**
 * The report of a verified document: the results of its signatures, or the error that kept the
 * document from being verified (no signature in it, a format that can't be read...).
 */
public class VerificationReport extends VerificationResultListObject {

    private final File document;
    private Throwable error;

    public VerificationReport(File document) {
        this.document = document;
    }

    public File getDocument() {
        return document;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /** Whether the document was verified and all of its signatures are valid. */
    public boolean isValid() {
        for (VerificationResult result : results) {
            if (!result.isValid()) {
                return false;
            }
        }
        return error == null && !results.isEmpty();
    }

    public String toString() {
        return document.getName();
    }
}
