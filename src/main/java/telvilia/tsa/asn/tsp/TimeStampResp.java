package telvilia.tsa.asn.tsp;

import java.io.IOException;

import org.bouncycastle.asn1.cms.ContentInfo;

/**
 * TimeStampResp (RFC 3161): SEQUENCE { status PKIStatusInfo, timeStampToken TimeStampToken
 * OPTIONAL }. Decoded with Bouncy Castle's ASN.1 classes.
 */
public class TimeStampResp
{
    private final byte[] encoded;
    private final TimeStampToken timeStampToken;

    public TimeStampResp(byte[] encoded) throws IOException
    {
        org.bouncycastle.asn1.tsp.TimeStampResp resp = org.bouncycastle.asn1.tsp.TimeStampResp.getInstance(encoded);
        ContentInfo token = resp.getTimeStampToken();
        this.timeStampToken = token == null ? null : new TimeStampToken(token);
        this.encoded = encoded;
    }

    public byte[] getEncoded()
    {
        return encoded;
    }

    /** The token, or null when the response carries none. */
    public TimeStampToken getTimeStampToken()
    {
        return timeStampToken;
    }
}
