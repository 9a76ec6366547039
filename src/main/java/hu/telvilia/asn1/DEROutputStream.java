/*
 * A FilterOutputStream whose writeObject writes the DER encoding of an object's Bouncy Castle
 * primitive straight to the wrapped stream, with nothing written between objects.
 */
package hu.telvilia.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encoding;

/**
 * Writes ASN.1 objects in DER.
 */
public class DEROutputStream extends FilterOutputStream
{
	public DEROutputStream(OutputStream out)
	{
		super(out);
	}

	public void writeObject(ASN1Encodable obj) throws IOException
	{
		out.write(obj.toASN1Primitive().getEncoded(ASN1Encoding.DER));
	}
}
