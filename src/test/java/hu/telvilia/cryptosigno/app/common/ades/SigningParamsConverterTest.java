package hu.telvilia.cryptosigno.app.common.ades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.ades.AdESSignContext;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import hu.telvilia.cryptosigno.app.common.asic.AsicSettingsImpl;
import hu.telvilia.cryptosigno.app.common.document.OutputDocument;

import org.junit.Test;

/** XMLDSig parameters to an AdES sign context and to ASiC settings and back; ExtendedSigningParams.copyOf. */
public class SigningParamsConverterTest {

    static final String SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";

    @Test
    public void convertsKeepingPolicyDigestAndIncludeFlags() throws Exception {
        SignatureInfo template = new SignatureInfo(5, SHA256);
        template.setPolicyLevel(3);
        template.setIncludeCertificateValues(true);
        SignaturePolicy policy = new SignaturePolicy("1.2.3.4", template, "test policy", 60, 2, 1, 24, 24, 30);
        SignatureInfo info = new SignatureInfo(policy);
        info.setIncludeSignatureTimeStamp(1);
        info.setIncludeCompleteCertificateRefs(1);
        info.setIncludeRevocationValues(true);
        info.setConformanceLevel("B", true);

        AdESSignContext context = new SigningParamsConverter(info).toSignContext();
        assertEquals("1.2.3.4", context.getSignaturePolicy().getPolicyIdentifier());
        assertEquals(SHA256, context.getDigestAlgForTimeStamps());
        assertEquals(1, context.getIncludeSignatureTimeStamp());
        assertEquals(1, context.getIncludeCompleteCertificateRefs());
        assertEquals(0, context.getIncludeCompleteRevocationRefs());
        assertTrue(context.getIncludeCertificateValues() && context.getIncludeRevocationValues());
        assertEquals("B", context.getPBPConformanceLevel());
        assertTrue(context.isPBPConformanceRequiredForValidResult());

        SignatureInfo back = new SigningParamsConverter(context).toDsigParams();
        assertEquals("1.2.3.4", back.getSignaturePolicy().getPolicyIdentifier());
        assertEquals(SHA256, back.getDigestAlgorithm());
        assertEquals(3, back.getPolicyLevel());
        assertEquals(1, back.getIncludeSignatureTimeStamp());
        assertEquals(1, back.getIncludeCompleteCertificateRefs());
        assertTrue(back.getIncludeCertificateValues() && back.getIncludeRevocationValues());
        assertEquals("B", back.getConformanceLevel());

        AsicSettingsImpl asic = new SigningParamsConverter(info).toAsicParams();
        assertSame(policy, asic.getSignaturePolicy());
        assertEquals(SHA256, asic.getDescription());
        assertTrue(asic.isEmbedded() && asic.isCompressed());
        SignatureInfo fromAsic = new SigningParamsConverter(asic).toDsigParams();
        assertEquals("1.2.3.4", fromAsic.getSignaturePolicy().getPolicyIdentifier());
        assertEquals(SHA256, fromAsic.getDigestAlgorithm());
        assertTrue(fromAsic.getIncludeCertificateValues() && fromAsic.getIncludeRevocationValues());
    }

    @Test
    public void copyOfKeepsTheParameters() {
        CryptoSignoApp app = new CryptoSignoApp();
        ExtendedSigningParams params = new ExtendedSigningParams(app, 2002);
        params.reason = "approval";
        params.location = "Budapest";
        OutputDocument output = new OutputDocument();
        params.setOutputDocument(output);
        ExtendedSigningParams copy = ExtendedSigningParams.copyOf(params);
        assertEquals("approval", copy.reason);
        assertEquals("Budapest", copy.location);
        assertEquals(6, copy.signatureType);
        assertEquals(Integer.valueOf(2002), copy.profile);
        assertSame(output, copy.getOutputDocument());
        try {
            copy.setProfile(2003);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
