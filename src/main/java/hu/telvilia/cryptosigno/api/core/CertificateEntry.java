/*
 * Holds one stored certificate record: the parsed X.509 certificate, raw content bytes, a name,
 * issuer and subject name encodings kept in key and digest, and a millisecond timestamp. The
 * public constructor parses the certificate and derives key and digest from its issuer and
 * subject. The package-private setters fill the same fields one by one, as EntryStore does when
 * reading a stream. Setters copy their arrays, while getters return the internal arrays directly.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.Util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * CertificateEntry Class
 *
 */
public class CertificateEntry extends hu.telvilia.cryptosigno.api.CertificateEntry {
    
    X509Certificate certificate;
    byte[] content;
    String name;
    byte[] key;
    byte[] digest;
    /**
     * Zero unless a setter assigns it; getSerialNumber and getExpiration both read it, so a fresh
     * entry expires at the epoch.
     */
    long timestamp;
    
    /**
     * Creates a new instance of CertificateEntry
     */
    public CertificateEntry() {
    }
    
    /**
     * Creates a new instance of CertificateEntry
     */
    public CertificateEntry(byte[] encodedCertificate, byte[] rtncontent, String rtname)
    throws CertificateException {
        int i;
        // The cast throws ClassCastException if the decoded certificate is not X.509.
        certificate = (X509Certificate) Util.CertificateFromBytes(encodedCertificate);
        for(this.content = new byte[rtncontent.length], i=0; i < rtncontent.length; i++) {
            this.content[i] = rtncontent[i];
        }
        this.name = new String(rtname);
        // Issuer and subject encodings come from the certificate itself, and setKey and setDigest
        // can later replace them.
        this.key = certificate.getIssuerX500Principal().getEncoded();
        this.digest = certificate.getSubjectX500Principal().getEncoded();
    }
    
    void setCertificate(byte[] v) throws CertificateException {
        certificate = (X509Certificate) Util.CertificateFromBytes(v);
    }
    
    public X509Certificate getCertificate() {
        return certificate;
    }
    
    void setContent(byte[] rtncontent) {
        int i;
        this.content = new byte[rtncontent.length];
        for (i=0; i<rtncontent.length; i++) {
            content[i] = rtncontent[i];
        }
    }

    /**
     * Returns the internal array, so changes the caller makes show up in this entry.
     */
    public byte[] getEncoded() {
        return content;
    }

    void setKey(byte[] rtnKey) {
        int i;
        this.key = new byte[rtnKey.length];
        for (i=0; i<rtnKey.length; i++) {
            key[i] = rtnKey[i];
        }
    }

    public byte[] getIssuerBytes() {
        return key;
    }

    void setDigest(byte[] digest) {
        int i;
        this.digest = new byte[digest.length];
        for (i=0; i<digest.length; i++) {
            this.digest[i] = digest[i];
        }
    }

    public byte[] getSubjectBytes() {
        return digest;
    }

    void setName(String alias) {
        this.name = new String(alias);
    }
    
    public String getSubjectName() {
        return name;
    }
    
    void setTimestamp(long rtnTimestamp) {
        this.timestamp = rtnTimestamp;
    }
    
    void setTimestampToNow() {
        timestamp = System.currentTimeMillis();
    }

    void setTimestamp(Date t) {
        timestamp = t.getTime();
    }

    public long getSerialNumber() {
        return timestamp;
    }

    public Date getExpiration() {
        return new Date(timestamp);
    }

}
