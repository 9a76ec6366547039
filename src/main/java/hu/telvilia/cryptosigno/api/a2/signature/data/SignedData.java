/*
 * Parses encoded bytes once into a Bouncy Castle CMSSignedData and hands it out. Parse failures
 * become IOException with the CMSException as cause. The two-argument form supplies external
 * content for a detached signature, so that a signer check can hash content the encoding does not
 * carry.
 */
package hu.telvilia.cryptosigno.api.a2.signature.data;

import java.io.IOException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

/**
 * A CMS signed-data object (RFC 5652) with its content, read with Bouncy Castle.
 */
public class SignedData {

    private final CMSSignedData cms;

    public SignedData(byte[] encoded) throws IOException {
        try {
            cms = new CMSSignedData(encoded);
        } catch (CMSException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** A detached signed-data object, over the given content. */
    public SignedData(byte[] content, byte[] encoded) throws IOException {
        try {
            // The content bytes are wrapped as the signed content; the encoding itself holds no
            // content.
            cms = new CMSSignedData(new CMSProcessableByteArray(content), encoded);
        } catch (CMSException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public CMSSignedData getCMSSignedData() {
        return cms;
    }

    public byte[] getEncoded() throws IOException {
        return cms.getEncoded();
    }
}
