/*
 * Unwraps a CMS ContentInfo into its SignedData, takes the encapsulated content octets and parses
 * them once at construction as a TSTInfo, which getTSTInfo then returns.
 */
package telvilia.tsa.asn.tsp;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * TimeStampToken (RFC 3161): a CMS SignedData whose content is a TSTInfo.
 */
public class TimeStampToken
{
    private final TSTInfo tstInfo;

    TimeStampToken(ContentInfo token) throws IOException
    {
        SignedData signedData = SignedData.getInstance(token.getContent());
        // RFC 3161 places the DER of the TSTInfo in these octets.
        ASN1OctetString content = (ASN1OctetString) signedData.getEncapContentInfo().getContent();
        tstInfo = new TSTInfo(org.bouncycastle.asn1.tsp.TSTInfo.getInstance(content.getOctets()));
    }

    public TSTInfo getTSTInfo()
    {
        return tstInfo;
    }
}
