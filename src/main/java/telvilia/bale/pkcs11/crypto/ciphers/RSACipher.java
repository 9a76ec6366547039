package telvilia.bale.pkcs11.crypto.ciphers;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.PrivateKey;
import telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.RSAPublicKey;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsOaepParameters;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PrivateKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;

/**
 * The PKCS#11 RSA cipher implementation for the PKCS#11 provider.
 * 
 * The RSA cipher supports only the ECB mode. In encrypt mode a private key
 * signs the data and a public key encrypts it.
 * 
 * The update operation only buffers the input; the PKCS#11 operation is
 * performed by doFinal.
 */
public class RSACipher extends Pkcs11Cipher
{

    /**
     * The name of the algorithm supported by this cipher implementation.
     */
    protected static final String algorithmName = "RSA";
    
    /**
     * The default mode used by the cipher implementation.
     */
    protected static final String defaultMode = "ecb";

    /**
     * The default padding used by this cipher implementation.
     */
    protected static final String defaultPadding = "pkcs1padding";

    /**
     * The base mechanism used by this cipher implementation.
     */
    protected static final Mechanism baseMechanism = Mechanism.RSA_PKCS;
    
    /** 
     * The encrypt operation mode, the same value as Cipher.ENCRYPT_MODE.
     * As operation type it marks a signing operation.
     */
    protected static final int ENCRYPT_MODE = 1;
    
    /** 
     * The decrypt operation mode, the same value as Cipher.DECRYPT_MODE.
     * As operation type it marks a decrypting or encrypting operation.
     */
    protected static final int DECRYPT_MODE = 2;    

    /**
     * The table of transformations and mechanisms.
     */
    protected Hashtable transformMechanisms = buildTransformMechanisms();
        
    /**
     * The static vector of supported modes.
     */
    protected static Vector supportedModes;

    /**
     * The static vector of supported paddings.
     */
    protected static Vector supportedPaddings;
    
    /**
     * The static table of transformation mechanisms.
     */
    protected static Hashtable sharedTransformMechanisms;
    
    /**
     * The variable for the operation type.
     */
    protected int operationType;

    /**
     * The input output stream to buffer the input data before the operation
     * is performed
    */
    protected ByteArrayOutputStream inputBuffer;
    
    /**
     * Creates a new RSA cipher with the default mode and padding.
     */
    public RSACipher()
    {
        // These direct assignments do not set modeSet or paddingSet, so createMechanism does not
        // rebuild a mechanism from the defaults alone.
        mode = getDefaultMode();
        padding = getDefaultPadding();
        
        // Holds all input from update calls until doFinal. The initial capacity of 128 bytes grows
        // as needed.
        inputBuffer = new ByteArrayOutputStream(128);
    }
    

    /**
     * Verify the key object for the RSA cipher.
     * 
     * RSA key may be public and private key with no restriction.
     * 
     * @param keyObject The key object for initialization.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#initKey(telvilia.bale.pkcs11.bridge.objects.Key)
     */
    @Override
    protected void initKey(Key keyObject) throws InvalidKeyException
    {
        // A null key object raises NullPointerException rather than InvalidKeyException.
        if (keyObject == null) {
        	throw new NullPointerException ("null keyobject");
        } else if (!(keyObject instanceof RSAPrivateKey) && !(keyObject instanceof RSAPublicKey)) {
            throw new InvalidKeyException("PKCS#11 key object of Pkcs11Key must be type of RSA");
        }
    }

    /**
     * Get the key size of a RSA key.
     * 
     * @param key The Key object to determine the key size of.
     * @return The size of the key in bit.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#engineGetKeySize(java.security.Key)
     * 
     */
    @Override
    protected int engineGetKeySize(java.security.Key key) throws InvalidKeyException
    {
        int keySize = -1;
                                    
        // PKCS#11 keys are sized through getKeySize. Software RSA keys use the bit length of their
        // modulus.
        if (key instanceof Pkcs11Key) {
            keySize = getKeySize(key);
        } else if (key instanceof java.security.interfaces.RSAPrivateKey) {
            keySize = ((java.security.interfaces.RSAPrivateKey)key).getModulus().bitLength();
        } else if (key instanceof java.security.interfaces.RSAPublicKey) {
            keySize = ((java.security.interfaces.RSAPublicKey)key).getModulus().bitLength();
        } else {
            // A null key reaches this branch and is reported as class "null".
            String keyClassName = (key == null) ? "null" : key.getClass().toString();
            throw new UnsupportedOperationException("Cannot determine size of software key. Key is not a RSA key. Key is of class: " + keyClassName);
        }            

        return keySize;
    }
    
