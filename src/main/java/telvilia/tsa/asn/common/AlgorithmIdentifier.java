package telvilia.tsa.asn.common;

import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1Encodable;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.CodingException;

/**
 * AlgorithmIdentifier (X.509): SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmIdentifier
    implements Asn1Encodable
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

    public AlgorithmIdentifier(Asn1Collection seq)
        throws CodingException
    {
        decode(seq);
    }

    public Asn1ObjectIdentifier getAlgorithm()
    {
        return algorithm;
    }

    /** The dotted OID of the algorithm, which the JCA takes as an algorithm name. */
    public String getName()
    {
        return algorithm.getOID();
    }

    public void decode(Asn1Collection seq)
        throws CodingException
    {
        if (!seq.isValid() || seq.countComponents() < 1 || !(seq.getComponent(0) instanceof Asn1ObjectIdentifier))
            throw new CodingException("not an AlgorithmIdentifier: " + seq);
        algorithm = (Asn1ObjectIdentifier) seq.getComponent(0);
        parameters = seq.countComponents() > 1 ? seq.getComponent(1) : null;
    }

    public Asn1Collection toAsn1Object()
    {
        Asn1Sequence seq = new Asn1Sequence();
        seq.addComponent(algorithm);
        if (parameters != null)
            seq.addComponent(parameters);
        return seq;
    }
}
