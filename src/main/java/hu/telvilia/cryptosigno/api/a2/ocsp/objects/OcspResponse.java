/*
 * Parses an encoded OCSP response with Bouncy Castle, rejecting any response whose status is not
 * successful. Its basic response is wrapped in a ResponseData, which callers query for producedAt
 * and per-certificate status. The original bytes are kept and handed out unchanged by getEncoded.
 */
package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

import java.io.IOException;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPResp;

/**
 * A successful OCSP response (RFC 6960) with a basic response inside; parsed by Bouncy Castle.
 */
public class OcspResponse {

	private final byte[] encoded;

	private final ResponseData responseData;

	public OcspResponse(byte[] encoded) throws IOException {
		OCSPResp resp = new OCSPResp(encoded);
		if (resp.getStatus() != OCSPResp.SUCCESSFUL)
			throw new IOException("OCSP response status " + resp.getStatus());
		try {
			responseData = new ResponseData((BasicOCSPResp) resp.getResponseObject());
		} catch (OCSPException e) {
			throw new IOException(e.getMessage(), e);
		}
		this.encoded = encoded;
	}

	public byte[] getEncoded() {
		return encoded;
	}

	public ResponseData getResponseData() {
		return responseData;
	}
}
