package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.LongAttribute;
import telvilia.bale.pkcs11.bridge.objects.ObjectClassTypes;
import telvilia.bale.pkcs11.bridge.objects.PrivateKey;
import telvilia.bale.pkcs11.bridge.objects.PublicKey;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class Pkcs11Cipher extends CipherSpi implements Pkcs11Engine {

	protected static final byte[] oneByte = new byte[1];
    protected Session session;

    protected TokenManager tokenManager;
	protected Pkcs11Key   pkcs11Key;

	protected Key keyObject;
	protected int opMode;
	protected Mechanism mechanism;

	protected boolean initialized;
	protected boolean active;
	protected boolean updated;
	protected boolean delegated;
    protected Cipher delegateCipher;

	protected String mode;
	protected String padding;
    protected AlgorithmParameters parameters;

	protected boolean modeSet;
	protected boolean paddingSet;

	protected Mechanism[] mechanisms;
	protected MechanismInfo[][] mechanismInfos;


    /**
	 * The constructor sets the current PKCS#11 mechanism to use for this cipher operation
	 * to the result of the defaultMechanism() abstract method.
	 */
	protected Pkcs11Cipher() {
        this.session = null;
        this.tokenManager = null;
        this.pkcs11Key   = null;

        this.keyObject = null;
        this.opMode    = 0;
        // This abstract call runs while the superclass constructor executes, before subclass field
        // initializers run. defaultMechanism must not depend on subclass instance fields.
        this.mechanism = defaultMechanism();

        this.initialized = false;
        this.active      = false;
        this.updated     = false;
        this.delegated   = false;
        this.delegateCipher = null;

        this.mode    = null;
        this.padding = null;
        this.parameters = null;

        this.modeSet    = false;
        this.paddingSet = false;

        this.mechanisms     = null;
        this.mechanismInfos = null;
	}

    protected abstract void initKey(Key keyObject) throws InvalidKeyException;

    @Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
		throws BadPaddingException, IllegalBlockSizeException {
        byte[] output = null;

        // The delegation switch is checked again on every call, so turning it off after a
        // software-key init makes all later calls on this cipher throw.
        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                output = delegateCipher.doFinal(input, inputOffset, inputLen);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
        } else {
            output = doFinalPkcs11(input, inputOffset, inputLen);
        }

        return output;
	}

    @Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen,
                                      byte[] output, int outputOffset)
	throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        int retval = 0;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            retval = doFinalToBuffer(input, inputOffset, inputLen, output, outputOffset);
		}

        return retval;
	}

    @Override
	protected int engineGetBlockSize() {
        // -1 is returned when the block size is not defined.
        int retval = -1;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.getBlockSize();
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
        } else {
            retval = getBlockSize();
        }

        return retval;
	}

    @Override
	protected byte[] engineGetIV() {
        byte[] retval = null;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.getIV();
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            retval = getIV();
		}

        return retval;
	}

    @Override
	protected int engineGetKeySize(java.security.Key key)
			throws InvalidKeyException {
        int keysize = -1;

        if(key instanceof Pkcs11Key) {
            keysize = getKeySize(key);
		} else if(key instanceof SecretKey) {
			byte[] enc = key.getEncoded();

			if(enc == null)
				throw new InvalidKeyException("Unable to determine the size of software secret key. Key encoding is null.");

			// The size is in bits from the encoded byte length. For example, 16 encoded bytes << 3
			// gives 128.
			keysize = enc.length << 3;
		} else {
			throw new InvalidKeyException("Unable to determine the size of software key");
		}

        return keysize;
	}

    @Override
	protected int engineGetOutputSize(int inputLen) {
        int retval = 0;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.getOutputSize(inputLen);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            retval = getOutputSize(inputLen);
		}

        return retval;
	}

    @Override
	protected AlgorithmParameters engineGetParameters() {
        AlgorithmParameters retval = null;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.getParameters();
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
        } else {
            retval = getParameters();
        }

        return retval;
	}

    @Override
	protected void engineInit(int opmode, java.security.Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidAlgorithmParameterException, InvalidKeyException {

		// Keys of this provider always take the token path and clear delegation, even if a
		// delegate was used before.
		if(key instanceof Pkcs11Key) {
            initWithParams(opmode, key, params, random);
            delegated = false;
		} else {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                // The delegate is built once, from the transformation current at that moment.
                // Later inits with software keys reuse it even if mode or padding changed in
                // between.
                if (delegateCipher == null) {
                    createDelegateCipher();
                }
                delegateCipher.init(opmode, key, params, random);
                delegated = true;
            } else {
                throw new InvalidKeyException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		}
	}

    @Override
	protected void engineInit(int opmode, java.security.Key key, SecureRandom random)
			throws InvalidKeyException {

		if(key instanceof Pkcs11Key) {
            initWithRandom(opmode, key, random);
            delegated = false;
		} else {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                if (delegateCipher == null) {
                    createDelegateCipher();
                }

                delegateCipher.init(opmode, key, random);
                delegated = true;
            } else {
                throw new InvalidKeyException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		}
	}

    @Override
	protected void engineInit(int opmode, java.security.Key key, AlgorithmParameterSpec spec, SecureRandom random)
			throws InvalidAlgorithmParameterException, InvalidKeyException {

		if(key instanceof Pkcs11Key) {
            initWithSpec(opmode, key, spec, random);
            delegated = false;
        } else {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                delegated = true;
                if (delegateCipher == null) {
                    createDelegateCipher();
                }
                delegateCipher.init(opmode, key, spec, random);
            } else {
                throw new InvalidKeyException("The current key is not a key of this provider, but software delegation is disabled.");
            }
        }
	}

    @Override
	protected void engineSetMode(String mode)
			throws NoSuchAlgorithmException {

		// Mode and padding are validated independently here. The pair is checked in
		// engineSetPadding, which JCA calls after engineSetMode.
		if(isSupportedMode(mode)) {
            this.mode = mode;
			modeSet = true;
		} else
			throw new NoSuchAlgorithmException("Mode not supported: " + mode);
	}

    @Override
	protected void engineSetPadding(String padding)
			throws NoSuchPaddingException {

		if(isSupportedPadding(padding)) {
            this.padding = padding;
			paddingSet = true;

			// Create a mechanism from this padding
			Mechanism ptmp = createMechanism();

			if(ptmp == null) {
                StringBuffer sb = new StringBuffer();
				sb.append("Padding not supported with this mode: ");
				sb.append(mode);
				sb.append("/");
				sb.append(padding);
				throw new NoSuchPaddingException(sb.toString());
			}
		} else
			throw new NoSuchPaddingException("Padding not supported: " + padding);
	}

    @Override
	protected java.security.Key engineUnwrap(byte[] wrappedKey, String algo, int wkt)
			throws NoSuchAlgorithmException,
				InvalidKeyException {
        java.security.Key retval = null;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.unwrap(wrappedKey, algo, wkt);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            retval = unwrapPkcs11Key(wrappedKey, algo, wkt);
		}

        return retval;
	}

    @Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        byte[] output = null;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                output = delegateCipher.update(input, inputOffset, inputLen);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            output = updatePkcs11(input, inputOffset, inputLen);
		}

        return output;
	}

    @Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen,
                                     byte[] output, int outputOffset)
			throws ShortBufferException {
        int retval = 0;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                retval = delegateCipher.update(input, inputOffset, inputLen, output, outputOffset);
            } else {
                throw new Pkcs11ProviderException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            retval = updateToBuffer(input, inputOffset, inputLen, output, outputOffset);
		}

        return retval;
	}

    @Override
	protected byte[] engineWrap(java.security.Key key)
			throws InvalidKeyException, IllegalBlockSizeException {
        byte[] output = null;

        if (delegated) {
            if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
                output = delegateCipher.wrap(key);
            } else {
                // Unlike the other delegated paths, wrap reports disabled delegation as
                // InvalidKeyException, which engineWrap declares.
                throw new InvalidKeyException("The current key is not a key of this provider, but software delegation is disabled.");
            }
		} else {
            output = wrapPkcs11Key(key);
		}

        return output;
	}

    @Override
    protected void finalize() throws Throwable {
        // prepareSession sets tokenManager before it assigns a session, so tokenManager is
        // non-null whenever session is.
        if (this.session != null) {
            this.releaseSession();
        }
        super.finalize();
    }

    /**
     * The active flag decides the branch. It is true when an operation has been started on the
     * token and not yet finished, and then the session is closed. Otherwise it is disposed. In
     * both cases the session field is null afterwards, so the next operation gets a fresh session
     * from prepareSession.
     */
    protected void releaseSession() {
		if(this.active) {
            this.active = false;
            this.tokenManager.closeSession(session);
            this.session = null;
		} else {
            this.active = false;
            this.tokenManager.disposeSession(session);
            this.session = null;
		}
	}

    /**
	 * Returns the algorithm name of this cipher.
	 * 
	 * @return The algorithm name of this cipher.
	 */
    protected abstract String getAlgorithmName();

	/**
	 * The default mechanism to use for this cipher operation.
	 * 
	 * This will be executed in the constructor to set the current mechanism,
	 * but it will be overwritten when the cipher is initialized.
	 * 
	 * @return A the default Mechanism for this cipher operation
	 */
	protected abstract Mechanism defaultMechanism();

	/**
	 * Returns the Transformation of this cipher.
	 *
	 * @return The transformation of this cipher.
	 */
    protected String getTransformation() {
		// The mode and padding are appended only when both are set. For example, a name "AES" with
		// mode "CBC" and padding "PKCS5Padding" gives "AES/CBC/PKCS5Padding". If only one of them
		// is set, the result is the bare algorithm name.
		String retval = getAlgorithmName();

        if (mode != null && padding != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(retval);
            sb.append('/');
            sb.append(mode);
            sb.append('/');
            sb.append(padding);

            retval = sb.toString();
		}

		return retval;
	}

	/**
	 * Creates a Mechanism according to the current mode and padding
	 * 
	 * @return The Mechanism of this algorithm according to the current mode and padding
	 */
    protected abstract Mechanism createMechanism();

	/**
	 * Get the complete set of MechanismInfos that this Cipher utilizes
	 * 
	 * Note: This method must return the same number of MechanismInfos as 
	 * it does Mechanisms in getMechanisms()
	 * 
	 * @return A 2d array of the mechanism infos for each of the mechanisms
	 */
    protected MechanismInfo[][] getMechanismInfos() {
        // One row of four infos, each asking for a single capability (encrypt, decrypt, wrap,
        // unwrap), for the single mechanism from getMechanisms. The row count must match the
        // mechanism count. The result is cached on first use.
        if (mechanismInfos == null) {
            MechanismInfo singleMech1 = new MechanismInfo();
			singleMech1.setEncrypt(true);

            MechanismInfo singleMech2 = new MechanismInfo();
			singleMech2.setDecrypt(true);

            MechanismInfo singleMech3 = new MechanismInfo();
			singleMech3.setWrap(true);

            MechanismInfo singleMech4 = new MechanismInfo();
			singleMech4.setUnwrap(true);

            mechanismInfos = new MechanismInfo[][] {{singleMech1, singleMech2, singleMech3, singleMech4}};
		}

		return mechanismInfos;
	}

	/**
	 * Get the complete set of Mechanisms that this Cipher utilizes invoke a PKCS#11 service
	 * 
	 * @return An array of the mechanisms
	 */
    protected Mechanism[] getMechanisms() {
        // Cached on first use. Later changes to mode or padding do not change the array returned.
        if (mechanisms == null) {
            mechanisms = new Mechanism[]{createMechanism()};
		}

		return mechanisms;
	}

    protected void initialize() throws InvalidAlgorithmParameterException, InvalidKeyException {
		beginOperation();

        // PKCS#11 initialization succeded. Now we can consider to have an initialized engine
        initialized = true;
	}

	/**
	 * This method intializes a cipher operation.
	 * 
	 * @throws InvalidAlgorithmParameterException A parameter of this cipher was reported as invalid by the PKCS#11 driver
	 * @throws InvalidKeyException The key being initialized was reported as invalid by the PKCS#11 driver
	 */
    protected void beginOperation()
			throws InvalidAlgorithmParameterException, InvalidKeyException {
        this.prepareSession();

		try {
            if(opMode == Cipher.DECRYPT_MODE) {
                // The token init uses the object of the key stored by the last initWithSpec, not
                // keyObject.
                session.decryptInit(mechanism, pkcs11Key.getKeyObject());
            } else if(opMode == Cipher.ENCRYPT_MODE) {
                session.encryptInit(mechanism, pkcs11Key.getKeyObject());
			}
		} catch (TokenException e) {
			throw new InvalidKeyException("Unable to initialize the PKCS#11 cipher: " + e.toString());
        }

		// If everything went ok, we can really handle encryption/decryption requests
        this.updated = false;
        // Resetting updated makes the next doFinal without a prior update take the single-part
        // path.
        this.active = true;
	}

    protected void prepareSession() {
        try
		{
            // The token manager is always taken from the current key. A session that is still held
            // from an earlier operation is released first and replaced by a fresh one.
            if (this.session != null)
                this.releaseSession();

            this.tokenManager = this.pkcs11Key.getTokenManager();

            if (this.session == null)
                this.session = this.tokenManager.getSession(false);

            // Authorization is applied on every preparation.
            this.tokenManager.makeAuthorizedSession(this.session, null);
		}
        catch (TokenException e)
		{
            this.releaseSession();
			throw new Pkcs11ProviderException(e.toString());
		}
    }

    protected void createDelegateCipher() {
        DelegationManager delegationManager;

        // tokenManager is set only by prepareSession, that is, after a PKCS#11 key has been used.
        // Before that, the provider-wide delegation manager is used.
        if (tokenManager != null) {
            delegationManager = tokenManager.getProvider().getDelegationManager();
        } else {
            delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
        }

        String transformation = getTransformation();

        delegateCipher = delegationManager.getCipher(transformation);

        if (delegateCipher == null) {
            throw new Pkcs11ProviderException("Unable to get delegate cipher engine for " + transformation);
        }
    }

	/**
	 * Returns true if the given mode is supported by this cipher.
	 * 
	 * Note: Each Pkcs11Cipher subclass implements this
	 * @param mode The cipher mode requested
	 * @return True if the cipher mode is supported
	 */
    protected abstract boolean isSupportedMode(String mode);

	/**
	 * Returns true if the padding given is supported by this cipher
	 * 
	 * Note: Each Pkcs11Cipher subclass implements this
	 * @param padding The type of padding requested
	 * @return True if the padding requested is supported
	 */
    protected abstract boolean isSupportedPadding(String padding);

	/**
	 * Returns true if the tokenManager supports the mechanism features of this cipher
	 * 
	 * @param tokenManager The tokenManager asked to implementa this cipher operation
	 */
    public boolean isSupportedBy(TokenManager tokenManager) {
        boolean flag = false;
		
		try {
            // A token error while querying support is treated as unsupported.
            flag = tokenManager.isMechanismFeatureSupported(getMechanisms(), getMechanismInfos());
		} catch (TokenException e) {
			// Do nothing, flag is already false.
		}
		
		return flag;
	}

	/**
	 * Does the actual cipher operation where input is encrypted/decrypted and the final result is returned
	 * in an new array with appropriate size.
	 * 
	 * @param input The input bytes to be encrypted/decrypted
	 * @param offset The offset of the bytes in input that are to be encrypted/decrypted
	 * @param len The length of the bytes from offset in input that are to be encrypted/decrypted
	 * @return The byte array with the new encrypted/decrypted bytes.
	 * @throws BadPaddingException Any padding errors from the PKCS#11 driver
	 * @throws IllegalBlockSizeException Invalid block size for this cipher
	 */
    protected byte[] doFinalPkcs11(byte[] input, int offset, int len)
		throws BadPaddingException, IllegalBlockSizeException {
        byte[] output = null;

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

        // A null input is allowed here. With no prior update it reaches the final call with no
        // data. With prior updates it just finishes the operation.
        if(input != null && offset + len > input.length)
			throw new IllegalArgumentException("Arguments must satisfy ((inputOffset + inputLength) <= input.length).");

		// If this cipher operation has not been called with a initialized state
        if (!this.active) {
			try {
                this.beginOperation();
			} catch (InvalidKeyException e) {
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			} catch (InvalidAlgorithmParameterException e) {
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			}
		}

        // PKCS#11 does not allow single-part and multi-part calls in one operation. If update was
        // never called since beginOperation, the whole input goes through the one-shot
        // encrypt/decrypt. After any update, the remaining input is fed through updatePkcs11 and
        // then the final call closes the operation.
        if(!this.updated && input != null) {
			// Truncate data
			byte[] encData = null;
			
            // The caller's array is passed through without copying when the range covers all of
            // it.
            if(offset == 0 && len == input.length)
				encData = input;
			else {
				encData = new byte[len];
                System.arraycopy(input, offset, encData, 0, len);
			}

            try {
                if(this.opMode == Cipher.ENCRYPT_MODE) {
                    output = session.encrypt(encData);
                } else if(this.opMode == Cipher.DECRYPT_MODE) {
                    output = session.decrypt(encData);
				} else {
	                // The finally block still runs for this exception. Active is still true then,
	                // so the session is closed.
	                throw new UnsupportedOperationException("Method only supported in state encrypt or decrypt.");
				}
				
                // Active is cleared only after the token call succeeds, so the finally block
                // disposes the session. If the call throws, active stays true and releaseSession
                // closes the session instead.
                this.active = false;
			} catch (TokenException e) {
				throw new Pkcs11ProviderException("Error updating cipher: " + e);
			} finally {
                this.releaseSession();
			}
		} else  {
			byte[] last = null;
			try {
                if (input != null) {
                    last = this.updatePkcs11(input, offset, len);
				}

                if(this.opMode == Cipher.ENCRYPT_MODE) {
                    output = session.encryptFinal();
                } else if(this.opMode == Cipher.DECRYPT_MODE) {
                    output = session.decryptFinal();
				} else {
	                throw new UnsupportedOperationException("Method only supported in state encrypt or decrypt.");
				}
				
                this.active = false;
                if (last != null && last.length > 0) {
                    byte[] joined = java.util.Arrays.copyOf(last, last.length + (output == null ? 0 : output.length));
                    if (output != null) System.arraycopy(output, 0, joined, last.length, output.length);
                    output = joined;
                }
            } catch (TokenException e) {
                throw new Pkcs11ProviderException("Error updating cipher: " + e);
            } finally {
                this.releaseSession();
            }
		}

		return output;
	}

	/**
	 * This works the same way as doFinalPkcs11(), but puts the result in a given array at a given offset.
	 * 
	 * @param input The input bytes to be encrypted/decrypted
	 * @param inputOffset The offset of the bytes in input that are to be encrypted/decrypted
	 * @param inputLength The length of the bytes from offset in input that are to be encrypted/decrypted
	 * @param output The array given as a buffer to place the encrypted/decrypted bytes in
	 * @param outputOffset The offset in the output buffer from where the final encrypted/decrypted bytes should be
	 * @return the amount of bytes stored in output
	 * @throws BadPaddingException Any padding errors from the PKCS#11 driver
	 * @throws IllegalBlockSizeException Invalid block size for this cipher
	 * @throws ShortBufferException The output buffer has not enough room for the encrypted/decrypted bytes returned from the PKCS#11 driver
	 */
    protected int doFinalToBuffer(byte[] input, int inputOffset, int inputLength,
                                  byte[] output, int outputOffset)
			throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        int result = 0;

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

		// If this cipher operation has not been called with a initialized state
        if (!this.active) {
			try {
                this.beginOperation();
			} catch (InvalidKeyException e) {
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			} catch (InvalidAlgorithmParameterException e) {
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			}
		}

        // Do some finalization of this cipher operation
        byte[] rawResult = this.doFinalPkcs11(input, inputOffset, inputLength);

        if (rawResult != null && output != null) {
            // Same room check as in updateToBuffer. The offset counts against the buffer length,
            // so with output.length 40 and outputOffset 16 only 24 bytes fit.
            if (output.length - outputOffset < rawResult.length) {
				StringBuilder sb = new StringBuilder();
                sb.append("Output is ").append(rawResult.length).append(" bytes long.");
                sb.append("The given buffer has only place for ").append(output.length - outputOffset).append(" bytes.");
				throw new ShortBufferException(sb.toString());
			}

            System.arraycopy(rawResult, 0, output, outputOffset, rawResult.length);
        }

        // Returned even when output is null, so callers can learn the produced length.
        result = rawResult == null ? 0 : rawResult.length;

        return result;
    }

	/**
	 * Returns the block size of the cipher in bytes.
	 * 
	 * Note: Override if this is supposed to change. Default is -1
	 * 
	 * @return the block size or -1
	 */
    protected int getBlockSize() {
        return -1;
	}

	/**
	 * Returns the Initialization Vector (IV) of this cipher operation.
	 * 
	 * Note: Override if this is supposed to change. Default is null
	 * 
	 * @return This ciphers IV, or null if this cipher does not use any IV
	 */
    protected byte[] getIV() {
        return null;
	}

	/**
	 * Returns the used key size for the given key object if it is a PKCS#11 key
	 * 
	 * Note: Override if this is supposed to change. Default is -1
	 * 
	 * @param key The key to check the size of
	 * @return The size of the given PKCS#11 key or -1 if not applicable
	 * @throws InvalidKeyException The given keyObject is not a PKCS#11 key
	 */
    protected int getKeySize(java.security.Key key) throws InvalidKeyException {
        return -1;
	}

	/**
	 * Returns the output size according to the given input size.
	 * 
	 * Note: Override if this is supposed to change. Default is -1
	 * 
	 * @param inputLen The length of the input bytes
	 * @return The length of the output bytes or -1 if this cannot be computed
	 */
    protected int getOutputSize(int inputLen) {
        return -1;
	}

	/**
	 * Returns the AlgorithmParameters that is currently in use.
	 * 
	 * Note: Override if this is supposed to change. Default is the parameters field.
	 * 
	 * @return The currently user AlgorithmParameters
	 */
    protected AlgorithmParameters getParameters() {
        return this.parameters;
	}

	/**
	 * Initializes this cipher operation with the given arguments.
	 * 
	 * Note: Override if this is supposed to change. Default is to call initWithSpec with a parameterSpec of null.
	 * 
	 * @param operationMode Should be either Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE, Cipher.WRAP_MODE or Cipher.UNWRAP_MODE
	 * @param key The key used for this initialization. This should be an instance of Pkcs11Key
	 * @param parameters The AlgorithmParamaters to use
	 * @param random A SecureRandomGenerator engine to use
	 * @throws InvalidAlgorithmParameterException Any errors from the PKCS#11 parameters
	 * @throws InvalidKeyException Any errors from the PKCS#11 key object
	 */
    protected void initWithParams(int operationMode, java.security.Key key, AlgorithmParameters parameters, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        initWithSpec(operationMode, key, (AlgorithmParameterSpec) null, random);
	}

	/**
	 * Initializes this cipher operation with the given arguments.
	 * 
	 * Note: Override if this is supposed to change. Default is to call initWithSpec with a parameterSpec of null
	 * and wrapping any errors in a Pkcs11ProviderException
	 * 
	 * @param operationMode Should be either Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE, Cipher.WRAP_MODE or Cipher.UNWRAP_MODE
	 * @param key The key used for this initialization. This should be an instance of Pkcs11Key
	 * @param random A SecureRandomGenerator engine to use
	 * @throws InvalidKeyException Any errors from the PKCS#11 key object
	 */
    protected void initWithRandom(int operationMode, java.security.Key key, SecureRandom random)
			throws InvalidKeyException {
		try {
            this.initWithSpec(operationMode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
            // The engineInit overload without parameters cannot throw
            // InvalidAlgorithmParameterException, so it is rethrown as the provider's unchecked
            // exception.
            throw new Pkcs11ProviderException(e.toString());
		}
	}

	/**
	 * Initializes this cipher operation with the given arguments.
	 * 
	 * @param operationMode Should be either Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE, Cipher.WRAP_MODE or Cipher.UNWRAP_MODE
	 * @param key The key used for this initialization. This should be an instance of Pkcs11Key
	 * @param parameters The AlgorithmParameterSpec to use
	 * @param random A SecureRandomGenerator engine to use
	 * @throws InvalidAlgorithmParameterException Any errors from the PKCS#11 parameters
	 * @throws InvalidKeyException Any errors from the PKCS#11 key object
	 */
    protected void initWithSpec(int operationMode, java.security.Key key, AlgorithmParameterSpec parameters, SecureRandom random)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Wrap and unwrap modes are accepted here, but beginOperation issues a token init only for
        // encrypt and decrypt. For wrap and unwrap it just prepares the session and marks the
        // cipher active.
        if (operationMode != Cipher.DECRYPT_MODE && operationMode != Cipher.ENCRYPT_MODE &&
                operationMode != Cipher.WRAP_MODE && operationMode != Cipher.UNWRAP_MODE) {
            throw new Pkcs11ProviderException("Unknown operation mode: " + operationMode);
		}

        this.mechanism = this.createMechanism();

        if (mechanism == null) {
            throw new Pkcs11ProviderException("This cipher has not been initialized corretly.");
        }

		// Save some of the given arguments
        this.opMode = operationMode;
        // All callers reach this point only after checking that the key is a Pkcs11Key.
        pkcs11Key = (Pkcs11Key) key;
        Key newKeyObject = pkcs11Key.getKeyObject();

		// Initialize this cipher operation
        this.initKey(newKeyObject);
        keyObject = newKeyObject;

        // Initialize with PKCS#11
        this.initialize();
	}

	/**
	 * Does the actual unwrapping operation of the key.
	 * 
	 * @param wrappedKey The wrapped key in byte form.
	 * @param algoString The name of cipher with which key is associated.
	 * @param wrappedKeyType The type of the key to be unwrapped: Cipher.PRIVATE_KEY, Cipher.PUBLIC_KEY or Cipher.SECRET_KEY
	 * @return an instance of Pkcs11Key
	 */
    protected java.security.Key unwrapPkcs11Key(byte[] wrappedKey, String algoString, int wrappedKeyType)
			throws NoSuchAlgorithmException, InvalidKeyException {

		java.security.Key ukey = null;

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

		// Check that the arguments are valid
		if(wrappedKey == null)
			throw new NullPointerException("null wrappedKey");

		// If this cipher operation has not been called with a initialized state
        if (!this.active) {
			try {
                this.beginOperation();
			} catch (InvalidKeyException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			} catch (InvalidAlgorithmParameterException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			}
		}

        if (opMode == Cipher.UNWRAP_MODE) {
            // Unwrapping key
            Key newPkcs11Key = null;
			SearchTemplate searchTmp = null;

			// Create the new searchTemplate according to the wrappedKeyType
			switch(wrappedKeyType) {
			case Cipher.PUBLIC_KEY:
				searchTmp = new SearchTemplate();
				LongAttribute tmpPubCA = new LongAttribute(Attribute.CLASS);
				tmpPubCA.setLongValue(ObjectClassTypes.PUBLIC_KEY);
				searchTmp.addAttribute(tmpPubCA);
				break;
			case Cipher.PRIVATE_KEY:
				searchTmp = new SearchTemplate();
				LongAttribute tmpPrivCA = new LongAttribute(Attribute.CLASS);
				tmpPrivCA.setLongValue(ObjectClassTypes.PRIVATE_KEY);
				searchTmp.addAttribute(tmpPrivCA);
				break;
			case Cipher.SECRET_KEY:
				searchTmp = new SearchTemplate();
				LongAttribute tmpSecCA = new LongAttribute(Attribute.CLASS);
				tmpSecCA.setLongValue(ObjectClassTypes.SECRET_KEY);
				searchTmp.addAttribute(tmpSecCA);
				break;
			}
			
			// Update the searchTemplate according to the algorithm of the key
			if(searchTmp != null) {
				Long algoLong = Pkcs11Key.getAlgorithmCode(algoString);
	
				LongAttribute tmpCA = new LongAttribute(Attribute.KEY_TYPE);
				tmpCA.setLongValue(algoLong);
				searchTmp.addAttribute(tmpCA);
			}

			// Try to unwrap the key
			try {
                newPkcs11Key = session.unwrapKey(mechanism, pkcs11Key.getKeyObject(), wrappedKey, searchTmp);
			} catch (TokenException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Error unwrapping key: " + e);
			}

			// Convert the newKey to an instance of Pkcs11Key
			if(newPkcs11Key instanceof PrivateKey) {
				// Private keys go through the generic factory. Public and secret keys use their
				// typed factories.
				ukey = Pkcs11Key.Create(this.tokenManager, newPkcs11Key);
            } else if(newPkcs11Key instanceof PublicKey) {
				ukey = Pkcs11PublicKey.Create(this.tokenManager, (PublicKey) newPkcs11Key);
            } else if(newPkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.SecretKey) {
				ukey = Pkcs11SecretKey.Create(this.tokenManager, (telvilia.bale.pkcs11.bridge.objects.SecretKey) newPkcs11Key);
			} else {
                // The session is released here, even though the token has already created the
                // unwrapped object.
                this.releaseSession();
				throw new InvalidKeyException("Unableto handle this type of PKCS#11 key: " + newPkcs11Key);
			}

			// Session objects live only as long as the session that created them. When the token
			// attribute is false, the key takes over this cipher's session. Otherwise the session
			// is released as usual.
			boolean keyCreatedInPublicSession = !newPkcs11Key.getToken().getBooleanValue();

			if (keyCreatedInPublicSession) {
                // A session object lives only as long as its session, so the session is handed over to the key.
                ((Pkcs11Key)ukey).setSession(this.session);
                // The session field is cleared and active reset without going through
                // releaseSession, so neither releaseSession nor finalize closes or disposes a
                // session that the unwrapped key now owns.
                this.session = null;
                this.active = false;
            } else {
                this.releaseSession();
            }
        } else {
            // Unwrap called in wrong OpMode
            throw new UnsupportedOperationException("Method only supported in state unwrap.");
        }

		// Return the unwrapped key
		return ukey;
	}

	/**
	 * Does the actual update of the bytes to be encrypted/decrypted and the result is returned
	 * in an new array with appropriate size.
	 * 
	 * @param input The input bytes to be encrypted/decrypted
	 * @param inputOffset The offset of the bytes in input that are to be encrypted/decrypted
	 * @param inputLength The length of the bytes from offset in input that are to be encrypted/decrypted
	 * @return The encrypted/decrypted bytes in a new array with appropriate size
	 */
    protected byte[] updatePkcs11(byte[] input, int inputOffset, int inputLength) {
		byte[] encData = null;
        byte[] outData;

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

		// If this cipher operation has not been called with a initialized state
        if (!this.active) {
			try {
                this.beginOperation();
			} catch (InvalidKeyException e) {
                // On a failed restart the session is released before the error is rethrown, so no
                // half-prepared session stays held.
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			} catch (InvalidAlgorithmParameterException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			}
		}

		// Do some verification of input for update
		if(input == null)
			throw new NullPointerException("null data");

		if(inputOffset + inputLength > input.length)
			throw new IllegalArgumentException("Arguments must satisfy ((offset+length) <= data.length).");

		// Take the segment of the data array that we need
        if(inputOffset == 0 && inputLength == input.length)
			encData = input;
		else {
			encData = new byte[inputLength];
            System.arraycopy(input, inputOffset, encData, 0, inputLength);
		}

		// Update encryption output
		try {
            if (this.opMode == Cipher.ENCRYPT_MODE)
            {
                outData = session.encryptUpdate(encData);
            }
            else
            if (this.opMode == Cipher.DECRYPT_MODE)
            {
                outData = session.decryptUpdate(encData);
            }
            else
            {
                throw new UnsupportedOperationException("Method only supported in state encrypt or decrypt.");
            }
        } catch (TokenException e) {
            this.releaseSession();
			throw new Pkcs11ProviderException("Update error: " + e);
		}

        // After any update, doFinalPkcs11 uses the multi-part final instead of the single-part
        // call.
        this.updated = true;

		return outData;
	}

	/**
	 * This works the same way as updatePkcs11(), but puts the result in a given array at a given offset.
	 * 
	 * @param input The input bytes to be encrypted/decrypted
	 * @param inputOffset The offset of the bytes in input that are to be encrypted/decrypted
	 * @param inputLength The length of the bytes from offset in input that are to be encrypted/decrypted
	 * @param output The array given as a buffer to place the encrypted/decrypted bytes in
	 * @param outputOffset The offset in the output buffer from where the final encrypted/decrypted bytes should be
	 * @return the amount of bytes stored in output
	 * @throws ShortBufferException The output buffer has not enough room for the encrypted/decrypted bytes returned from the PKCS#11 driver
	 */
    protected int updateToBuffer(byte[] input, int inputOffset, int inputLength,
                                 byte[] output, int outputOffset)
			throws ShortBufferException {

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

		byte[] rawResult = null;

		// Do some verification of input for update
		if(input == null)
			throw new NullPointerException("null input");

        rawResult = this.updatePkcs11(input, inputOffset, inputLength);

        // A null output buffer is accepted. Nothing is copied, but the produced length is still
        // returned.
        if (rawResult != null && output != null) {
            // For example, a 32-byte result with output.length 40 and outputOffset 16 leaves room
            // for 24, so this throws.
            if (output.length - outputOffset < rawResult.length) {
				StringBuilder sb = new StringBuilder();
                sb.append("Output is ").append(rawResult.length).append(" bytes long.");
                sb.append("The given buffer has only place for ").append(output.length - outputOffset).append(" bytes.");
				throw new ShortBufferException(sb.toString());
			}

            System.arraycopy(rawResult, 0, output, outputOffset, rawResult.length);
        }

        this.updated = true;

        return rawResult == null ? 0 : rawResult.length;
	}

	/**
	 * Does the actual wrapping operation of the key.
	 * 
	 * @param key The key to be wrapped. This must be an instance of Pkcs11Key
	 * @return the wrapped key in byte form
	 */
    protected byte[] wrapPkcs11Key(java.security.Key key)
			throws InvalidKeyException, IllegalBlockSizeException {
		byte[] result = null;

		// Check that the cipher is initialized
        if (!this.initialized || this.pkcs11Key == null)
			throw new IllegalStateException("Cipher is not initialized.");

		// Check that the arguments are valid
		if(key == null)
			throw new NullPointerException("null Key");
		// Only token-resident keys can be wrapped here, because the token needs the key's object
		// handle.
		if(!(key instanceof Pkcs11Key))
			throw new InvalidKeyException("Argument key must be instance of telvilia.bale.pkcs11.crypto.keys.Pkcs11Key");

		// If this cipher operation has not been called with a initialized state
        if (!this.active) {
			try {
                this.beginOperation();
			} catch (InvalidKeyException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			} catch (InvalidAlgorithmParameterException e) {
                this.releaseSession();
				throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher for next cipher operation: " + e.toString());
			}
		}

		// Get the Key object from the pkcs11 key 
		Key keyObj = ((Pkcs11Key) key).getKeyObject();

		// Now wrap the key
		try {
            if (opMode == Cipher.WRAP_MODE) {
                result = session.wrapKey(mechanism,
                        this.pkcs11Key.getKeyObject(), keyObj);
			} else {
	            throw new UnsupportedOperationException("Method only supported in state wrap.");
			}
		} catch (TokenException e) {
			throw new Pkcs11ProviderException("Key wrap error: " + e);
		} finally {
            // The session is released whether wrapping succeeds or fails. Active is never cleared
            // on this path, so releaseSession takes its close branch.
            this.releaseSession();
		}
		
		return result;
	}

}
