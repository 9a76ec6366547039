/*
 * Computes a MAC on a PKCS#11 token through the JCA MacSpi interface, or hands the work to a
 * software Mac when the key is not a provider key and software delegation is enabled. On the token
 * path, engineInit runs initSecretKey, then initialize, then startSigning, which readies an
 * authorized session and calls signInit. Updates keep the first chunk in buffer and stream any
 * further chunks with signUpdate. finishSigning then signs or finalizes and releases the session,
 * and the next update restarts signing. Subclasses supply the algorithm name, the mechanism and
 * the MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class Pkcs11Mac extends MacSpi implements Pkcs11Engine {
	/**
	 * Holds the first chunk of data until a second chunk or doFinal arrives, so a one-chunk
	 * message can use single-part sign; null when nothing is held.
	 */
	protected byte[] buffer;
	/**
	 * Set by the last successful init; when true every engine call goes to delegateMac instead of
	 * the token.
	 */
	protected boolean delegating;
	protected Mac delegateMac;
	protected Pkcs11SecretKey secretKey;
	protected Key keyObject;
	/**
	 * signPending is true from a successful signInit until signFinal or session release; update
	 * and doFinal restart signing when it is false.
	 */
	protected boolean initialized, signPending;
	protected Session session;
	/**
	 * True once any data has gone to the token with signUpdate, which forces doFinal onto
	 * signFinal.
	 */
	protected boolean updated;
	protected TokenManager tokenManager;
	protected Mechanism[] mechanisms;
	protected MechanismInfo[][] mechanismInfos;

	protected Pkcs11Mac() {
		super();
	}

	/**
	 * A null key throws NullPointerException rather than InvalidKeyException; only token SecretKey
	 * objects pass.
	 */
	protected void checkKey(Key key) throws InvalidKeyException {
		if (key == null) {
			throw new NullPointerException("null keyobject");
		}
		if (!(key instanceof SecretKey)) {
			throw (new InvalidKeyException(
					"PKCS#11 key object of Pkcs11SecretKey must be type of SecretKey"));
		}
	}

	/**
	 * If the last init delegated but delegation has since been switched off, this fails with
	 * Pkcs11ProviderException instead of returning a result.
	 */
	@Override
	protected byte[] engineDoFinal() throws IllegalStateException {
		byte[] dofinal = null;
		if (delegating) {
			if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
				dofinal = delegateMac.doFinal();
			} else {
				throw (new Pkcs11ProviderException(
						"The current key is not a key of this provider, but software delegation is disabled."));
			}
		} else {
			dofinal = finishSigning();
		}
		return (dofinal);
	}

	@Override
	protected int engineGetMacLength() {
		int length = 0;
		if (delegating) {
			if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
				length = delegateMac.getMacLength();
			} else {
				throw (new Pkcs11ProviderException(
						"The current key is not a key of this provider, but software delegation is disabled."));
			}
		} else {
			length = getMacLength();
		}
		return (length);
	}

	/**
	 * The software engine is created on the first delegated init and reused after that. delegating
	 * changes only after init succeeds, so a failed init keeps the previous mode.
	 */
	@Override
	protected void engineInit(java.security.Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (key instanceof Pkcs11Key) {
			initSecretKey(key, params);
			delegating = false;
		} else if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
			if (delegateMac == null) {
				initDelegate();
			}
			delegateMac.init(key, params);
			delegating = true;
		} else {
			throw (new InvalidKeyException(
					"The current key is not a key of this provider, but software delegation is disabled."));
		}
	}

	/**
	 * On the token path this releases the session and at once starts a new sign operation, so a
	 * reset can fail with Pkcs11ProviderException.
	 */
	@Override
	protected void engineReset() {
		if (delegating) {
			if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
				delegateMac.reset();
			} else {
				throw (new Pkcs11ProviderException(
						"The current key is not a key of this provider, but software delegation is disabled."));
			}
		} else {
			resetSession();
		}
	}

	@Override
	protected void engineUpdate(byte value) throws IllegalStateException {
		if (delegating) {
			if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
				delegateMac.update(value);
			} else {
				throw (new Pkcs11ProviderException(
						"The current key is not a key of this provider, but software delegation is disabled."));
			}
		} else {
			updateSingleByte(value);
		}
	}

	@Override
	protected void engineUpdate(byte[] value, int offset, int length)
			throws IllegalStateException {
		if (delegating) {
			if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
				delegateMac.update(value, offset, length);
			} else {
				throw (new Pkcs11ProviderException(
						"The current key is not a key of this provider, but software delegation is disabled."));
			}
		} else {
			updateRange(value, offset, length);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases a session that is still held when the engine is collected, closing it if a sign
		// operation is still in progress.
		if (session != null) {
			releaseSession();
		}
		super.finalize();
	}

	/**
	 * A session whose sign operation is still marked pending is closed; any other is handed back
	 * with disposeSession. Both paths clear the field and signPending.
	 */
	protected void releaseSession() {
		if (signPending) {
			signPending = false;
			tokenManager.closeSession(session);
			session = null;
		} else {
			signPending = false;
			tokenManager.disposeSession(session);
			session = null;
		}
	}

	protected abstract String getAlgorithmName();

	protected abstract Mechanism getMechanism();

	/**
	 * Asks for one mechanism supporting both sign and verify; built on first use and cached.
	 */
	protected MechanismInfo[][] getMechanismInfos() {
		if (this.mechanismInfos == null) {
			MechanismInfo signInfo = new MechanismInfo();
			signInfo.setSign(true);
			MechanismInfo verifyInfo = new MechanismInfo();
			verifyInfo.setVerify(true);
			this.mechanismInfos = new MechanismInfo[][] { { signInfo,
					verifyInfo } };
		}
		return (this.mechanismInfos);
	}

	protected Mechanism[] getUsedMechanisms() {
		if (this.mechanisms == null) {
			this.mechanisms = new Mechanism[] { getMechanism() };
		}
		return (this.mechanisms);
	}

	/**
	 * A session left over from an earlier init is released first. Token errors surface as
	 * InvalidKeyException, which engineInit is allowed to throw.
	 */
	protected void initialize() throws InvalidAlgorithmParameterException,
			InvalidKeyException {
		if (session != null) {
			releaseSession();
		}
		try {
			startSigning();
		} catch (TokenException tokenException) {
			throw (new InvalidKeyException(tokenException.toString()));
		}
		initialized = true;
		updated = false;
		buffer = null;
	}

	/**
	 * The session must be ready before signInit; the state resets only after signInit succeeds.
	 */
	protected void startSigning() throws TokenException {
		prepareSession();
		session.signInit(getMechanism(), secretKey.getKeyObject());
		signPending = true;
		updated = false;
		buffer = null;
	}

	/**
	 * The token manager is taken from the current key on each call, and an existing session is
	 * reused but authorized again every time. Token errors become unchecked
	 * Pkcs11ProviderException.
	 */
	protected void prepareSession() {
		tokenManager = this.secretKey.getTokenManager();
		try {
			if (session == null) {
				session = tokenManager.getSession(false);
			}
			tokenManager.makeAuthorizedSession(session, null);
		} catch (TokenException tokenException) {
			throw (new Pkcs11ProviderException(tokenException.toString()));
		}
	}

	/**
	 * Uses the delegation manager of the provider behind the last token manager, or the global one
	 * if no token key was ever used.
	 */
	protected void initDelegate() {
		DelegationManager delegationManager;
		if (tokenManager != null) {
			delegationManager = tokenManager.getProvider()
					.getDelegationManager();
		} else {
			delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
		}
		String algorithm = getAlgorithmName();
		delegateMac = delegationManager.getMac(algorithm);
		if (delegateMac == null) {
			throw (new Pkcs11ProviderException(
					"Could not get delegate MAC engine for " + algorithm));
		}
	}

	/**
	 * Any token error counts as not supported rather than propagating.
	 */
	public boolean isSupportedBy(TokenManager tokenManager) {
		boolean supports;
		try {
			supports = tokenManager.isMechanismFeatureSupported(
					this.getUsedMechanisms(), this.getMechanismInfos());
		} catch (TokenException tokenException) {
			supports = false;
		}
		return (supports);
	}

	protected byte[] finishSigning() throws IllegalStateException {
		if (initialized) {
			if (!signPending) {
				try {
					startSigning();
				} catch (TokenException tokenException) {
					releaseSession();
					throw (new Pkcs11ProviderException(
							"Unable to reinitialize PKCS#11 MAC for next operation: "
									+ tokenException.toString()));
				}
			}
			byte[] signature = null;
			try {
				// With exactly one chunk held and nothing streamed, a single sign call is made;
				// for example, update with 5 bytes then doFinal signs those 5 bytes. After updates
				// of 5 and 3 bytes, both went through signUpdate and signFinal runs; with no data
				// at all, buffer is null and signFinal also runs.
				if (!updated && buffer != null) {
					signature = session.sign(buffer);
				} else {
					signature = session.signFinal();
					// Cleared only on this path, so releaseSession disposes the session after
					// signFinal but closes it after single-part sign.
					signPending = false;
				}
			} catch (TokenException tokenException) {
				throw (new Pkcs11ProviderException(tokenException.toString()));
			} finally {
				// Runs on success and on failure, so every doFinal ends the token operation.
				releaseSession();
			}
			return (signature);
		} else {
			throw (new IllegalStateException("MAC is not initialized"));
		}
	}

	protected abstract int getMacLength();

	protected void initSecretKey(java.security.Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (!(key instanceof Pkcs11SecretKey)) {
			throw (new InvalidKeyException(
					"Key must be of type telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey!"));
		}
		secretKey = (Pkcs11SecretKey) key;
		keyObject = (SecretKey) secretKey.getKeyObject();
		checkKey(keyObject);
		initialize();
	}

	/**
	 * Unlike initialize, a token failure here releases the session and throws
	 * Pkcs11ProviderException.
	 */
	protected void resetSession() {
		if (session != null) {
			releaseSession();
		}
		try {
			startSigning();
		} catch (TokenException tokenException) {
			releaseSession();
			throw (new Pkcs11ProviderException(
					"Unable to initialize the PKCS#11 MAC: "
							+ tokenException.toString()));
		}
		initialized = true;
		updated = false;
		buffer = null;
	}

	/**
	 * Applies the same buffering rule as updateRange to a one-byte chunk.
	 */
	protected void updateSingleByte(byte b) throws IllegalStateException {
		if (initialized) {
			if (!signPending) {
				try {
					startSigning();
				} catch (TokenException tokenException) {
					releaseSession();
					throw (new Pkcs11ProviderException(
							"Unable to reinitialize PKCS#11 signature for next operation: "
									+ tokenException.toString()));
				}
			}
			byte[] blob = new byte[1];
			blob[0] = b;
			// The held chunk is sent before the new one so the token sees the bytes in call order.
			if (updated || buffer != null) {
				try {
					if (buffer != null) {
						session.signUpdate(buffer);
						buffer = null;
					}
					session.signUpdate(blob);
					updated = true;
				} catch (TokenException tokenException) {
					releaseSession();
					throw (new Pkcs11ProviderException(
							"Error updating digest: " + tokenException));
				}
			} else {
				buffer = blob;
			}
		} else {
			throw (new IllegalStateException("MAC is not initialized!"));
		}
	}

	protected void updateRange(byte[] bytes, int offset, int length)
			throws IllegalStateException {
		if (initialized) {
			if (bytes != null) {
				// Only the upper bound is checked here; null data throws NullPointerException
				// below.
				if ((offset + length) <= bytes.length) {
					if (!signPending) {
						try {
							startSigning();
						} catch (TokenException tokenException) {
							releaseSession();
							throw (new Pkcs11ProviderException(
									"Unable to reinitialize PKCS#11 signature for next operation: "
											+ tokenException.toString()));
						}
					}
					byte[] blob = null;
					// When the range covers the whole array, that array is used as is (and copied
					// if it is held in buffer). Otherwise the range is copied, for example offset 2
					// and length 3 give a new 3-byte array.
					if ((offset == 0) && (length == bytes.length)) {
						blob = bytes;
					} else {
						blob = new byte[length];
						System.arraycopy(bytes, offset, blob, 0, length);
					}
					if (updated || buffer != null) {
						try {
							if (buffer != null) {
								session.signUpdate(buffer);
								buffer = null;
							}
							session.signUpdate(blob);
							updated = true;
						} catch (TokenException tokenException) {
							releaseSession();
							throw (new Pkcs11ProviderException(
									"Error updating MAC: " + tokenException));
						}
					} else {
						// The caller's own array is cloned because it is held beyond this call and
						// the caller may reuse it.
						buffer = (blob == bytes) ? bytes.clone() : blob;
					}
				} else {
					throw (new IllegalArgumentException(
							"Arguments must satisfy ((offset + length) <= data.length)."));
				}
			} else {
				throw (new NullPointerException(
						"Argument \"data\" must not be null."));
			}
		} else {
			throw (new IllegalStateException("MAC is not initialized!"));
		}
	}
}