    /**
     * Get the name of the algorithm supported by this cipher implementation.
     * 
     * @return The name of the algorithm.
     * @see Pkcs11Cipher#getAlgorithmName()
     */
    @Override
    protected String getAlgorithmName()
    {
        return algorithmName;
    }
    
    /**
     * Get the default mechanism supported by this cipher implementation. 
     * 
     * @return The default mechanism.
     * @see Pkcs11Cipher#defaultMechanism()
     */
    @Override
    protected Mechanism defaultMechanism()
    {
        return baseMechanism;
    }
    
    /**
     * Get the default mode used by the RSA cipher. 
     * 
     * @return The name of the default mode used by the RSA cipher.
     */
    protected String getDefaultMode()
    {
        return defaultMode;
    }
    
    /**
     * Get the default padding used by the RSA cipher. 
     * 
     * @return The name of the default padding used by the RSA cipher.
     */
    protected String getDefaultPadding()
    {
        return defaultPadding;
    }

    /**
     * Create a new Mechanism object for the cipher operation.
     * If a new mode and/or padding is set a new mechanism is derived from the combination. 
     * 
     * @return The Mechanism object for a new cipher operation.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#createMechanism()
     */
    @Override
    protected Mechanism createMechanism()
    {
    	// Rebuilds only after a mode or padding change. Otherwise the previous mechanism is
    	// returned, so one built OAEP mechanism is reused for later init calls.
    	if (modeSet || paddingSet) {
			try {
                mechanism = buildMechanism();
			} catch (NoSuchAlgorithmException nsae) {
				// The reason from the exception is dropped. initWithSpec reports only the
				// mode/padding pair.
				mechanism = null;
			}                    
        	// reset the flags for next method call
            modeSet = false;
            // The flags are reset even when the build failed. The null mechanism then persists
            // until the mode or padding is set again.
            paddingSet = false;
		}
				
        return mechanism;
    }    

