/*
 * Extends the JAAS ChoiceCallback with an optional certificate array that runs parallel to the
 * choice strings, so a selected index also picks out a certificate.
 */
package hu.telvilia.cryptosigno.api.core;

import java.security.cert.Certificate;

import javax.security.auth.callback.ChoiceCallback;

/**
 * CertificateChoiceCallback class
 *
 */
public class CertificateChoiceCallback extends ChoiceCallback {

    private Certificate[] certificates;

    public CertificateChoiceCallback(String prompt, String[] choices,
    int defaultChoice, boolean multipleSelectionAllowed) {
        super(prompt, choices, defaultChoice, multipleSelectionAllowed);
    }

    public CertificateChoiceCallback(String prompt, String[] choices,
    Certificate[] certificates, int defaultChoice, boolean multipleSelectionAllowed) {
        super(prompt, choices, defaultChoice, multipleSelectionAllowed);
        // This runs after super, which already rejects null or empty choices, so choices is
        // non-null when its length is read here; each choice must have exactly one certificate.
        if ((certificates == null) || (certificates.length != choices.length)) {
            throw new IllegalArgumentException();
        }
        this.certificates = certificates;
    }

    /**
     * Null when built with the four-argument constructor; otherwise it is the caller's own array,
     * not a copy.
     */
    public Certificate[] getCertificates() {
        return certificates;
    }

}
