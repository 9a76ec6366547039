/*
 * Implements a pass-through cipher engine: every update and doFinal copies the selected input
 * bytes unchanged, either into a new array or into the caller's buffer, and returns them or their
 * count. Init, mode and padding calls keep no state, so the engine accepts calls in any order. Key
 * wrap returns the key's encoded bytes, and unwrap turns bytes back into a key labelled RAW. It
 * reports itself usable with any token manager.
 */
package telvilia.bale.pkcs11.crypto;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block size 1 and an output size equal to the input length keep buffer sizing consistent with a
 * one-to-one copy.
 */
public class NullCipher extends CipherSpi implements Pkcs11Engine {

	/**
	 * Returns a new array of inputLen bytes; for a 10-byte input with offset 2 and length 5, the
	 * result holds input[2] through input[6], and a length of zero gives an empty array.
	 */
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws BadPaddingException, IllegalBlockSizeException {
    if (input==null){
      throw new java.lang.NullPointerException("null input");
    }
    if (inputOffset+inputLen>input.length){
      throw new java.lang.IllegalArgumentException("Bad arguments: must be (inputOffset+inputLength)<=input.length)");
    }
    byte[] rc=new byte[inputLen];
    System.arraycopy(input,inputOffset,rc,0,inputLen);
    return rc;
	}
	/**
	 * Writes into output from outputOffset on and returns inputLen, the number of bytes written.
	 */
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
    if (input==null){
      throw new java.lang.NullPointerException("null input");
    }
    if (output==null){
      throw new java.lang.NullPointerException("null output");
    }
    if (inputOffset+inputLen>input.length){
      throw new java.lang.IllegalArgumentException("Bad arguments: must be (inputOffset+inputLength)<=input.length)");
    }
    // Room is counted from outputOffset to the end: a 16-byte output at offset 10 holds 6 bytes,
    // so an input length of 7 raises ShortBufferException before anything is copied.
    if ((output.length-outputOffset)<inputLen){
      throw new ShortBufferException("Output is not enough big");
    }
    System.arraycopy(input,inputOffset,output,outputOffset,inputLen);
    return inputLen;
	}
	/**
	 * A one-byte block means every input length is whole, so padding never comes into play.
	 */
	protected int engineGetBlockSize() {
		return 1;
	}
	protected byte[] engineGetIV() {
		return null;
	}
	protected int engineGetKeySize(Key key) {
		return -1;
	}
	protected int engineGetOutputSize(int inputLen) {
		return inputLen;
	}
	protected AlgorithmParameters engineGetParameters() {
		return null;
	}
	/**
	 * Mode, key and parameters are ignored because no key state is kept between calls.
	 */
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {}
	protected void engineInit(int opmode, Key key, SecureRandom random) {}
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {}
	protected void engineSetMode(String mode) {}
	protected void engineSetPadding(String padding) {}
	/**
	 * The wrapped bytes become key material as they are, so this reverses engineWrap; the
	 * algorithm and type arguments are ignored.
	 */
	protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) {
    if (wrappedKey==null) throw new java.lang.NullPointerException("null wrappedKey");
    return new SecretKeySpec(wrappedKey,"RAW");
	}
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
    if (input==null){
      throw new java.lang.NullPointerException("null input");
    }
    if (inputOffset+inputLen>input.length){
      throw new java.lang.IllegalArgumentException("Bad arguments: must be (inputOffset+inputLength)<=input.length)");
    }
    byte[] rc=new byte[inputLen];
    System.arraycopy(input,inputOffset,rc,0,inputLen);
    return rc;
	}
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
    if (input==null){
      throw new java.lang.NullPointerException("null input");
    }
    if (output==null){
      throw new java.lang.NullPointerException("null input");
    }
    if (inputOffset+inputLen>input.length){
      throw new java.lang.IllegalArgumentException("Bad arguments: must be (inputOffset+inputLength)<=input.length)");
    }
    if (output.length-outputOffset<inputLen){
      throw new ShortBufferException("Output is not enough big");
    }
    System.arraycopy(input,inputOffset,output,outputOffset,inputLen);
    return inputLen;
	}
	/**
	 * The wrapped form is simply the key's own encoding.
	 */
	protected byte[] engineWrap(Key key) throws InvalidKeyException, IllegalBlockSizeException {
    if (key==null) throw new java.lang.NullPointerException("null key");
    return key.getEncoded();
	}
  /**
   * The engine needs nothing from the token, so every manager is accepted.
   */
  public boolean isSupportedBy(TokenManager manager){
    return true;
  }

}
