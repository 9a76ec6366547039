package hu.telvilia.cryptosigno.api.a2.timestamp;

import java.util.Base64;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * Static helpers over RFC 3161 time-stamp responses.
 */
public final class TimeStampResponseUtil {

	private TimeStampResponseUtil() {
	}

	public static TimeStampResp parse(byte[] encoded) throws java.io.IOException {
		return new TimeStampResp(encoded);
	}

	/** The generation time of the response's token. */
	public static Date getGenTime(TimeStampResp resp) throws TimeStampDecodeException {
		try {
			return resp.getTimeStampToken().getTSTInfo().getGenTime();
		} catch (Exception e) {
			TimeStampDecodeException ex = new TimeStampDecodeException(e.toString());
			ex.initCause(e);
			throw ex;
		}
	}

	/** The encoded response in Base64. */
	public static String encode(byte[] encoded) {
		return Base64.getEncoder().encodeToString(encoded);
	}

	/** One line about an encoded response: when its token was generated. */
	public static String describe(byte[] encoded) {
		try {
			return "Time stamp generated at " + getGenTime(parse(encoded));
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** The certificate of the TSA that signed the response's token, from the certificates the token carries. */
	public static X509Certificate getCertificate(TimeStampResp resp) throws TimeStampDecodeException {
		try {
			TimeStampToken token = new TimeStampResponse(resp.getEncoded()).getTimeStampToken();
			for (Object holder : token.getCertificates().getMatches(token.getSID()))
				return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holder);
		} catch (Exception e) {
			TimeStampDecodeException ex = new TimeStampDecodeException(e.toString());
			ex.initCause(e);
			throw ex;
		}
		throw new TimeStampDecodeException("The time stamp carries no certificate of its signer");
	}
}
