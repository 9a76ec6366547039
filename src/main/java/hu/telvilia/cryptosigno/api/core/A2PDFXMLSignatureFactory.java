/*
 * Adapts the library's factory for XML signatures in PDF documents to one control: each instance
 * keeps the control and stores the given type in the inherited Type field. Each service passes its
 * own name to A2ApiControlImpl.Unsupported and throws the exception it returns, so no document is
 * read or written and no signature or result is produced.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.OCSPEncodeException;
import hu.telvilia.cryptosigno.api.OCSPVerifyException;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.TimeStampRequestException;
import hu.telvilia.cryptosigno.api.TimeStampVerifyException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.VerificationEnvironment;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureVerificationResult;
import hu.telvilia.cryptosigno.api.ades.*;
import hu.telvilia.cryptosigno.api.ades.pdf.*;
import hu.telvilia.cryptosigno.api.ades.pdf.AttachmentsInfo;
import hu.telvilia.cryptosigno.api.ades.pdf.XFAVerificationResult;
import hu.telvilia.cryptosigno.api.ades.pdf.XmlSignatureSettings;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;
import hu.telvilia.cryptosigno.app.common.document.OutputDocument;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.login.LoginException;
import org.w3c.dom.Document;
import telvilia.ext.NonObfuscatedClass;

/**
 * The factory of XML signatures in PDF and XFA of a control. Its services throw an
 * ApiException that names the service: no caller uses them yet.
 */
public class A2PDFXMLSignatureFactory extends hu.telvilia.cryptosigno.api.ades.PAdESforXMLSignatureFactory {

    /**
     * The control this factory was created for; it is final, so a factory never moves to another
     * control.
     */
    private final A2ApiControl control;

    /**
     * Type is inherited from PAdESforXMLSignatureFactory, so the base class is what reads the
     * value stored here.
     */
    public A2PDFXMLSignatureFactory(A2ApiControl control, int type) {
        this.control = control;
        this.Type = type;
    }

    /**
     * The Document return value and the output PDF are never produced, since the body throws
     * before any step that could build them.
     */
    public Document serviceCreateXMLSignature(InputDocument ActualPAdESInputPDF, SignatureInfo SigInfo, String SignaturePolicyId, String SignerRolesName, String Special, boolean TimeStampIsNecessary, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateXMLSignature");
    }

    public Document serviceCreateXFASignature(InputDocument ActualPAdESInputPDF, hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo SigInfo, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceCreateXFASignature");
    }

    /**
     * The Results list gets no entries, because the body throws before any signature is examined;
     * a caller should not read it after the exception.
     */
    public String serviceVerifyMultipleXMLSignature(InputDocument a2Document, AttachmentsInfo AttachmentsInfo, VerificationEnvironment verificationEnvironment, OutputDocument A3Document, List<XMLSignatureVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceVerifyMultipleXMLSignature");
    }

    /**
     * The XFA verification gets the same treatment as the XML form above: its Results list stays
     * as the caller passed it.
     */
    public String serviceVerifyMultipleXFASignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment, OutputDocument A3Document, List<XFAVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceVerifyMultipleXFASignature");
    }

    /**
     * KeepOriginal and ForceNewPassword are not looked at, and the upgraded document is not
     * written to A3Document.
     */
    public String serviceUpgradeMultipleXFASignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment, boolean KeepOriginal, boolean ForceNewPassword, OutputDocument A3Document, List<XFAVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException {
        throw A2ApiControlImpl.Unsupported("serviceUpgradeMultipleXFASignature");
    }
}
