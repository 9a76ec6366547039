/*
 * Scans a store's entries in index order and returns the subject name of the first entry whose
 * certificate equals the given one, or null when none matches.
 */
package hu.telvilia.cryptosigno.api.core;

import java.security.cert.Certificate;

/**
 * Finds the alias under which a store holds a certificate.
 */
class CertificateIdResolver {

    private CertificateIdResolver() {
    }

    static String resolve(EntryStore store, Certificate cert) {
        for (int i = 0; i < store.getCount(); i++) {
            hu.telvilia.cryptosigno.api.CertificateEntry entry = store.getEntry(i);
            if (cert.equals(entry.getCertificate())) {
                return entry.getSubjectName();
            }
        }
        return null;
    }
}
