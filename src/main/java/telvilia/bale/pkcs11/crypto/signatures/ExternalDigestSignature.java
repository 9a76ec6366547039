/*
 * Serves as a base for signatures in which a software MessageDigest, supplied by the
 * DelegationManager, hashes the data and the token signs or verifies only the resulting digest.
 * initPrivateKey and initPublicKey create the digest once and reset it on later inits. updateByte
 * and updateBytes feed only the digest, never the token. signFinal and verifyFinal finish the
 * digest and pass it through encodeDigest, which is the identity here and a DigestInfo wrapper in
 * RSA subclasses. They then call the session and always release it; operationActive records
 * whether a token operation is initialized and must be restarted through initOperation.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import hu.telvilia.asn1.DERObjectIdentifier;
import hu.telvilia.asn1.DEROutputStream;
import hu.telvilia.asn1.x509.AlgorithmIdentifier;
import hu.telvilia.asn1.x509.DigestInfo;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

/**
 * Implements signatures with external digesting.
 * The digest is calculated by a delegate
 * {@link java.security.MessageDigest} outside the token;
 * the token then signs or verifies the (optionally encoded) digest.
 */
abstract public class ExternalDigestSignature
	extends
		Pkcs11Signature
{
	/**
	 * createDigest uses only getDigestName, so this static default is not consulted by the code
	 * shown.
	 */
	protected static String digestName = "SHA";
	
	/**
	 * Created lazily on the first init and shared by signing and verifying.
	 */
	protected MessageDigest digest;
	
	protected ExternalDigestSignature()
		throws Pkcs11ProviderException
	{
		super();
	}
	

	@Override
	protected abstract Mechanism getMechanism();
	

	/**
	 * Prefers the delegation manager of the token manager's provider and falls back to the global
	 * one; a missing engine becomes Pkcs11ProviderException.
	 */
	protected MessageDigest createDigest() 
		throws Pkcs11ProviderException
	{
		DelegationManager delegationManager;
		if (tokenManager != null) {
			delegationManager =
				tokenManager.getProvider().getDelegationManager();
		} else {
			delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
		}
		String digestName = getDigestName();
		MessageDigest digest = delegationManager.getMessageDigest(digestName);
		if (digest == null) {
			throw new Pkcs11ProviderException(
				"Unable to get delegate message digest engine for " + digestName
			);
		}
		return digest;
	}


	protected abstract String getDigestName();


	@Override
	protected void initPrivateKey(PrivateKey privKey)
		throws InvalidKeyException
	{
		super.initPrivateKey(privKey);
		// Resetting discards data left from an unfinished earlier operation, so each init starts a
		// new message.
		if (digest == null) {
			digest = createDigest();
		} else {
			digest.reset();
		}
	}


	@Override
	protected void initPublicKey(PublicKey pubKey)
		throws InvalidKeyException
	{
		super.initPublicKey(pubKey);
		if (digest == null) {
			digest = createDigest();
		} else {
			digest.reset();
		}
	}

	
	@Override
	protected byte[] signFinal()
		throws SignatureException
	{
		// 1: sign state
		if (operationState != 1) {
			throw new SignatureException(
				"Signature object is not in sign state"
			);
		}
		if (!initialized) {
			throw new SignatureException(
				"Signature object is not initialized"
			);
		}

		// A completed earlier sign cleared operationActive, so the token operation is
		// reinitialized before signing the next digest.
		if (!operationActive) {
			try {
				initOperation();
			} catch (InvalidKeyException e) {
				throw new Pkcs11ProviderException(
					"Could not reinitialize PKCS#11 signature for next operation: "
					+ e.toString()
				);
			}
		}

		// MessageDigest.digest also resets the digest, so later updates begin a new message.
		byte[] digestValue = digest.digest();
		byte[] preparedDigest = encodeDigest(digestValue);

		byte[] signature = null;
		try {
			signature = session.sign(preparedDigest);
			// Cleared only when signing succeeds; after a TokenException it keeps its earlier
			// value.
			operationActive = false;
		} catch (TokenException e) {
			throw new SignatureException(e.toString());
		} finally {
			releaseSession();
		}
		
		return signature;
	}

	@Override
	protected void updateByte(byte b) throws SignatureException {
		if (!initialized) {
			throw new SignatureException(
				"Signature object is not initialized"
			);
		}
		digest.update(b);
		return;
	}
	
	@Override
	protected void updateBytes(byte[] data, int off, int len) throws SignatureException {
		if (!initialized) {
			throw new SignatureException(
				"Signature object is not initialized"
			);
		}
		digest.update(data, off, len);
		return;
	}

	/**
	 * CKR_SIGNATURE_INVALID and CKR_SIGNATURE_LEN_RANGE yield false; any other token error is
	 * thrown as a SignatureException. Only success and those two clear operationActive.
	 */
	@Override
	protected boolean verifyFinal(byte[] toBeVerified)
		throws SignatureException
	{
		// 2: verify state
		if (operationState != 2) {
			throw new SignatureException(
				"Signature object not in verify state"
			);
		}
		if (!initialized) {
			throw new SignatureException("Signature object not initialized");
		}

		if (!operationActive) {
			try {
				initOperation();
			} catch (InvalidKeyException e) {
				throw new Pkcs11ProviderException(
					"Could not reinitialize PKCS#11 signature for next operation: "
					+ e.toString()
				);
			}
		}

		// The same digest-then-encode path as signing, so the token compares the signature against
		// exactly the bytes signFinal would have signed.
		byte[] digestValue = digest.digest();
		byte[] preparedDigest = encodeDigest(digestValue);
		boolean exactMatch = false;
		try {
			session.verify(preparedDigest, toBeVerified);
			exactMatch = true;
			
			operationActive = false;
		} catch (PKCS11Exception e) {
			// CKR_SIGNATURE_INVALID, CKR_SIGNATURE_LEN_RANGE
			if (e.getErrorCode() == 192L || e.getErrorCode() == 193L) {
			
				operationActive = false;
			
				return false;			
			}
			throw new SignatureException(e.toString());
		} catch (TokenException e) {
			throw new SignatureException(e.toString());
		} finally {
			releaseSession();
		}
		return exactMatch;
	}
	
	/**
	 * Default for mechanisms that take the bare digest; RSA PKCS#1 subclasses override it to call
	 * encodeDigestInfo.
	 */
	protected byte[] encodeDigest(byte[] digest) throws Pkcs11ProviderException {
		return digest;
	}

	/**
	 * Builds a DigestInfo from an AlgorithmIdentifier for oidString with null parameters plus the
	 * digest, and returns its DER encoding; a SHA-1 OID and a 20-byte digest give the DER bytes
	 * that RSA_PKCS then signs. Any Throwable is rethrown as Pkcs11ProviderException carrying only
	 * its message.
	 */
	static byte[] encodeDigestInfo(String oidString, byte[] digest)
		throws Pkcs11ProviderException
	{
		byte[] encoded = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			boolean useMime = false;
			if (!useMime) {
				DERObjectIdentifier oid =
					new DERObjectIdentifier(oidString);
				AlgorithmIdentifier algId = new AlgorithmIdentifier(oid, null);
				DigestInfo digestInfo = new DigestInfo(
					algId, digest
				);
				DEROutputStream dos = new DEROutputStream(bo);
				dos.writeObject(digestInfo);
			}
			encoded = bo.toByteArray();
		} catch (Throwable e) {
			throw new Pkcs11ProviderException(e.getMessage());
		}
		return encoded;
	}
}
