/*
 * Wraps a Bouncy Castle MessageImprint and exposes its hash algorithm as this package's
 * AlgorithmIdentifier, carrying only the dotted OID.
 */
package telvilia.tsa.asn.tsp;

import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.common.AlgorithmIdentifier;

/**
 * MessageImprint (RFC 3161): SEQUENCE { hashAlgorithm AlgorithmIdentifier, hashedMessage OCTET
 * STRING }.
 */
public class MessageImprint
{
    private final org.bouncycastle.asn1.tsp.MessageImprint imprint;

    MessageImprint(org.bouncycastle.asn1.tsp.MessageImprint imprint)
    {
        this.imprint = imprint;
    }

    public AlgorithmIdentifier getHashAlgorithm()
    {
        // Parameters are dropped as null, and each call builds a new identifier.
        return new AlgorithmIdentifier(new Asn1ObjectIdentifier(imprint.getHashAlgorithm().getAlgorithm().getId()), null);
    }
}