    /**
     * Parse the given mode and padding and create a new Mechanism object. 
     * The mechanism is derived from the combination of mode and padding.
     * 
     * @return The Mechanism object with mode a padding parameters of the PKCS#11 mechanism.
     * @throws NoSuchAlgorithmException Throws a NoSuchAlgorithmException if no PKCS#11 mechanism 
     * is supported for the provided combination of mode and padding. 
     */
    protected Mechanism buildMechanism() throws NoSuchAlgorithmException
    {
    	Mechanism result = null;
    	// search for the combination of mode and padding
    	StringBuffer builder = new StringBuffer();
        builder.append(mode);
        builder.append('/');
        builder.append(padding);
        // The table keys are lower case, so "ECB/PKCS1Padding" and "ecb/pkcs1padding" find the
        // same entry.
        String key = builder.toString().toLowerCase();
        
        // translate the mode and padding in to a PKCS#11 mechanism
    	if (transformMechanisms.containsKey(key)) {
                
			// get the mechanism out of the table
			Mechanism mech = (Mechanism)transformMechanisms.get(key);				
			if (mech != null) {
				// clone to return a copy and not the original
				result = (Mechanism)mech.clone();
								
				// RSA_PKCS_OAEP mechanism has detailed encoding parameters
				if (result.equals(Mechanism.RSA_PKCS_OAEP)) {
					// set the OAEP parameters based on the padding
					long mgfId = 1;
					// Only mdId depends on the padding name. mgfId and srcData stay 1 for every
					// digest, and the source data is passed as null.
					long srcData = 1;
					
					Mechanism mdId;
					// the default message digest is SHA-1
					mdId = Mechanism.SHA_1;

					String oaepPadding = padding.toLowerCase();
					String oaepToken = "oaepwith"; 
					// "oaeppadding" and "oaep" do not start with "oaepwith" and keep the SHA-1
					// default. For "OAEPWithMD5AndMGF1Padding", the lower-case rest is
					// "md5andmgf1padding", which selects MD5.
					if (oaepPadding.startsWith(oaepToken)) {
						String oaepData = oaepPadding.substring(oaepToken.length());
						
						// get the name of the message digest function
						if (oaepData.startsWith("sha-1") || oaepData.startsWith("sha1")) {
							mdId = Mechanism.SHA_1;
						} else if (oaepData.startsWith("md5")) {
							mdId = Mechanism.MD5;
						} else if (oaepData.startsWith("md2")) {
							mdId = Mechanism.MD2;
						} else if (oaepData.startsWith("ripemd128") || oaepData.startsWith("ripemd-128")) {
							mdId = Mechanism.RIPEMD128;
						} else if (oaepData.startsWith("ripemd160") || oaepData.startsWith("ripemd-160")) {
							mdId = Mechanism.RIPEMD160;
						} else {
							throw new NoSuchAlgorithmException("Requested hash algorithm for padding not supported: " + key);
						}
						
						// only MGF1 is supported as mask generation function
						oaepToken = "andmgf1padding";
						
						// The digest prefix alone is not enough; the remaining text must also end
						// with "andmgf1padding", or the padding is rejected.
						if (!oaepData.endsWith(oaepToken)) {
							throw new NoSuchAlgorithmException("Unknown message generation function (MGF) in requested padding: " + key);
						}
					}
					// finally create the padding parameters for the RSA OAEP mechanism
					result.setParameters(new RSAPkcsOaepParameters(mdId, mgfId, srcData, null));
				}
			} else {
				throw new NoSuchAlgorithmException("Combination of mode and padding not supported: " + key);
			}
		} else {
			throw new NoSuchAlgorithmException("Combination of mode and padding not supported: " + key);
		}
    	
		return result;
    }
    
