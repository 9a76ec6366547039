package hu.telvilia.cryptosigno.app.common.ades;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/**
 * The parameters of a signature made from the program: the signer, its certificate and key
 * store, the reason, location and contact of the signing, its time, the signature type and
 * profile, and the time-stamp, revocation, policy and display settings.
 */
public class SigningGUIParams {

    protected String signer;
    protected X509Certificate certificate;
    protected KeyStore keyStore;
    protected String reason;
    protected String location;
    protected String contactInfo;
    protected Date signingTime;
    protected int signatureType;
    protected Integer profile;
    protected Object timeStampSettings;
    protected Object revocationSettings;
    protected Object policySettings;
    protected Object displayOptions;
    /** The assistant of the program that signs. */
    protected AppAssistant appContext;

    public SigningGUIParams(App app) {
        appContext = app.getAssistant();
    }

    public SigningGUIParams(SigningGUIParams other) {
        signer = other.signer;
        certificate = other.certificate;
        keyStore = other.keyStore;
        reason = other.reason;
        location = other.location;
        contactInfo = other.contactInfo;
        signingTime = other.signingTime;
        signatureType = other.signatureType;
        profile = other.profile;
        timeStampSettings = other.timeStampSettings;
        revocationSettings = other.revocationSettings;
        policySettings = other.policySettings;
        displayOptions = other.displayOptions;
        appContext = other.appContext;
    }
}
