package telvilia.tsa.asn.tsp;

import java.text.ParseException;
import java.util.Date;

/**
 * TSTInfo (RFC 3161): what the time-stamp authority signed, here its message imprint and time.
 */
public class TSTInfo
{
    private final org.bouncycastle.asn1.tsp.TSTInfo info;

    TSTInfo(org.bouncycastle.asn1.tsp.TSTInfo info)
    {
        this.info = info;
    }

    public MessageImprint getMessageImprint()
    {
        return new MessageImprint(info.getMessageImprint());
    }

    public Date getGenTime() throws ParseException
    {
        return info.getGenTime().getDate();
    }

    /** The TSA's policy under which the token was issued (dotted object identifier). */
    public String getPolicy()
    {
        return info.getPolicy().getId();
    }

    public java.math.BigInteger getSerialNumber()
    {
        return info.getSerialNumber().getValue();
    }
}