    /**
     * Build the table of supported transformation mechanisms based on 
     * combination of mode and padding.
     * 
     * @return The table of supported transformation mechanisms based on mode 
     * and padding with RSA.
     */
    protected Hashtable buildTransformMechanisms()
    {
        // Built on the first call and then shared by every instance through the static field. The
        // instance field transformMechanisms refers to this same table.
        if (sharedTransformMechanisms == null) { 
            // create a new table of modes and mechanisms
            Hashtable table = new Hashtable(15);            
            // the keys are lower case for a case-insensitive lookup
            // prepare nopadding transformation
            table.put("ecb/nopadding", Mechanism.RSA_X_509);
            // prepare pkcs1padding transformation
            table.put("ecb/pkcs1padding", Mechanism.RSA_PKCS);
            // prepare OAEP transformations
            table.put("ecb/oaeppadding", Mechanism.RSA_PKCS_OAEP);
            // Short aliases map to the same mechanism as the long names. Every padding here must
            // also appear in isSupportedPadding, and the reverse, or one check accepts what the
            // other rejects.
            table.put("ecb/oaep", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithmd5andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithmd2andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithsha1andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithsha-1andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithripemd128andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithripemd-128andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithripemd160andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            table.put("ecb/oaepwithripemd-160andmgf1padding", Mechanism.RSA_PKCS_OAEP);
            // prepare iso9796padding transformation
            table.put("ecb/iso9796padding", Mechanism.RSA_9796);
            table.put("ecb/iso9796", Mechanism.RSA_9796);
            // prepare the raw X.509 transformation
            table.put("ecb/rawx509", Mechanism.RSA_X_509);
            
            // "rawx509" and "nopadding" both map to RSA_X_509.
            sharedTransformMechanisms = table;
        }
        
        return sharedTransformMechanisms;
    }

    /**
     * Get the MechanismInfos with the flags required for the supported
     * mechanisms of the cipher implementation.
     * 
     * @return The MechanismInfos for all supported mechanisms.
     * @see Pkcs11Cipher#getMechanismInfos()
     */
    @Override
    protected MechanismInfo[][] getMechanismInfos()
    {
        if(mechanismInfos == null) {            
            // the mechanism flags
            MechanismInfo encrypt = new MechanismInfo();
            encrypt.setEncrypt(true);
            MechanismInfo decrypt = new MechanismInfo();
            decrypt.setDecrypt(true);
            MechanismInfo sign = new MechanismInfo();
            sign.setSign(true);
            MechanismInfo verify = new MechanismInfo();
            verify.setVerify(true);
            MechanismInfo wrap = new MechanismInfo();
            wrap.setWrap(true);
            MechanismInfo unwrap = new MechanismInfo();
            unwrap.setUnwrap(true);                        
            
            // One row per entry of getMechanisms, in the same order: PKCS, X.509, OAEP, ISO 9796.
            // The OAEP row has no sign or verify flag, and the ISO 9796 row has only sign and
            // verify. The flag objects are shared between rows.
            MechanismInfo[][] infos = {
                {encrypt, decrypt, sign, verify, wrap, unwrap},
                {encrypt, decrypt, sign, verify, wrap, unwrap},
                {encrypt, decrypt, wrap, unwrap},
                {sign, verify},
            };
            
            mechanismInfos = infos;
        }
        return mechanismInfos;
    }
    
    /**
     * Get the supported PKCS#11 mechanisms of the cipher.  
     * 
     * @return The array of supported mechanisms.
     * @see Pkcs11Cipher#getMechanisms()
     */
    @Override
    protected Mechanism[] getMechanisms()
    {
        if (mechanisms == null) {
            // create the array of mechanisms
            Mechanism[] array = {
                Mechanism.RSA_PKCS,
                Mechanism.RSA_X_509,
                Mechanism.RSA_PKCS_OAEP,
                Mechanism.RSA_9796,
            };
            
            mechanisms = array;
        }
        return mechanisms;
    }

    /**
     * Prepare the session and initialize the PKCS#11 operation for the
     * current operation mode.
     * 
     * @throws InvalidAlgorithmParameterException
     * 		Throws an InvalidAlgorithmParameterException if the implementation cannot use 
     * 		the provided parameters.
     * @throws InvalidKeyException
     * 		Throws an InvalidKeyException if the implementation cannot process the key.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#beginOperation()
     */
    @Override
    protected void beginOperation() throws 
    	InvalidAlgorithmParameterException, InvalidKeyException
    {
    	// create a new session for the following operation
    	prepareSession();
    	
    	try {
            if (opMode == DECRYPT_MODE) {
                // initialize the decryption
                session.decryptInit(mechanism, pkcs11Key.getKeyObject());
                // store the operation type
                operationType = DECRYPT_MODE;
            } else if (opMode == ENCRYPT_MODE) {
                // a private key signs, a public key encrypts
                Key keyObject = pkcs11Key.getKeyObject();
                
                // The opMode and the key type together pick the PKCS#11 call. A private key in
                // encrypt mode starts a signature and records ENCRYPT_MODE. A public key starts an
                // encryption and records DECRYPT_MODE, so operationType reuses the two mode values
                // as "sign" versus "encrypt or decrypt". doFinalPkcs11 relies on exactly this
                // pairing.
                if (keyObject instanceof PrivateKey) {
                    session.signInit(mechanism, keyObject);
                    operationType = ENCRYPT_MODE;
                } else {
                    session.encryptInit(mechanism, keyObject);
                    operationType = DECRYPT_MODE;
                }
            }
        } catch (TokenException te) {
            // active stays false on failure, so the next update or doFinal retries the
            // initialization.
            throw new InvalidKeyException("Unable to initialize the PKCS#11 RSA cipher: " + te.toString());
        }

        // Marks a freshly started operation that has received no data yet.
        updated = false;
        active = true;
    }

    /**
     * Verify that a requested mode is supported.
     * 
     * All instances of this cipher implementation supports only ECB mode.
     * 
     * @param mode The mode to verify for supportance.
     * @return Boolean value to indicate if the mode is supported.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#isSupportedMode(java.lang.String)
     */
    @Override
    protected boolean isSupportedMode(String mode)
    {
        boolean result = false;
        if (mode != null) {
            
            // build the shared vector of supported modes once
            if (supportedModes == null) {
                Vector table = new Vector(1);
                table.add("ecb");
                supportedModes = table;
            }
            
            // Matching is case-insensitive, and a null mode is reported as unsupported.
            result = supportedModes.contains(mode.toLowerCase());
        }
        
        return result;
    }
    
    /**
     * Verify that a requested padding is supported.
     * 
     * @param padding The padding to verify for supportance.
     * @return Boolean value to indicate if the padding is supported.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#isSupportedPadding(java.lang.String)
     */
    @Override
    protected boolean isSupportedPadding(String padding)
    {
        boolean result = false;
        if (padding != null) {
            
            if (supportedPaddings == null) {
                // Must list the same padding names as the transformation table, without the "ecb/"
                // prefix. A name accepted here but missing there fails later in buildMechanism.
                Vector table = new Vector(15);
                table.add("nopadding");
                table.add("pkcs1padding");
                table.add("oaeppadding");
                table.add("oaep");
                table.add("oaepwithmd5andmgf1padding");
                table.add("oaepwithmd2andmgf1padding");
                table.add("oaepwithsha1andmgf1padding");
                table.add("oaepwithsha-1andmgf1padding");
                table.add("oaepwithripemd128andmgf1padding");
                table.add("oaepwithripemd-128andmgf1padding");
                table.add("oaepwithripemd160andmgf1padding");
                table.add("oaepwithripemd-160andmgf1padding");
                table.add("iso9796padding");
                table.add("iso9796");
                table.add("rawx509");
                supportedPaddings = table;
            }
            
            // Matching is case-insensitive, and a null padding is reported as unsupported.
            result = supportedPaddings.contains(padding.toLowerCase());
        }
        
        return result;
    }

    /**
     * Perform the final cipher operation on the buffered and the given input
     * and return the result. The operation is delegated to the PKCS#11
     * implementation and the session is released afterwards.
     * 
     * @param inputBytes The input data for the operation.
     * @param inputOffset	The offset in the input for the valid data.
     * @param inputLength	The number of valid data in the input buffer.
     * @return  byte[] The result of the cipher operation.
     * @throws BadPaddingException If the input is padding and the PKCS#11 reports the 
     * padding as being incorrect this exception is thrown.
     * @throws IllegalBlockSizeException Thrown for padded ciphers with non-padding block
     * and when the input data length to encrypt is invalid.
     * @see Pkcs11Cipher#doFinalPkcs11(byte[], int, int).
     */
    @Override
    protected byte[] doFinalPkcs11(byte[] inputBytes, int inputOffset, int inputLength)
        throws BadPaddingException, IllegalBlockSizeException 
    {
        if (!initialized || pkcs11Key == null) {
            throw new IllegalStateException("Cipher is not initialized.");
        }
        // Perform sanity checks on arguments
        if (inputBytes != null && (inputOffset + inputLength) > inputBytes.length) {
        	throw new NullPointerException("Arguments must satisfy " +
        			"((inputoffset+inputlength) <= input.length).");
        }
        	
        // check if the operation is active, if not start it again
        if (!active) {
        	try {
        		beginOperation();
            } catch (InvalidKeyException ike) {
            	releaseSession();
            	throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher " + 
            			"for next cipher operation: " + ike.toString());
        	} catch (InvalidAlgorithmParameterException iape) {
        		releaseSession();
        		throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher " + 
        				"for next cipher operation: " + iape.toString());
        	}
        	
        }
        
