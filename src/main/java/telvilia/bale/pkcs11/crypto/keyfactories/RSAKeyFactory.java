/*
 * Converts RSA key material between Java key specifications and PKCS#11 key objects.
 * createPrivateKey and createPublicKey unwrap a Pkcs11KeySpec and read the numbers, either from an
 * RSA spec or by decoding an encoded spec with the software RSA KeyFactory. They copy those
 * numbers into a bridge RSA key object, merge it with the caller's optional key template in a
 * SearchTemplate, and hand the result to createKeyFromObject. extractKeySpec works the other way:
 * it reads attributes from the key object behind a Pkcs11PublicKey or Pkcs11PrivateKey, checks
 * that they are present and not sensitive, and builds the requested spec, again using the software
 * factory for the X.509 and PKCS#8 encodings. Both create methods store the incoming spec in the
 * pkcs11Spec field before using it.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import telvilia.bale.pkcs11.bridge.UTIL;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.Util;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PrivateKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;

/**
 * RSA specialisation of Pkcs11KeyFactory; pkcs11Spec and createKeyFromObject are used here but not
 * declared in this class, so they come from the superclass.
 */
public class RSAKeyFactory extends Pkcs11KeyFactory {
	// RSAPrivateKey ::= SEQUENCE {
	//     version Version,
	//     modulus INTEGER,
	//     publicExponent INTEGER,
	//     privateExponent INTEGER,
	//     prime1 INTEGER, -- prime factor p of n
	//     prime2 INTEGER, -- prime factor q of n
	//     exponent1 INTEGER, -- d mod (p-1)
	//     exponent2 INTEGER, -- d mod (q-1)
	//     coefficient INTEGER, -- q^{-1} mod p
	//     otherPrimeInfos OtherPrimeInfos OPTIONAL
	// }
	public static final int PKCS1_VERSION = 0; // two-prime version
	
	/**
	 * Name passed to Pkcs11Provider.GetSoftwareKeyFactory in every software decode or encode step
	 * and returned by getAlgorithm; it is static and not final, so assigning it changes the
	 * algorithm for every instance.
	 */
	protected static String algorithm = "RSA";
	
	@Override
	protected String getAlgorithm() {
		return RSAKeyFactory.algorithm;
	}
	
