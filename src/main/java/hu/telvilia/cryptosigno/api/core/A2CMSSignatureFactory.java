/*
 * Adapts the library's CAdES factory to one control: each instance keeps the control it was built
 * for and stores the given type in the inherited Type field. Only the stream form of
 * verifyMultipleSignature does any work. It wraps the signature, plus any detached content, in
 * SignedData, runs a new SignatureVerifier bound to the control, and packs the outcome into a
 * list. Every other method passes a service name to A2ApiControlImpl.Unsupported and throws the
 * exception it returns, so no signature is created and no document is written here.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.OCSPEncodeException;
import hu.telvilia.cryptosigno.api.OCSPVerifyException;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.TimeStampRequestException;
import hu.telvilia.cryptosigno.api.TimeStampVerifyException;
import hu.telvilia.cryptosigno.api.a2.signature.data.SignedData;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.api.ades.*;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;
import hu.telvilia.cryptosigno.app.common.document.OutputDocument;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.login.LoginException;
import telvilia.ext.NonObfuscatedClass;

/**
 * The CAdES factory of a control. verifyMultipleSignature on a stream verifies through the
 * control's SignatureVerifier; the other signing and verifying services throw an ApiException
 * that names the service: no caller uses them yet.
 */
public class A2CMSSignatureFactory extends hu.telvilia.cryptosigno.api.ades.CAdESSignatureFactory {

    /**
     * The control whose SignatureVerifier verifyMultipleSignature builds; it is final, so a
     * factory stays bound to the control it was created for.
     */
    private final A2ApiControl control;

    /**
     * Type is a field inherited from CAdESSignatureFactory, so the type given here is what the
     * base class sees, not a field of this class.
     */
    public A2CMSSignatureFactory(A2ApiControl control, int type) {
        this.control = control;
        this.Type = type;
    }

    /**
     * The stream and document overloads pass the same name to Unsupported, so the exception's
     * message alone does not tell which of the two was called.
     */
    public void serviceCreateCMSSignature(InputStream firstSrc, AdESSignContext context, OutputStream fileOutputStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateCMSSignature");
    }

    public void serviceCreateCMSSignature(InputDocument firstSrc, AdESSignContext context, OutputDocument fileOutputDocumentStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateCMSSignature");
    }

    /**
     * The precomputed-imprint forms take a DigestResult instead of the content, and they throw the
     * same way without reading the hash or the context.
     */
    public void serviceCreateCMSSignatureOnPrecomputedImprint(DigestResult hash, AdESSignContext context, OutputStream fileOutputStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateCMSSignatureOnPrecomputedImprint");
    }

    public void serviceCreateCMSSignatureOnPrecomputedImprint(DigestResult hash, AdESSignContext context, OutputDocument fileOutputDocumentStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateCMSSignatureOnPrecomputedImprint");
    }

    /**
     * Nothing is read from existingSignature or inputData, and nothing reaches the output, because
     * the exception is thrown before any other step.
     */
    public void serviceAddParallelCMSSignature(byte[] existingSignature, InputStream inputData, AdESSignContext context, OutputStream fileOutputStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceAddParallelCMSSignature");
    }

    public void serviceAddParallelCMSSignature(byte[] existingSignature, InputDocument inputData, AdESSignContext context, OutputDocument fileOutputDocumentStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceAddParallelCMSSignature");
    }

    public void serviceAddParallelCMSSignatureOnPrecomputedImprint(byte[] existingSignature, DigestResult hash, AdESSignContext context, OutputStream fileOutputStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceAddParallelCMSSignatureOnPrecomputedImprint");
    }

    public void serviceAddParallelCMSSignatureOnPrecomputedImprint(byte[] existingSignature, DigestResult hash, AdESSignContext context, OutputDocument fileOutputStream) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceAddParallelCMSSignatureOnPrecomputedImprint");
    }

    /**
     * Unlike verifyMultipleSignature below, this service name never reaches a SignatureVerifier; a
     * caller wanting a verification result must use the stream form of verifyMultipleSignature.
     */
    public List<AdESVerificationResult> serviceVerifyMultipleCMSSignature(byte[] signature, InputStream data, AdESVerifyContext context) throws Exception {
        throw A2ApiControlImpl.Unsupported("serviceVerifyMultipleCMSSignature");
    }

    public List<AdESVerificationResult> serviceVerifyMultipleCMSSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument fileOutputDocument) throws Exception {
        throw A2ApiControlImpl.Unsupported("serviceVerifyMultipleCMSSignature");
    }

    /**
     * The guid parameter, which selects one signature, is not looked at: the body throws before
     * any signature is parsed.
     */
    public AdESVerificationResult serviceVerifySingleCMSSignature(byte[] signature, InputDocument data, String guid, AdESVerifyContext context, OutputDocument fileOutputDocument) throws Exception,IllegalArgumentException {
        throw A2ApiControlImpl.Unsupported("serviceVerifySingleCMSSignature");
    }

    /**
     * Verifies the first signer of the CMS signature (its content in it, or the given detached data)
     * with the control's SignatureVerifier: against the certificates of the registries, with a path
     * to a trust anchor. An unreadable signature gives an IOException; a failed verification, a
     * result that holds its error.
     */
    public List<AdESVerificationResult> verifyMultipleSignature(byte[] signature, InputStream data, AdESVerifyContext context) throws IOException {
        // With no detached data the content must be encapsulated in the signature itself.
        // Otherwise the whole stream is read into memory first, so a large input is held as one
        // byte array while verification runs.
        SignedData signed = data == null ? new SignedData(signature) : new SignedData(data.readAllBytes(), signature);
        // A new verifier is built for each call, so nothing carries over from one verification to
        // the next.
        SignatureVerifier verifier = new SignatureVerifier(control);
        Exception error = null;
        try {
            // Any exception from verify is caught and kept rather than thrown, so a signature that
            // fails still gives a result and not an error to the caller.
            verifier.verify(signed);
        } catch (Exception e) {
            error = e;
        }
        // The list always holds exactly one entry, whatever the number of signers in the
        // signature.
        List<AdESVerificationResult> results = new ArrayList<AdESVerificationResult>();
        // The certificates are read from the verifier whether or not verify threw, and the caught
        // exception, or null on success, goes into the same result.
        results.add(new AdESVerificationResult(verifier.getSignerCertificate(), verifier.getIssuerCertificate(), error));
        return results;
    }

    /**
     * The document form with a destination does not share the stream path above; it throws before
     * reading the signature.
     */
    public List<AdESVerificationResult> verifyMultipleSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument destination) throws IOException {
        throw A2ApiControlImpl.Unsupported("verifyMultipleSignature");
    }

    public AdESVerificationResult verifySingleSignature(byte[] signature, InputDocument data, String guid, AdESVerifyContext context, OutputDocument destination) throws IOException,IllegalArgumentException {
        throw A2ApiControlImpl.Unsupported("verifySingleSignature");
    }

    /**
     * Both analyzeMultipleSignature overloads pass the same name to Unsupported, as the create
     * overloads do.
     */
    public List<AdESVerificationResult> analyzeMultipleSignature(byte[] signature, InputStream data) throws IOException {
        throw A2ApiControlImpl.Unsupported("analyzeMultipleSignature");
    }

    public List<AdESVerificationResult> analyzeMultipleSignature(byte[] signature, InputDocument data) throws IOException {
        throw A2ApiControlImpl.Unsupported("analyzeMultipleSignature");
    }
}