        // store the input data in the input buffer if inputBytes is set
        if (inputBytes != null) {
            inputBuffer.write(inputBytes, inputOffset, inputLength);        
        }
        
        // The buffer is emptied before the token is called. If the PKCS#11 call fails, the
        // buffered input is gone and the next operation starts empty.
        byte[] inputData = inputBuffer.toByteArray();
        inputBuffer.reset();
        
        // the out array to return with the processed data
        byte[] result;
        // catch the exceptions from the PKCS#11 implementation        
        try {            
            if (opMode == ENCRYPT_MODE) {
                // check if to sign or to encrypt
                if (operationType == ENCRYPT_MODE) {
                    result = session.sign(inputData);
                } else {
                    result = session.encrypt(inputData);
                }
            } else if (opMode == DECRYPT_MODE) {
                result = session.decrypt(inputData);
            } else {
                // WRAP_MODE and UNWRAP_MODE pass initWithSpec but end here. The session is still
                // released by the finally block.
                throw new UnsupportedOperationException("Method only supported in state " + 
                        "encrypt or decrypt.");
            }
            
            // Cleared only after a successful call, so the next update or doFinal starts a new
            // operation on a new session. The finally block releases the session on both success
            // and failure.
            active = false;
            
        } catch (TokenException te) {
            throw new Pkcs11ProviderException("Unable to finish cipher operation: " + te);
        } finally {
        	releaseSession();
        }
            