	/**
	 * Generates a private key object from the provided key specification.
	 * 
	 * @param spec
	 *            the specification (key material) of the private key.
	 * @return the generated private key.
	 * @throws InvalidKeySpecException
	 *             if the key specification is inappropriate for this key factory to produce a private key.
	 */
	@Override
	protected PrivateKey createPrivateKey(KeySpec spec) throws InvalidKeySpecException {
		// A null spec fails with NullPointerException and a spec of any other class with
		// IllegalArgumentException, both unchecked; only an unusable inner spec produces
		// InvalidKeySpecException.
		if(spec == null) {
			throw new NullPointerException("null KeySpec");
		}
		if(!(spec instanceof Pkcs11KeySpec)) {
			throw new IllegalArgumentException("KeySpec must be instance of telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec");
		}
		// Kept in the pkcs11Spec field, which therefore holds the spec last passed to either
		// create method; the key template is read back from it further down.
		pkcs11Spec = (Pkcs11KeySpec)spec;
		KeySpec keySpec = pkcs11Spec.getKeySpec();
		// Every part except privateExponent starts null; the plain RSAPrivateKeySpec branch fills
		// only modulus and privateExponent, so the null checks below skip the public exponent and
		// all CRT values for it. privateExponent needs no initializer because each branch that
		// reaches the key building assigns it or throws.
		byte[] modulus = null, privateExponent, publicExponent = null, prime1 = null, prime2 = null, exponent1 = null, exponent2 = null, coefficient = null;
		RSAPrivateKey privateKey = null;
		// RSAPrivateCrtKeySpec extends RSAPrivateKeySpec, so this test accepts both, and the inner
		// test picks the richer CRT form first.
		if(keySpec instanceof RSAPrivateKeySpec) {
			// get the key material from the specification (if possible)
			if(keySpec instanceof RSAPrivateCrtKeySpec) {
				RSAPrivateCrtKeySpec keySpecCrt = (RSAPrivateCrtKeySpec)keySpec;
				// Each BigInteger becomes a byte array through UTIL.UnsignedBigIntegerToByteArray,
				// the form the bridge attributes take.
				modulus = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getModulus());
				privateExponent = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPrivateExponent());
				publicExponent = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPublicExponent());
				prime1 = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPrimeP());
				prime2 = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPrimeQ());
				exponent1 = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPrimeExponentP());
				exponent2 = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getPrimeExponentQ());
				coefficient = UTIL.UnsignedBigIntegerToByteArray(keySpecCrt.getCrtCoefficient());
			} else {
				RSAPrivateKeySpec keySpecRegular = (RSAPrivateKeySpec)keySpec;
				modulus = UTIL.UnsignedBigIntegerToByteArray(keySpecRegular.getModulus());
				privateExponent = UTIL.UnsignedBigIntegerToByteArray(keySpecRegular.getPrivateExponent());
			}
		} else if(keySpec instanceof PKCS8EncodedKeySpec) {
			PKCS8EncodedKeySpec keySpecPKCS8 = (PKCS8EncodedKeySpec)keySpec;
			try {
				// The encoded key is decoded by the software RSA factory, not by the token; a
				// result that is not an RSAPrivateKey throws ClassCastException, which the catch
				// below turns into InvalidKeySpecException like any other decoding failure.
				privateKey = (RSAPrivateKey)Pkcs11Provider.GetSoftwareKeyFactory(algorithm).generatePrivate(keySpecPKCS8);
				modulus = UTIL.UnsignedBigIntegerToByteArray(privateKey.getModulus());
				privateExponent = UTIL.UnsignedBigIntegerToByteArray(privateKey.getPrivateExponent());
				// A decoded key may carry only modulus and private exponent; then publicExponent
				// and the CRT values stay null.
				if(privateKey instanceof RSAPrivateCrtKey) {
					RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey)privateKey;
					publicExponent = UTIL.UnsignedBigIntegerToByteArray(crtKey.getPublicExponent());
					prime1 = UTIL.UnsignedBigIntegerToByteArray(crtKey.getPrimeP());
					prime2 = UTIL.UnsignedBigIntegerToByteArray(crtKey.getPrimeQ());
					exponent1 = UTIL.UnsignedBigIntegerToByteArray(crtKey.getPrimeExponentP());
					exponent2 = UTIL.UnsignedBigIntegerToByteArray(crtKey.getPrimeExponentQ());
					coefficient = UTIL.UnsignedBigIntegerToByteArray(crtKey.getCrtCoefficient());
				}
			} catch(Throwable e) {
				// The failure is passed to Util.RunError before the wrapping exception is thrown;
				// the message carries the original exception's text.
				Util.RunError("Unable to decode RSAPrivateKey from PKCS8EncodedKeySpec", e);
				throw new InvalidKeySpecException("Unable to decode RSAPrivateKey from PKCS8EncodedKeySpec: " + e);
			}
		} else {
			// Any other inner spec, including an encoded form other than PKCS#8, is rejected here.
			throw new InvalidKeySpecException("KeySpec of Pkcs11KeySpec must be java.security.spec.RSAPrivateKeySpec");
		}
		
		// build a PKCS#11 private key object from the key material
		telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey pkcs11PrivateKey = new telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey();
		// Modulus and private exponent are set without checks because every path that reaches this
		// point assigned both.
		pkcs11PrivateKey.getModulus().setByteArrayValue(modulus);
		pkcs11PrivateKey.getPrivateExponent().setByteArrayValue(privateExponent);
		// The public exponent is written only when the source supplied one, independently of the
		// CRT group below.
		if(publicExponent != null) pkcs11PrivateKey.getPublicExponent().setByteArrayValue(publicExponent);
		// The five CRT values are written only as a group, so the object never holds some CRT
		// attributes without the rest; for a plain RSAPrivateKeySpec, or a decoded key without CRT
		// values, none is written.
		if((prime1 != null) && (prime2 != null) && (exponent1 != null) && (exponent2 != null) && (coefficient != null)) {
			pkcs11PrivateKey.getPrime1().setByteArrayValue(prime1);
			pkcs11PrivateKey.getPrime2().setByteArrayValue(prime2);
			pkcs11PrivateKey.getExponent1().setByteArrayValue(exponent1);
			pkcs11PrivateKey.getExponent2().setByteArrayValue(exponent2);
			pkcs11PrivateKey.getCoefficient().setByteArrayValue(coefficient);
		}
		
		// build a search template from the key material
		SearchTemplate template = new SearchTemplate();
		// Only attributes that were given values are copied, so unset CRT fields stay out of the
		// template; the caller's key template is merged after the key material.
		template.addAllPresentAttributes(pkcs11PrivateKey);
		// apply the key object template, if any
		telvilia.bale.pkcs11.bridge.objects.Object keyTemplate = pkcs11Spec.getKeyTemplate();
		// With no key template, the key is built from the key material alone.
		if(keyTemplate != null) template.addAllPresentAttributes(keyTemplate);
		
		// create the PKCS#11 key from the combined search template
		return (PrivateKey)createKeyFromObject(template);
	}
	
	/**
	 * Generates a public key object from the provided key specification.
	 * 
	 * @param spec
	 *            the specification (key material) of the public key.
	 * @return the generated public key.
	 * @throws InvalidKeySpecException
	 *             if the key specification is inappropriate for this key factory to produce a public key.
	 */
	@Override
	protected PublicKey createPublicKey(KeySpec spec) throws InvalidKeySpecException {
		if(spec == null) {
			throw new NullPointerException("null KeySpec");
		}
		if(!(spec instanceof Pkcs11KeySpec)) {
			throw new IllegalArgumentException("KeySpec must be instance of telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec");
		}
		// As in createPrivateKey, the spec is kept in the pkcs11Spec field so its key template can
		// be read later.
		pkcs11Spec = (Pkcs11KeySpec)spec;
		KeySpec keySpec = pkcs11Spec.getKeySpec();
		// Both arrays are assigned on each accepted branch and the rejecting paths throw first, so
		// no initializer is needed.
		byte[] modulus, publicExponent;
		RSAPublicKey publicKey = null;
		if(keySpec instanceof RSAPublicKeySpec) {
			RSAPublicKeySpec keySpecRSAPublic = (RSAPublicKeySpec)keySpec;
			modulus = UTIL.UnsignedBigIntegerToByteArray(keySpecRSAPublic.getModulus());
			publicExponent = UTIL.UnsignedBigIntegerToByteArray(keySpecRSAPublic.getPublicExponent());
		} else if(keySpec instanceof X509EncodedKeySpec) {
			X509EncodedKeySpec keySpecX509 = (X509EncodedKeySpec)keySpec;
			try {
				// Decoding goes through the software RSA factory; a non-RSA result throws
				// ClassCastException, which is caught and rethrown as InvalidKeySpecException.
				publicKey = (RSAPublicKey)Pkcs11Provider.GetSoftwareKeyFactory(algorithm).generatePublic(keySpecX509);
				modulus = UTIL.UnsignedBigIntegerToByteArray(publicKey.getModulus());
				publicExponent = UTIL.UnsignedBigIntegerToByteArray(publicKey.getPublicExponent());
			} catch(Throwable e) {
				Util.RunError("Unable to decode RSAPublicKey from X509EncodedKeySpec", e);
				throw new InvalidKeySpecException("Unable to decode RSAPublicKey from X509EncodedKeySpec: " + e);
			}
		} else {
			// Specs other than RSAPublicKeySpec and X509EncodedKeySpec end here.
			throw new InvalidKeySpecException("KeySpec of Pkcs11KeySpec must be java.security.spec.RSAPublicKeySpec");
		}
		
		// build a PKCS#11 public key object from the key material
		telvilia.bale.pkcs11.bridge.objects.RSAPublicKey pkcs11PublicKey = new telvilia.bale.pkcs11.bridge.objects.RSAPublicKey();
		// Unlike the private path, both attributes are always set, since each accepted spec yields
		// both values.
		pkcs11PublicKey.getModulus().setByteArrayValue(modulus);
		pkcs11PublicKey.getPublicExponent().setByteArrayValue(publicExponent);
		
		// build a search template from the key material
		SearchTemplate template = new SearchTemplate();
		// Key material goes in first and the optional key template is merged after it, in the same
		// order as for private keys.
		template.addAllPresentAttributes(pkcs11PublicKey);
		// apply the key object template, if any
		telvilia.bale.pkcs11.bridge.objects.Object keyTemplate = pkcs11Spec.getKeyTemplate();
		if(keyTemplate != null) template.addAllPresentAttributes(keyTemplate);
		
		// create the PKCS#11 key from the combined search template
		return (PublicKey)createKeyFromObject(template);
	}
	
	/**
	 * Returns a specification (key material) of the given key object in the requested format.
	 * <br>
	 * The "extractable" attributes of the source key objects are not checked.
	 * 
	 * @param key
	 *            the key.
	 * @param keySpecClass
	 *            the requested format in which the key material shall be returned.
	 * @return the underlying key specification (key material) in the requested format.
	 * @throws InvalidKeySpecException
	 *             if the requested key specification is inappropriate for the given key, or the given key cannot be dealt with.
	 */
	@Override
	protected KeySpec extractKeySpec(Key key, Class keySpecClass) throws InvalidKeySpecException {
		// Null arguments fail with unchecked NullPointerException before any spec matching.
		if(key == null) {
			throw new NullPointerException("null Key");
		}
		if(keySpecClass == null) {
			throw new NullPointerException("null keySpecClass");
		}
		
		KeySpec ret = null;
		// Spec classes are matched with ==, not instanceof, so a subclass of a listed class
		// matches no branch and reaches the final InvalidKeySpecException. Requesting
		// RSAPrivateKeySpec.class returns only modulus and private exponent, even when the key
		// holds CRT values.
		if(keySpecClass == RSAPublicKeySpec.class) {
			// The Java key type is checked before the bridge object type: public specs need a
			// Pkcs11PublicKey, and private specs need a Pkcs11PrivateKey.
			if(!(key instanceof Pkcs11PublicKey)) {
				throw new InvalidKeySpecException("Key must be instance of Pkcs11PublicKey to get a RSAPublicKeySpec");
			}
			telvilia.bale.pkcs11.bridge.objects.Key keyObject = ((Pkcs11PublicKey)key).getKeyObject();
			if((keyObject instanceof telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)) {
				telvilia.bale.pkcs11.bridge.objects.RSAPublicKey rsaPublicKey = (telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)keyObject;
				// Presence and sensitivity are checked before any value is read, so a missing or
				// sensitive attribute fails here rather than when its bytes are fetched.
				checkPublicAttributes(rsaPublicKey);
				byte[] modulus = rsaPublicKey.getModulus().getByteArrayValue();
				byte[] publicExponent = rsaPublicKey.getPublicExponent().getByteArrayValue();
				// BigInteger(1, bytes) reads the array as an unsigned big-endian magnitude: {0x01,
				// 0x00, 0x01} gives 65537, and {0x80} gives 128 rather than -128.
				ret = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, publicExponent));
			} else {
				throw new InvalidKeySpecException("RSAKeyFactory accepts only RSA keys, but the PKCS#11 key object is: " + keyObject);
			}
		} else if(keySpecClass == RSAPrivateKeySpec.class) {
			if(!(key instanceof Pkcs11PrivateKey)) {
				throw new InvalidKeySpecException("Key must be instance of Pkcs11PrivateKey to get a RSAPrivateKeySpec");
			}
			telvilia.bale.pkcs11.bridge.objects.Key keyObject = ((Pkcs11PrivateKey)key).getKeyObject();
			if((keyObject instanceof telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey)) {
				telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey rsaPrivateKey = (telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey)keyObject;
				// The plain private spec requires only modulus and private exponent, so this
				// branch works on keys whose CRT attributes are absent or sensitive.
				checkPrivateAttributes(rsaPrivateKey);
				byte[] modulus = rsaPrivateKey.getModulus().getByteArrayValue();
				byte[] privateExponent = rsaPrivateKey.getPrivateExponent().getByteArrayValue();
				ret = new RSAPrivateKeySpec(new BigInteger(1, modulus), new BigInteger(1, privateExponent));
			} else {
				throw new InvalidKeySpecException("RSAKeyFactory accepts only RSA keys, but the PKCS#11 key object is: " + keyObject);
			}
		} else if(keySpecClass == RSAPrivateCrtKeySpec.class) {
			if(!(key instanceof Pkcs11PrivateKey)) {
				throw new InvalidKeySpecException("Key must be instance of Pkcs11PrivateKey to get a RSAPrivateCrtKeySpec");
			}
			telvilia.bale.pkcs11.bridge.objects.Key keyObject = ((Pkcs11PrivateKey)key).getKeyObject();
			if((keyObject instanceof telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey)) {
				telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey rsaPrivateKey = (telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey)keyObject;
				// All eight values must be present and not sensitive before the CRT spec is built.
				checkPrivateCrtAttributes(rsaPrivateKey);
				byte[] modulus = rsaPrivateKey.getModulus().getByteArrayValue();
				byte[] privateExponent = rsaPrivateKey.getPrivateExponent().getByteArrayValue();
				byte[] publicExponent = rsaPrivateKey.getPublicExponent().getByteArrayValue();
				byte[] prime1 = rsaPrivateKey.getPrime1().getByteArrayValue();
				byte[] prime2 = rsaPrivateKey.getPrime2().getByteArrayValue();
				byte[] exponent1 = rsaPrivateKey.getExponent1().getByteArrayValue();
				byte[] exponent2 = rsaPrivateKey.getExponent2().getByteArrayValue();
				byte[] coefficient = rsaPrivateKey.getCoefficient().getByteArrayValue();
				// Constructor order is modulus, public exponent, private exponent, p, q,
				// exponent1, exponent2, coefficient; the public exponent comes before the private
				// one even though it was read after it.
				ret = new RSAPrivateCrtKeySpec(new BigInteger(1, modulus), new BigInteger(1, publicExponent),
						new BigInteger(1, privateExponent), new BigInteger(1, prime1),
						new BigInteger(1, prime2), new BigInteger(1, exponent1),
						new BigInteger(1, exponent2), new BigInteger(1, coefficient));
			} else {
				throw new InvalidKeySpecException("RSAKeyFactory accepts only RSA keys, but the PKCS#11 key object is: " + keyObject);
			}
		} else if(keySpecClass == X509EncodedKeySpec.class) {
			if(!(key instanceof Pkcs11PublicKey)) {
				throw new InvalidKeySpecException("Key must be instance of Pkcs11PublicKey to get a X509EncodedKeySpec");
			}
			telvilia.bale.pkcs11.bridge.objects.Key keyObject = ((Pkcs11PublicKey)key).getKeyObject();
			if((keyObject instanceof telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)) {
				telvilia.bale.pkcs11.bridge.objects.RSAPublicKey rsaPublicKey = (telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)keyObject;
				checkPublicAttributes(rsaPublicKey);
				// The token values are rebuilt as a software RSA public key so the software
				// factory can produce the X.509 encoding; any failure is passed to Util.RunError
				// and rethrown as InvalidKeySpecException.
				try {
					byte[] modulus = rsaPublicKey.getModulus().getByteArrayValue();
					byte[] publicExponent = rsaPublicKey.getPublicExponent().getByteArrayValue();
					RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, publicExponent));
					KeyFactory softwareFactory = Pkcs11Provider.GetSoftwareKeyFactory(algorithm);
					RSAPublicKey softwareKey = (RSAPublicKey)softwareFactory.generatePublic(keySpec);
					ret = softwareFactory.getKeySpec(softwareKey, X509EncodedKeySpec.class);
				} catch(Throwable e) {
					Util.RunError("Unable to create X509EncodedKeySpec for RSAPublicKey", e);
					throw new InvalidKeySpecException("Unable to create X509EncodedKeySpec for RSAPublicKey: " + e);
				}
			} else {
				throw new InvalidKeySpecException("RSAKeyFactory accepts only RSA keys, but the PKCS#11 key object is: " + keyObject);
			}
		} else if(keySpecClass == PKCS8EncodedKeySpec.class) {
			if(!(key instanceof Pkcs11PrivateKey)) {
				throw new InvalidKeySpecException("Key must be instance of Pkcs11PrivateKey to get a PKCS8EncodedKeySpec");
			}
			telvilia.bale.pkcs11.bridge.objects.Key keyObject = ((Pkcs11PrivateKey)key).getKeyObject();
			if(keyObject instanceof telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey) {
				telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey rsaPrivateKey = (telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey)keyObject;
				// The PKCS#8 encoding is built from the full CRT set, so this branch uses the CRT
				// check rather than the plain private check.
				checkPrivateCrtAttributes(rsaPrivateKey);
				byte[] modulus = rsaPrivateKey.getModulus().getByteArrayValue();
				byte[] privateExponent = rsaPrivateKey.getPrivateExponent().getByteArrayValue();
				byte[] publicExponent = rsaPrivateKey.getPublicExponent().getByteArrayValue();
				byte[] prime1 = rsaPrivateKey.getPrime1().getByteArrayValue();
				byte[] prime2 = rsaPrivateKey.getPrime2().getByteArrayValue();
				byte[] exponent1 = rsaPrivateKey.getExponent1().getByteArrayValue();
				byte[] exponent2 = rsaPrivateKey.getExponent2().getByteArrayValue();
				byte[] coefficient = rsaPrivateKey.getCoefficient().getByteArrayValue();
				// ret first holds an RSAPrivateCrtKeySpec built as in the branch above. It is then
				// replaced by the PKCS#8 encoding of a software key made from that spec.
				ret = new RSAPrivateCrtKeySpec(new BigInteger(1, modulus), new BigInteger(1, publicExponent),
						new BigInteger(1, privateExponent), new BigInteger(1, prime1),
						new BigInteger(1, prime2), new BigInteger(1, exponent1),
						new BigInteger(1, exponent2), new BigInteger(1, coefficient));
				try {
					KeyFactory softwareFactory = Pkcs11Provider.GetSoftwareKeyFactory(algorithm);
					ret = softwareFactory.getKeySpec(softwareFactory.generatePrivate(ret), PKCS8EncodedKeySpec.class);
				} catch(Throwable e) {
					// If the software step fails, the CRT spec built above is discarded and only
					// this exception reaches the caller.
					throw new InvalidKeySpecException("Unable to create PKCS8EncodedKeySpec for RSAPrivateKey: " + e);
				}
			} else {
				throw new InvalidKeySpecException("RSAKeyFayctory accepts RSA keys, but the PKCS#11 key object is: " + keyObject);
			}
		} else {
			// Any other requested class is rejected, including subclasses of the five listed ones.
			throw new InvalidKeySpecException("KeySpec must be instance of RSAPublicKeySpec, X509EncodedKeySpec, RSAPrivateKeySpec, RSAPrivateCrtKeySpec or PKCS8EncodedKeySpec");
		}
		// ret is non-null here because each accepted branch assigns it and every other path
		// throws.
		return ret;
	}
	
	/**
	 * Translates a key object, whose provider may be unknown or potentially untrusted, into a corresponding key object of this key factory.
	 * <br>
	 * This method is currently unsupported
	 * 
	 * @param key
	 *            the key whose provider is unknown or untrusted.
	 * @return the translated key.
	 * @throws InvalidKeyException
	 *             if the given key cannot be processed by this key factory.
	 */
	@Override
	protected Key translatePkcs11Key(Key key) throws InvalidKeyException {
		// Every call throws the unchecked UnsupportedOperationException instead of the declared
		// InvalidKeyException, so callers that catch only InvalidKeyException will not intercept
		// it.
		throw new UnsupportedOperationException("This method is unsupported by this factory.");
	}
	
	/**
	 * Checks all eight CRT attributes in two passes: presence first, then sensitivity. Because
	 * every presence check runs first, a key that lacks prime 1 and also has a sensitive modulus
	 * reports the missing prime 1. It guards both the RSAPrivateCrtKeySpec and the PKCS#8
	 * extraction.
	 */
	protected void checkPrivateCrtAttributes(telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey rsaPrivateKey) throws Pkcs11ProviderException {
		if(!rsaPrivateKey.getModulus().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a modulus attribute.");
		}
		if(!rsaPrivateKey.getPrivateExponent().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a private exponent attribute.");
		}
		if(!rsaPrivateKey.getPublicExponent().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a public exponent attribute.");
		}
		if(!rsaPrivateKey.getPrime1().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a prime 1 attribute.");
		}
		if(!rsaPrivateKey.getPrime2().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a prime 2 attribute.");
		}
		if(!rsaPrivateKey.getExponent1().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a exponent 1 attribute.");
		}
		if(!rsaPrivateKey.getExponent2().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a exponent 2 attribute.");
		}
		if(!rsaPrivateKey.getCoefficient().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a CRT coefficent attribute.");
		}
		if(rsaPrivateKey.getModulus().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's modulus attribute is sensitive.");
		}
		if(rsaPrivateKey.getPrivateExponent().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's private exponent attribute is sensitive.");
		}
		if(rsaPrivateKey.getPublicExponent().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's public exponent attribute is sensitive.");
		}
		if(rsaPrivateKey.getPrime1().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's prime 1 attribute is sensitive.");
		}
		if(rsaPrivateKey.getPrime2().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's prime 2 attribute is sensitive.");
		}
		if(rsaPrivateKey.getExponent1().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's exponent 1 attribute is sensitive.");
		}
		if(rsaPrivateKey.getExponent2().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's exponent 2 attribute is sensitive.");
		}
		if(rsaPrivateKey.getCoefficient().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's CRT coefficent attribute is sensitive.");
		}
	}
	
	/**
	 * Same two-pass check, limited to modulus and private exponent, for the plain
	 * RSAPrivateKeySpec; CRT attributes are not examined.
	 */
	protected void checkPrivateAttributes(telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey rsaPrivateKey) throws Pkcs11ProviderException {
		if(!rsaPrivateKey.getModulus().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a modulus attribute.");
		}
		if(!rsaPrivateKey.getPrivateExponent().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a private exponent attribute.");
		}
		if(rsaPrivateKey.getModulus().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's modulus attribute is sensitive.");
		}
		if(rsaPrivateKey.getPrivateExponent().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's private exponent attribute is sensitive.");
		}
	}
	
	/**
	 * Same two-pass check for modulus and public exponent, run before building either an
	 * RSAPublicKeySpec or an X509EncodedKeySpec.
	 */
	protected void checkPublicAttributes(telvilia.bale.pkcs11.bridge.objects.RSAPublicKey rsaPublicKey) throws Pkcs11ProviderException {
		if(!rsaPublicKey.getModulus().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a modulus attribute.");
		}
		if(!rsaPublicKey.getPublicExponent().isPresent()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object does not possess a public exponent attribute.");
		}
		if(rsaPublicKey.getModulus().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's modulus attribute is sensitive.");
		}
		if(rsaPublicKey.getPublicExponent().isSensitive()) {
			throw new Pkcs11ProviderException("The PKCS#11 RSA key object's public exponent attribute is sensitive.");
		}
	}
}
