package telvilia.tsa.asn.common;

import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1ObjectIdentifier;

/**
 * AlgorithmIdentifier (X.509): SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmIdentifier
{
    /** When not 0, the loops of RelativeDistinguishedName stop after one pass. */
    public static int loopFlag;

    private Asn1ObjectIdentifier algorithm;
    private Asn1Collection parameters;

    public AlgorithmIdentifier(Asn1ObjectIdentifier algorithm, Asn1Collection parameters)
    {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    /** The dotted OID of the algorithm, which the JCA takes as an algorithm name. */
    public String getName()
    {
        return algorithm.getOID();
    }
}