        return result;
    }

    /**
     * Get the block size of the RSA cipher.
     * 
     * @return The size of the RSA cipher.
     * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher#getBlockSize()
     */
    @Override
    protected int getBlockSize()
    {
        // The block size is the modulus length in bytes, for example 256 for a 2048-bit key. The
        // argument passed is ignored by getOutputSize.
        return getOutputSize(ENCRYPT_MODE);
    }
    
    /**
     * Get the size of a RSA key in bit.
     * 
     * @param key The PKCS#11 or software RSA key.
     * @return The size of the key in bit.
     * @throws InvalidKeyException If the key is no RSA key.
     */
    @Override
    protected int getKeySize(java.security.Key key) throws InvalidKeyException
    {
        // A null key throws NullPointerException here, whereas engineGetKeySize reports null as
        // unsupported.
        if (key == null) {
            throw new NullPointerException("null key");
        }
        
        int keySize = -1;
                    	
        // For a private PKCS#11 key the size is the modulus byte count times 8; a 256-byte modulus
        // gives 2048. For a public PKCS#11 key the stored modulus bit count is used directly.
        if (key instanceof Pkcs11PrivateKey) {
			// get the native key object
			RSAPrivateKey rsaKey = (RSAPrivateKey)((Pkcs11PrivateKey)key).getKeyObject();
			// the key size follows from the length of the modulus bytes
			keySize = (rsaKey.getModulus().getByteArrayValue()).length * 8;
        } else if (key instanceof Pkcs11PublicKey) {
			// get the native key object
        	RSAPublicKey rsaKey = (RSAPublicKey)((Pkcs11PublicKey)key).getKeyObject();
			// the key size is the number of modulus bits of the public key
			keySize = rsaKey.getModulusBits().getLongValue().intValue();
        } else if (key instanceof java.security.interfaces.RSAPrivateKey) {
            keySize = ((java.security.interfaces.RSAPrivateKey)key).getModulus().bitLength();
        } else if (key instanceof java.security.interfaces.RSAPublicKey) {
            keySize = ((java.security.interfaces.RSAPublicKey)key).getModulus().bitLength();
        } else {
			throw new InvalidKeyException("Kkey must be an Pkcs11PrivateKey or an Pkcs11PublicKey " + 
					"but it is : " + key.toString());						
        }
        
        return keySize;
    }

    /**
     * Calculate the size of the output.
     * This is accomplished by dividing the actual key size with 8 which
     * is the number of bits of a byte. 
     * 
     * @param inputLength The length of the input.
     * @return The calculated size of the output in bytes.
     * @see Pkcs11Cipher#getOutputSize(int);
     */
    @Override
    protected int getOutputSize(int inputLength)
    {
        int outSize = -1;
        // Example: a 2048-bit key gives (2048+7)>>3 = 256 bytes, and a 1023-bit key gives 128. The
        // input length does not affect the result.
        if (initialized) {
            try {
                // convert the key size from bits to bytes, rounded up
                outSize = (getKeySize(pkcs11Key) + 7) >> 3;
            } catch (InvalidKeyException ike) {
                throw new Pkcs11ProviderException(ike.toString());
            }
        } else {
            throw new Pkcs11ProviderException("Cipher object is not initialized.");
        }
        
        return outSize;
    }

    /**
     * Initialize the cipher with the operation mode, a key, a 
     * AlgorithmParameterSpec and a SecureRandom.
     *  
     * @param opmode The operation mode to initialize the cipher for.
     * @param key The key object to initialize the cipher with.
     * @param params The algorithm parameter spec, which must be null.
     * @param random The source of randomness, not used by this cipher.
     * 
     * @throws InvalidAlgorithmParameterException
     * 		Throws an InvalidAlgorithmParameterException if the implementation cannot process the parameters.
     * @throws InvalidKeyException
     * 		Throws an InvalidKeyException exception if the implementation cannot process the key.
     * @see Pkcs11Cipher#initWithSpec(int, java.security.Key, AlgorithmParameterSpec, SecureRandom)
     */
    @Override
    protected void initWithSpec(int opmode, java.security.Key key, AlgorithmParameterSpec params, 
                SecureRandom random) throws InvalidAlgorithmParameterException, 
                InvalidKeyException
    {
    	// this is not delegated.
    	delegated = false;
        
        // The operation mode is validated before the parameters and the key, so an unknown mode is
        // reported first.
        if ((opmode == Cipher.ENCRYPT_MODE) || (opmode == Cipher.DECRYPT_MODE) || 
                (opmode == Cipher.WRAP_MODE) || (opmode == Cipher.UNWRAP_MODE)) {
            this.opMode = opmode;
        } else {
            throw new Pkcs11ProviderException("Unknown operation mode: " + opmode);
        }
        
        // The implementation does not use any algorithm parameters
        if (params != null) {
            throw new InvalidAlgorithmParameterException("AlgorithmParameterSpec not supported: " + params);
        }

        // Only Pkcs11Key instances are accepted here. Any other key fails this cast with a
        // ClassCastException.
        pkcs11Key = (Pkcs11Key)key;
    	// retrieve the key object and initialize the key
        keyObject = pkcs11Key.getKeyObject();
        // Rejects key objects that are neither RSA private nor RSA public with
        // InvalidKeyException, and a null key object with NullPointerException.
        initKey(keyObject);

        // prepare the PKCS#11 mechanism for the current mode and padding
        mechanism = createMechanism();
        // this may be null if the combination of mode and padding is not supported
    	if (mechanism == null) {
            // Null means buildMechanism rejected the pair, for example an unknown mode/padding or
            // an OAEP digest outside the supported list.
            StringBuffer buffer = new StringBuffer();
            buffer.append("The currently selected combination of mode and " +
            "padding is not supported: ");
            buffer.append(mode);
            buffer.append("/");
            buffer.append(padding);
            throw new Pkcs11ProviderException(buffer.toString());
    	}

        initialize();        
    }

    /**
     * Update (forward) the data to the PKCS#11 implementation. The data is
     * only stored in an internal stream, which is processed and reset by
     * doFinalPkcs11().
     * 
     * @param inputBytes Input data to buffer.
     * @param inputOffset The offset in the input buffer where the valid data starts.
     * @param inputLength The number of valid data in the buffer with offset.
     * @return The output is always null as the data is only buffered.
     * @see Pkcs11Cipher#updatePkcs11(byte[], int, int);
     */    
    @Override
    protected byte[] updatePkcs11(byte[] inputBytes, int inputOffset, int inputLength)
    {
        if (!initialized || pkcs11Key == null) {
            throw new IllegalStateException("Cipher is not initialized.");
        }
        
        // Perform sanity checks on arguments
        if (inputBytes == null) {
        	throw new NullPointerException("null data");
        }
        
        if ((inputOffset + inputLength) > inputBytes.length) {
        	throw new NullPointerException("Arguments must satisfy " +
        			"((offset+length) <= data.length).");
        }

        // check if the operation is active, if not start it again
        if (!active) {
        	try {
        		beginOperation();
            } catch (InvalidKeyException ike) {
            	releaseSession();
            	throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11 cipher " + 
            			"for next cipher operation: " + ike.toString());
        	} catch (InvalidAlgorithmParameterException iape) {
        		releaseSession();
        		throw new Pkcs11ProviderException("Uanle to reinitialize PKCS#11 cipher " + 
        				"for next cipher operation: " + iape.toString());
        	}
        }
        
        // store the input data in the input buffer
        inputBuffer.write(inputBytes, inputOffset, inputLength);

        return null;        
    }
}
