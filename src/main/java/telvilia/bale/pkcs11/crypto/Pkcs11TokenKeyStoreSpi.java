package telvilia.bale.pkcs11.crypto;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.TokenInfo;
import telvilia.bale.pkcs11.bridge.UTIL;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.BooleanAttribute;
import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.CharArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.DHPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.DHPublicKey;
import telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.ECDSAPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.ECDSAPublicKey;
import telvilia.bale.pkcs11.bridge.objects.KEAPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.KEAPublicKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.PrivateKey;
import telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.bridge.objects.StorageObject;
import telvilia.bale.pkcs11.bridge.objects.X509AttributeCertificate;
import telvilia.bale.pkcs11.bridge.objects.X509PublicKeyCertificate;
import telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PrivateKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * This class provides means for storing keys and certificates that are
 * supported by a PKCS#11 token.
 * 
 */
public class Pkcs11TokenKeyStoreSpi extends KeyStoreSpi implements Pkcs11Engine
{
	/**
	 * The type of this keystore implementation.
	 */
	public static final String KEY_STORE_TYPE = Pkcs11TokenKeyStore.KEYSTORE_TYPE;

	/**
	 * the tokenmanager object belonging to the token we use for storing keys
	 * and certificates
	 */
	protected TokenManager tokenManager;

	/** the session for searching */
	protected Session searchSession;

	/** the normal read-write session */
	protected Session session;

	/** set of all known aliases */
	protected HashSet aliases;

	/** key dictionary */
	protected Hashtable keys;

	/** chain dictionary */
	protected Hashtable certificateChains;

	/** trusted certificates */
	protected Hashtable trustedCertificates;

	/** PKCS#11 key objects */
	protected Hashtable keyObjectsByAlias;

	/** PKCS#11 certificates for all certificate chains */
	protected Hashtable chainObjectsByAlias;

	/** PKCS#11 trusted certificate objects */
	protected Hashtable trustedCertObjectsByAlias;

	/**
	 * flag to check whether the KeyStore is synchronized with the token or not
	 */
	protected boolean synced;

	/**
	 * Flag telling whether the search session has to be authorized on each
	 * access to the keystore.
	 */
	protected boolean loginRequired;

	/** the token info of the token that this instance belongs to */
	protected TokenInfo tokenInfo;

	/** the last identifier used */
	protected byte[] lastId;

	/**
	 * If we should use Java cryptography support implemented in some other
	 * provider then this should be the name of that provider. Otherwise it will
	 * be null and the default providers are used.
	 */
	protected String keystoreSupportProvider;

	/** list of known token mechanisms */
	protected Mechanism[] mechanisms;

	/** list of token mechanism information */
	protected MechanismInfo[] mechanismInfos;

	/** the given PIN for the user */
	protected char[] userPin;

	/** Default constructor */
	public Pkcs11TokenKeyStoreSpi()
	{
	}

	/**
	 * Constructs KeyStoreSpi and registers TokenManager
	 * 
	 * @param tokenManager
	 *            the TokenManager associated with this instance.
	 */
	public Pkcs11TokenKeyStoreSpi(TokenManager tokenManager)
	{
		super();
		// The check comes first because initRegistries reads the provider through the token
		// manager. With the default constructor the registries stay null until engineLoad.
		if (tokenManager == null)
		{
			throw new NullPointerException("null TokenManager");
		}
		this.tokenManager = tokenManager;

		initRegistries();
	}

	/**
	 * Clear all registries.
	 */
	protected synchronized void clearRegistries()
	{
		// tokenInfo and the synced flag are left as they are, and callers reset them.
		aliases.clear();
		keys.clear();
		certificateChains.clear();
		trustedCertificates.clear();
		keyObjectsByAlias.clear();
		chainObjectsByAlias.clear();
		trustedCertObjectsByAlias.clear();
	}

	/**
	 * Reloads all the objects from the current session. It is assumed that user
	 * is logged in.
	 */
	protected synchronized void reloadFromToken()
	{
		try
		{
			// tokenInfo is captured before the load so later comparisons are made against the
			// state the registries were built from. synced is set only if the load returns without
			// exception.
			tokenInfo = tokenManager.getToken().getTokenInfo();
			loadFromToken();
			// set flag
			setSynced(true);
		}
		catch (KeyStoreException kse)
		{
			Util.RunError("Unable to synchronize the KeyStore with the token", kse);
		}
		catch (TokenException te)
		{
			Util.RunError("Unable to synchronize the KeyStore with the token", te);
		}
	}

	/**
	 * Checks whether the token's TokenInfo initialized earlier has been
	 * changed. If the TokenInfo was changed all registries will be cleared and
	 * initialized from the token. After successful termination of this
	 * method the in-memory key stores will contain all the key information.
	 * <p>
	 * This method assumes that the user is logged in.
	 */
	protected synchronized void refreshFromToken() throws Pkcs11ProviderException
	{
		try
		{
			// With no token present, the registries are emptied and tokenInfo is dropped. A token
			// inserted later then compares against null and is reloaded.
			if (!tokenManager.isTokenPresent())
			{
				clearRegistries();
				tokenInfo = null;
			}

			else if (isTokenInfoCurrent() == false)
			{
				// The registries are cleared first because loadFromToken only adds entries.
				clearRegistries();
				reloadFromToken();
			}
		}
		catch (TokenException tke)
		{
			throw new Pkcs11ProviderException(tke.toString());
		}
	}

	/**
	 * Checks whether the stored tokenInfo still matches the token. If the token
	 * info differs (or the token was removed) the synced flag is cleared. If this
	 * method returns false then all objects have to be reloaded from the token.
	 */
	protected synchronized boolean isTokenInfoCurrent() throws TokenException
	{
		if (tokenManager.isTokenPresent())
		{
			TokenInfo newTokenInfo = this.tokenManager.getToken().getTokenInfo();

			// Free memory is compared too. Any change in the free memory the token reports,
			// including one caused by objects this keystore creates or destroys, forces a full
			// reload on the next refresh.
			if ((this.tokenInfo == null)
					|| !this.tokenInfo.getLabel().equals(newTokenInfo.getLabel())
					|| !this.tokenInfo.getManufacturerID().equals(newTokenInfo.getManufacturerID())
					|| !this.tokenInfo.getModel().equals(newTokenInfo.getModel())
					|| !this.tokenInfo.getSerialNumber().equals(newTokenInfo.getSerialNumber())
					|| this.tokenInfo.getFreePrivateMemory() != newTokenInfo.getFreePrivateMemory()
					|| this.tokenInfo.getFreePublicMemory() != newTokenInfo.getFreePublicMemory())
			{
				// token has changed, force reloading of the registries
				this.setSynced(false);
			}
		}
		else if (this.tokenInfo != null)
		{
			this.setSynced(false);
		}

		// This method can clear the synced flag but never sets it. Only reloadFromToken sets it
		// again.
		return (this.synced);
	}

	/**
	 * Creates a PKCS#11 certificate from the given certificate. If the
	 * generation of the ID is required the method will automatically generate
	 * it.
	 * 
	 * @param cert
	 *            the certificate
	 * @param id
	 *            the ID of the certificate
	 * @param charLabel
	 *            the label of the object, if null a default label will be used
	 * @return returns the PKCS#11 certificate object
	 */
	protected synchronized telvilia.bale.pkcs11.bridge.objects.Object createCertificateObject(Certificate cert, byte[] id, char[] charLabel)
			throws KeyStoreException
	{
		if (cert == null)
		{
			throw new NullPointerException("null certificate");
		}

		try
		{
			// The session must be open before generateUniqueId and createObject, which both use
			// it.
			ensureSession();
		}
		catch (TokenException te)
		{
			throw new KeyStoreException(te.toString());
		}

		X509Certificate x509edCert;
		X509PublicKeyCertificate result = null;

		try
		{
			if (cert instanceof X509Certificate)
			{
				x509edCert = (X509Certificate) cert;
			}
			else
			{
				throw new KeyStoreException("Unsupported certificate type: " + cert.getClass().getName());
			}

			byte[] idBytes;
			byte[] serialBytes = null;
			// The RSA and DSA check applies only when an ID must be generated. With a given ID, a
			// certificate with any key type is stored.
			if (id == null)
			{
				// Generates ID if not specified by the caller.
				byte[] digest;
				MessageDigest SHA1 = null;
				PublicKey pubKey = x509edCert.getPublicKey();

				if (pubKey instanceof RSAPublicKey)
				{
					if (SHA1 == null)
					{
						SHA1 = keystoreSupportProvider == null ? MessageDigest.getInstance("SHA-1") : MessageDigest.getInstance("SHA-1", keystoreSupportProvider);
					}
					// SHA-1 of the modulus (or of Y for DSA) seeds the ID search, so certificates
					// with the same public key start from the same candidate.
					// BigInteger.toByteArray gives the signed form, so a 2048-bit modulus is
					// hashed as 257 bytes with a leading zero. generateUniqueId increments the
					// digest before use, so the stored ID is never the digest itself.
					digest = SHA1.digest((((RSAPublicKey) pubKey).getModulus()).toByteArray());
				}
				else if (pubKey instanceof DSAPublicKey)
				{
					if (SHA1 == null)
					{
						SHA1 = keystoreSupportProvider == null ? MessageDigest.getInstance("SHA-1") : MessageDigest.getInstance("SHA-1", keystoreSupportProvider);
					}
					digest = SHA1.digest((((DSAPublicKey) pubKey).getY()).toByteArray());
				}
				else
				{
					throw new KeyStoreException("This keystore suppors only RSA and DSA signed certificates.");
				}

				idBytes = generateUniqueId(digest);
			}
			else
			{
				idBytes = id;
			}

			result = new X509PublicKeyCertificate();
			serialBytes = UTIL.UnsignedBigIntegerToByteArray(x509edCert.getSerialNumber());

			// The default label joins the subject and issuer names as given by getSubjectDN and
			// getIssuerDN. For example, subject CN=Leaf and issuer CN=Root give "CN=Leaf (issued
			// by: CN=Root) certificate".
			if (charLabel == null)
			{
				String subjectName = x509edCert.getSubjectDN().getName();
				String issuerName = x509edCert.getIssuerDN().getName();

				StringBuffer stringLabel = new StringBuffer();
				stringLabel.append(subjectName);
				stringLabel.append(" (issued by: ");
				stringLabel.append(issuerName);
				stringLabel.append(") certificate");
				charLabel = (stringLabel.toString()).toCharArray();
			}

			// TOKEN true makes the certificate a persistent token object. PRIVATE false makes it
			// visible without login.
			result.getToken().setBooleanValue(Boolean.TRUE);
			result.getPrivate().setBooleanValue(Boolean.FALSE);
			result.getLabel().setCharArrayValue(charLabel);
			result.getID().setByteArrayValue(idBytes);
			result.getSubject().setByteArrayValue(x509edCert.getSubjectX500Principal().getEncoded());
			result.getIssuer().setByteArrayValue(x509edCert.getIssuerX500Principal().getEncoded());

			result.getSerialNumber().setByteArrayValue(serialBytes);
			result.getValue().setByteArrayValue(Pkcs11Provider.X509CertificateToBERencodedBytes(x509edCert));

			// Create the certificate object on the token and return with it.
			return session.createObject(result);
		}
		catch (Exception e)
		{
			// Every failure, including the KeyStoreException for an unsupported type, is wrapped
			// again with the original's toString as message.
			throw new KeyStoreException(e.toString());
		}
	}

	/**
	 * Build a reverse certificate chain from the given certificate and the trust
	 * depository.
	 * 
	 * @param startCert
	 *            start certificate, must not be null
	 * @param trustDepository
	 *            a map where the key is the name of the subject certificate
	 *            string and the value is the subject certificate, must not be
	 *            null
	 * @return returns a possible (but not necessary revere-ordered) certificate
	 *         chain
	 * @exception NullPointerException
	 *                if the startCert or the trustDepository is null
	 */
	protected synchronized X509Certificate[] buildCertificateChain(X509Certificate startCert, Map trustDepository)
	{
		if (startCert == null)
		{
			throw new NullPointerException("null X509Certificate");
		}
		if (trustDepository == null)
		{
			throw new NullPointerException("null Map");
		}

		X509Certificate lastCert, nextCert;
		Vector searchedChain = new Vector();
		String nextCN;
		// This caps the issuer steps so a cycle of certificates cannot loop forever. The result
		// holds at most 101 certificates.
		int i = 100;

		// Try to find the correct certificate path for this certificate.
		lastCert = startCert;
		searchedChain.add(lastCert);
		// Issuer names use the RFC 2253 form, the same form loadFromToken keys the subject map
		// with. Both sides must stay in that form or no issuer is ever found.
		nextCN = lastCert.getIssuerX500Principal().getName(X500Principal.RFC2253);
		try
		{
			// The walk stops when no certificate has the issuer as subject, when the issuer is the
			// current certificate (a self-signed root), or when the step limit is used up. The
			// result starts with startCert, followed by its issuers.
			while ((nextCert = (X509Certificate) trustDepository.get(nextCN)) != null && !nextCert.equals(lastCert) && i != 0)
			{
				lastCert = nextCert;
				nextCN = lastCert.getIssuerX500Principal().getName(X500Principal.RFC2253);
				--i;
				searchedChain.add(nextCert);
			}
		}
		catch (Exception ee)
		{
			Util.RunError("Unable to build certificate chain", ee);
		}
		return (X509Certificate[]) searchedChain.toArray(new X509Certificate[searchedChain.size()]);
	}

	/**
	 * Creates returns a template of a key used to copy or generate a key
	 * object.
	 * 
	 * @param arg
	 *            a key to build the temlate from, must not be null.
	 * @return a template key
	 * @exception NullPointerException
	 *                if the given key is null
	 */
	protected Key makeTemplateCopy(Key arg)
	{
		if (arg == null)
		{
			throw new NullPointerException("null key");
		}

		// Attributes the token derives or sets itself are marked not present on the clone. These
		// are key origin, sensitivity history and key sizes. This lets the clone serve as a
		// creation template, and the source object itself is left unchanged.
		Key copyKey = (Key) arg.clone();
		copyKey.getKeyGenMechanism().setPresent(false);
		copyKey.getLocal().setPresent(false);

		if (copyKey instanceof PrivateKey)
		{
			((PrivateKey) copyKey).getAuthPinFlags().setPresent(false);
			((PrivateKey) copyKey).getAlwaysSensitive().setPresent(false);
			((PrivateKey) copyKey).getNeverExtractable().setPresent(false);

			if (copyKey instanceof DHPrivateKey)
			{
				((DHPrivateKey) copyKey).getValueBits().setPresent(false);
			}
		}
		else
		{
			// Public key
			if (copyKey instanceof telvilia.bale.pkcs11.bridge.objects.PublicKey)
			{
				if (copyKey instanceof telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)
				{
					((telvilia.bale.pkcs11.bridge.objects.RSAPublicKey) copyKey).getModulusBits().setPresent(false);
				}
			}
			// secret key
			else if (copyKey instanceof SecretKey)
			{
				((SecretKey) copyKey).getAlwaysSensitive().setPresent(false);
				((SecretKey) copyKey).getNeverExtractable().setPresent(false);
				Attribute attr = (Attribute) ((SecretKey) copyKey).getAttributeTable().get(Attribute.VALUE_LEN);
				if (attr != null)
				{
					attr.setPresent(false);
				}
			}
		}

		return copyKey;
	}

	/**
	 * Generates a KeySpec from a public or private key using a KeyFactory of
	 * the keystore support provider, or of the default providers if that is
	 * not available.
	 * 
	 * @param key
	 *            the key to convert to KeySpec, must not be null
	 * @param keyType
	 *            dist class of target KeySpec
	 * @return requested key spec
	 * @exception NoSuchProviderException
	 *                if the provider does not supoort the cryptographyc algorithm
	 * @exception NoSuchAlgorithmException
	 *                if there is no such algorithm implemented in the provider
	 * @exception InvalidKeySpecException
	 *                if the given key spec is not valid
	 * @exception NullPointerException
	 *                if either argument is null
	 */
	protected KeySpec getKeySpec2(java.security.Key key, Class keyType) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException,
			KeyStoreException
	{
		if (key == null)
		{
			throw new NullPointerException("null Key");
		}
		if (keyType == null)
		{
			throw new NullPointerException("null KeySpecClass");
		}

		KeyFactory keyFactory;
		try
		{
			// If the support provider lacks the algorithm or is not installed, the default
			// providers are tried. An error from that second lookup propagates to the caller.
			keyFactory = keystoreSupportProvider == null ? KeyFactory.getInstance(key.getAlgorithm()) : KeyFactory.getInstance(key.getAlgorithm(),
					keystoreSupportProvider);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			keyFactory = KeyFactory.getInstance(key.getAlgorithm());
		}
		catch (NoSuchProviderException nspe)
		{
			keyFactory = KeyFactory.getInstance(key.getAlgorithm());
		}

		return keyFactory.getKeySpec(key, keyType);
	}

	/**
	 * Converts a private key to KeySpec.
	 * 
	 * @param key
	 *            the key to convert to KeySpec
	 * @return requested private key spec
	 * @exception NoSuchProviderException
	 *                if the provider does not support the cryptographic algorithm
	 * @exception NoSuchAlgorithmException
	 *                if there is no such algorithm implemented in the provider
	 * @exception InvalidKeySpecException
	 *                if the given key spec is not valid
	 * @exception KeyStoreException
	 *                if the algorithm of the key is not supported
	 * @exception NullPointerException
	 *                if argument is null
	 */
	protected KeySpec getPrivateKeySpec(java.security.Key key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, KeyStoreException
	{
		if (key == null)
		{
			throw new NullPointerException("null Key");
		}
		Class keyType;
		KeySpec keyspec = null;
		String algorithm = key.getAlgorithm();

		// Algorithm names are matched without regard to case.
		if (algorithm.equalsIgnoreCase("RSA"))
		{
			// The CRT spec keeps the CRT parameters when the key has them.
			if (key instanceof RSAPrivateCrtKey)
			{
				keyType = RSAPrivateCrtKeySpec.class;
			}
			else
			{
				keyType = RSAPrivateKeySpec.class;
			}
		}
		else if (algorithm.equalsIgnoreCase("DSA"))
		{
			keyType = DSAPrivateKeySpec.class;
		}
		else if (algorithm.equalsIgnoreCase("ECDSA"))
		{
			// ECDSA private keys go through their PKCS#8 encoding. ECDSA public keys go through
			// their X.509 encoding in getPublicKeySpec.
			keyType = PKCS8EncodedKeySpec.class;
		}
		else if (algorithm.equalsIgnoreCase("DH"))
		{
			keyType = DHPrivateKeySpec.class;
		}
		else
		{
			throw new KeyStoreException("Unable to create KeySpec for algorithm: " + algorithm);
		}

		keyspec = getKeySpec2(key, keyType);

		return keyspec;
	}

	/**
	 * Converts a public key to KeySpec.
	 * 
	 * @param key
	 *            the key to convert to KeySpec
	 * @return requested public key spec
	 * @exception NoSuchProviderException
	 *                if the provider does not support the cryptographic algorithm
	 * @exception NoSuchAlgorithmException
	 *                if there is no such algorithm implemented in the provider
	 * @exception InvalidKeySpecException
	 *                if the given key spec is not valid
	 * @exception KeyStoreException
	 *                if the algorithm of the key is not supported
	 * @exception NullPointerException
	 *                if argument is null
	 */
	protected KeySpec getPublicKeySpec(java.security.Key key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, KeyStoreException
	{
		if (key == null)
		{
			throw new NullPointerException("null Key");
		}

		Class keyType;
		KeySpec keyspec = null;
		String algorithm = key.getAlgorithm();

		if (algorithm.equalsIgnoreCase("RSA"))
		{
			keyType = RSAPublicKeySpec.class;
		}
		else if (algorithm.equalsIgnoreCase("DSA"))
		{
			keyType = DSAPublicKeySpec.class;
		}
		else if (algorithm.equalsIgnoreCase("ECDSA"))
		{
			keyType = X509EncodedKeySpec.class;
		}
		else if (algorithm.equalsIgnoreCase("DH"))
		{
			keyType = DHPublicKeySpec.class;
		}
		else
		{
			throw new KeyStoreException("Unable to create KeySpec for algorithm: " + algorithm);
		}

		keyspec = getKeySpec2(key, keyType);

		return keyspec;
	}

	/**
	 * Converts a secret key to KeySpec.
	 * 
	 * @param key
	 *            the key to convert to KeySpec
	 * @return requested secret key spec
	 * @exception NoSuchProviderException
	 *                if the provider does not support the cryptographic algorithm
	 * @exception NoSuchAlgorithmException
	 *                if there is no such algorithm implemented in the provider
	 * @exception InvalidKeySpecException
	 *                if the given key spec is not valid
	 * @exception NullPointerException
	 *                if argument is null
	 */
	protected KeySpec getSecretKeySpec(javax.crypto.SecretKey key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException,
			KeyStoreException
	{
		if (key == null)
		{
			throw new NullPointerException("Argument \"key\" must not be null.");
		}

		javax.crypto.SecretKeyFactory fac;
		Class keyType = SecretKeySpec.class;
		String algorithm = key.getAlgorithm();
		// Unlike getKeySpec2, there is no fallback to the default providers here.
		fac = (keystoreSupportProvider == null) ? javax.crypto.SecretKeyFactory.getInstance(algorithm) : javax.crypto.SecretKeyFactory.getInstance(
				algorithm, keystoreSupportProvider);

		return fac.getKeySpec(key, keyType);
	}

	/**
	 * Returns an alias for the given PKCS#11 object. The alias is the label of
	 * the object; if that is already taken, the object handle is appended in
	 * parentheses.
	 * 
	 * @param obj
	 *            the PKCS#11 object to get the alias for
	 * @param stringTable
	 *            the set of aliases already in use
	 * @return the alias
	 * @exception NullPointerException
	 *                if either argument is null
	 */
	protected synchronized String uniqueAlias(telvilia.bale.pkcs11.bridge.objects.Object obj, Set stringTable)
	{
		if (obj == null)
		{
			throw new NullPointerException("null PKCS#11 object");
		}
		else if (stringTable == null)
		{
			throw new NullPointerException("null Set");
		}

		CharArrayAttribute label;
		char[] ca;
		String alias = null;
		// The alias is the label text. When the label has no value it is the object handle in
		// decimal, and when there is no label attribute it is the object class name.
		if (obj instanceof StorageObject)
		{
			label = ((StorageObject) obj).getLabel();
			if (label != null)
			{
				ca = label.getCharArrayValue();
				if (ca == null)
				{
					alias = String.valueOf(obj.getObjectHandle());
				}
				else
				{
					alias = new String(ca);
				}
			}
			else
			{
				alias = new String(telvilia.bale.pkcs11.bridge.objects.Object.GetObjectClassName(obj.getObjectClass().getLongValue()));
			}
		}
		else
		{
			alias = new String(telvilia.bale.pkcs11.bridge.objects.Object.GetObjectClassName(obj.getObjectClass().getLongValue()));
		}

		String importantAlias = new String(alias);
		StringBuffer aliasWithHandle;
		StringBuffer aliasWithIndex;
		int i = 2;

		// An alias that is already taken gets the object handle appended. For example, label
		// "sign" with handle 42 becomes "sign(42)".
		if (stringTable.contains(importantAlias))
		{
			aliasWithHandle = new StringBuffer(importantAlias.length() + 16);
			aliasWithHandle.append(importantAlias);
			aliasWithHandle.append('(');
			aliasWithHandle.append(obj.getObjectHandle());
			aliasWithHandle.append(')');
			alias = aliasWithHandle.toString();
		}

		String indexedAlias = alias;
		while (stringTable.contains(indexedAlias))
		{
			aliasWithIndex = new StringBuffer();
			aliasWithIndex.append(alias);
			aliasWithIndex.append('[');
			aliasWithIndex.append(i++);
			aliasWithIndex.append(']');
			indexedAlias = aliasWithIndex.toString();
		}

		return indexedAlias;
	}

	/**
	 * Removes a trusted cecrtificate entry from the PKCS#11 token if it exists.
	 * The method may throw TokenException even if the removal of the trusted
	 * certificate was successful.
	 * 
	 * @param alias
	 *            the alias to the trusted certificate's entry
	 * @exception TokenException
	 *                if unable to access the given object
	 */
	protected synchronized void removeTrustedCertificate(String alias) throws TokenException
	{
		if (alias == null)
			return;

		telvilia.bale.pkcs11.bridge.objects.Object trustedCertObject = (telvilia.bale.pkcs11.bridge.objects.Object) trustedCertObjectsByAlias.get(alias);
		if (trustedCertObject != null)
		{
			// The object map entry is removed only after the token object was destroyed. The
			// certificate registry entry is removed even when there is no token object.
			session.destroyObject(trustedCertObject);
			trustedCertObjectsByAlias.remove(alias);
		}
		trustedCertificates.remove(alias);
	}

	/**
	 * Removes a certificate chain entry from the token if it exists exists. The
	 * method may throw TokenException even if the removal of the trusted
	 * certificate was successful.
	 * 
	 * @param alias
	 *            entry to be removed
	 * @exception TokenException
	 *                if unable to access the given objecyt
	 */
	protected synchronized void removeCertificateChain(String alias) throws TokenException
	{
		if (alias == null)
			return;

		telvilia.bale.pkcs11.bridge.objects.Object[] certObjects;
		certObjects = (telvilia.bale.pkcs11.bridge.objects.Object[]) chainObjectsByAlias.get(alias);

		if (certObjects != null)
		{
			char[] ca;

			for (int i = 0; i < certObjects.length; ++i)
			{
				// Delete chain certificate objects which belong to this alias
				// only.
				if (certObjects[i] != null)
				{
					// Only certificates labelled with this alias are destroyed. Chains built in
					// loadFromToken can include issuer certificates that belong to other entries.
					ca = ((StorageObject) certObjects[i]).getLabel().getCharArrayValue();
					if (ca != null && alias.equals(new String(ca)))
					{
						session.destroyObject(certObjects[i]);
					}
				}
			}

			// The registry entries go only after every destroy succeeded. A TokenException leaves
			// them in place.
			chainObjectsByAlias.remove(alias);
		}

		certificateChains.remove(alias);
	}

	/**
	 * Removes key objects from the token if the specified <code>alias</code>
	 * exists.
	 * 
	 * @param alias
	 *            specify the key namespace
	 * @see #removeCertificateChain(String)
	 */
	protected synchronized void removeKeyObjects(String alias) throws TokenException
	{
		if (alias == null)
			return;

		telvilia.bale.pkcs11.bridge.objects.Object keyObject = (telvilia.bale.pkcs11.bridge.objects.Object) keyObjectsByAlias.get(alias);
		if (keyObject != null)
		{
			// The object map entry is removed only after the token object was destroyed.
			session.destroyObject(keyObject);
			keyObjectsByAlias.remove(alias);
		}
		keys.remove(alias);
	}

	/**
	 * Returns an enumeration representing all the known aliases of the
	 * currently existing entries. Such entries may consist of a key object and
	 * certificate chain, a key object only or a certificate.
	 * 
	 * @return a Enumeration contains all the aliases of the <code>KeyStore</code>,
	 *         never returns null
	 */
	public synchronized Enumeration engineAliases()
	{
		updateKeystoreProvider();
		Set stringTable = null;

		try
		{
			ensureSearchSession();
			refreshFromToken();
			// A copy is returned so later reloads do not change the caller's enumeration.
			stringTable = (Set) aliases.clone();
		}
		catch (TokenException e)
		{
			throw new Pkcs11ProviderException(e.toString());
		}
		finally
		{
			releaseSessions();
		}

		return Collections.enumeration(stringTable);
	}

	/**
	 * Checks whether or not the specified alias exists in the key store.
	 * 
	 * @param aliasName
	 *            the alias name to be examined
	 * @return true if the alias exists, false otherwise
	 */
	public synchronized boolean engineContainsAlias(String aliasName)
	{
		updateKeystoreProvider();

		try
		{
			ensureSearchSession();
			refreshFromToken();
		}
		catch (TokenException e)
		{
			throw new Pkcs11ProviderException(e.toString());
		}
		finally
		{
			releaseSessions();
		}

		return aliases.contains(aliasName);
	}

	/**
	 * Deletes the token entry identified by the given alias from this keystore.
	 * 
	 * @param alias
	 *            the alias name
	 * @exception KeyStoreException
	 *                if there is no entry with this alias or the deletion failed
	 */
	public synchronized void engineDeleteEntry(String alias) throws KeyStoreException
	{
		if (alias == null)
		{
			throw new NullPointerException("null alias");
		}

		updateKeystoreProvider();
		// The alias is checked against the registries as they are, without a refresh.
		if (aliases.contains(alias))
		{
			try
			{
				ensureSession();
				// Each part is destroyed on its own. The alias leaves the registry only after all
				// of them succeeded.
				if (keyObjectsByAlias.containsKey(alias))
				{
					removeKeyObjects(alias);
				}

				if (chainObjectsByAlias.containsKey(alias))
				{
					removeCertificateChain(alias);
				}

				if (trustedCertObjectsByAlias.containsKey(alias))
				{
					removeTrustedCertificate(alias);
				}

				aliases.remove(alias);
			}
			catch (TokenException te)
			{
				throw new KeyStoreException(te.toString());
			}
			finally
			{
				releaseSessions();
			}

		}
		else
		{
			throw new KeyStoreException("No entry with alias \"" + alias + "\".");
		}
	}

	/**
	 * Returns the certificate associated with the given alias.
	 * <p>
	 * If the given alias name identifies a <i>trusted certificate entry</i>,
	 * the certificate for that entry is returned.
	 * <p>
	 * If the given alias name identifies a <i>key entry</i>, the first element
	 * of the certificate chain of that entry is returned, or null if that entry
	 * does not have a certificate chain.
	 * 
	 * @param alias
	 *            the alias name
	 * @return certificate associated with the given alias, if there is no
	 *         certificate it returns null.
	 */
	public synchronized Certificate engineGetCertificate(String alias)
	{
		if (alias == null)
		{
			throw new NullPointerException("null alias");
		}
		updateKeystoreProvider();

		Certificate cert = null;

		try
		{
			ensureSearchSession();
			refreshFromToken();

			// Trusted entries take precedence. A key entry without a chain yields null.
			if (trustedCertificates.containsKey(alias))
			{
				cert = (Certificate) trustedCertificates.get(alias);
			}
			else
			{
				Certificate[] certChain = (Certificate[]) certificateChains.get(alias);

				if (certChain != null)
				{
					if (certChain.length > 0)
					{
						cert = certChain[0];
					}
				}
			}
		}

		// Server problem;
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}

		finally
		{
			releaseSessions();
		}

		return cert;
	}

	/**
	 * Returns the (alias) name of the first keystore entry whose certificate
	 * matches the given certificate.
	 * <p>
	 * This method attempts to match the given certificate with each keystore
	 * entry. If the entry being considered is a <i>trusted certificate
	 * entry</i>, its certificate is compared to the given certificate. If the
	 * entry being considered is a <i>key entry</i> created through
	 * setKeyEntry, the given certificate is compared to the first element of
	 * that key entry's certificate chain.
	 * 
	 * @param certificate
	 *            the certificate to match with, must not be null
	 * @return the alias name of the first entry with matching certificate or
	 *         null if there are no alias with that certificate
	 * @exception NullPointerException
	 *                if the given certificate is null
	 */
	public synchronized String engineGetCertificateAlias(Certificate certificate)
	{
		if (certificate == null)
		{
			throw new NullPointerException("null Certificate");
		}

		updateKeystoreProvider();
		String alias = null;
		Certificate[] certChain;
		Enumeration it;

		try
		{
			ensureSearchSession();
			refreshFromToken();

			// Trusted certificates are checked before key entries. Hashtable enumeration order is
			// unspecified, so when several entries match, any one of them may be returned.
			if (alias == null)
			{
				// search on trusted certificates
				it = trustedCertificates.keys();
				while (it.hasMoreElements())
				{
					alias = it.nextElement().toString();
					if (certificate.equals(trustedCertificates.get(alias)))
					{
						break;
					}
					alias = null;
				}
			}

			if (alias == null)
			{
				// search on first certificate of all certification paths
				it = certificateChains.keys();
				while (it.hasMoreElements())
				{
					alias = it.nextElement().toString();
					certChain = (Certificate[]) certificateChains.get(alias);
					// A missing or empty chain never matches.
					if (certChain != null && certChain.length > 0)
					{
						if (certificate.equals(certChain[0]))
						{
							break;
						}
					}
					alias = null;
				}
			}
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
		finally
		{
			releaseSessions();
		}

		return alias;
	}

	/**
	 * Returns the certificate chain associated with the given alias.
	 * <p>
	 * The certificate chain that is returned starts with the end-entity
	 * certificate.
	 * <p>
	 * Notice, that <i>trusted certificate</i> does not have certificate chain
	 * and this method will always return null.
	 * 
	 * @param alias
	 *            the alias of the key entry
	 * @return the certificate chain (ordered with the end-entity certificate
	 *         first followed by possible CA certificates) or null, if the given
	 *         alias name identifies a <i>trusted certificate entry</i> or does
	 *         not exists at all
	 */
	public synchronized Certificate[] engineGetCertificateChain(String alias)
	{
		if (alias == null)
		{
			throw new NullPointerException("null alias");
		}

		updateKeystoreProvider();
		X509Certificate[] result;

		try
		{
			ensureSearchSession();
			refreshFromToken();
			result = (X509Certificate[]) certificateChains.get(alias);
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
		finally
		{
			releaseSessions();
		}

		return result;
	}

	/**
	 * Returns the creation date of the entry identified by the given alias.
	 * Token entries does not have creation date, this method will always return
	 * null;
	 * 
	 * @param alias
	 *            the alias name
	 * @return the creation date of this entry which is always null
	 */
	public java.util.Date engineGetCreationDate(String alias)
	{
		return null;
	}

	/**
	 * Returns the key associated with the given alias. If there is not a key
	 * associated with the given alias then returns null.
	 * 
	 * @param alias
	 *            the alias name
	 * @param pwd
	 *            ignored argument, maybe null
	 * @return the requested key, or null if the given alias does not exist or
	 *         does not identify a key-entry
	 * @exception NoSuchAlgorithmException
	 *                if the algorithm for recovering the key cannot be found
	 * @exception UnrecoverableKeyException
	 *                if the key cannot be recovered
	 */
	public synchronized java.security.Key engineGetKey(String alias, char[] pwd) throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		updateKeystoreProvider();
		java.security.Key result = null;

		try
		{
			ensureSearchSession();
			refreshFromToken();
			result = (java.security.Key) keys.get(alias);
			// A miss may mean the key is a private object that is not visible before login. When
			// authorizeSession returns true, the registries are marked stale so the second refresh
			// reloads them through the authorized session.
			if (result == null)
			{
				try
				{
					if (tokenManager.isTokenPresent())
					{
						if (authorizeSession())
						{
							setSynced(false);
						}
						refreshFromToken();
						result = (java.security.Key) keys.get(alias);
					}
				}
				catch (TokenException te)
				{
					throw new Pkcs11ProviderException(te.toString());
				}
			}
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
		finally
		{
			releaseSessions();
		}

		return result;
	}

	/**
	 * Checks whether or not the entry identified by the given alias is a
	 * <i>trusted certificate entry</i>.
	 * 
	 * @param alias
	 *            the alias name
	 * @return true if the entry identified by the given alias is a <i>trusted certificate entry</i>, false
	 *         otherwise
	 */
	public synchronized boolean engineIsCertificateEntry(String alias)
	{
		updateKeystoreProvider();

		try
		{
			ensureSearchSession();
			refreshFromToken();
		}
		catch (TokenException e)
		{
			throw new Pkcs11ProviderException(e.toString());
		}
		finally
		{
			releaseSessions();
		}

		return trustedCertificates.containsKey(alias);
	}

	/**
	 * Checks whether or not the entry identified by the given alias is a <i>key
	 * entry</i>.
	 * 
	 * @param alias
	 *            the alias name
	 * @return true if the entry identified by the given alias is a key entry, false otherwise
	 */
	public synchronized boolean engineIsKeyEntry(String alias)
	{
		updateKeystoreProvider();

		try
		{
			ensureSearchSession();
			refreshFromToken();
		}
		catch (TokenException e)
		{
			throw new Pkcs11ProviderException(e.toString());
		}
		finally
		{
			releaseSessions();
		}

		// An alias with only a chain also counts as a key entry.
		return keys.containsKey(alias) || certificateChains.containsKey(alias);
	}

	/**
	 * Initializes the keystore. If the given stream is not null it is read as
	 * a string that identifies the Pkcs11Provider instance to use. If the
	 * stream is null and no token manager is set yet, the first Pkcs11Provider
	 * instance is used.
	 * <p>
	 * If the password is not null then the method logs in the user with it.
	 * 
	 * @param stream
	 *            the input stream identifying the provider instance, maybe null
	 * @param userPin
	 *            the user PIN, or null
	 * @exception IOException
	 *                if there is an I/O or format problem with the keystore
	 * @exception UnsupportedOperationException
	 *                if currently there is no available Pkcs11Provider
	 * @exception Pkcs11ProviderException
	 *                if the referenced provider does not exist or the login
	 *                failed
	 */
	public synchronized void engineLoad(InputStream stream, char[] userPin) throws IOException, UnsupportedOperationException
	{
		if (stream != null)
		{
			// The whole stream is read as UTF-8 text and mapped to a provider instance number.
			// Zero or less means no such instance.
			String url = readStreamAsString(stream);
			int instanceNumber = Pkcs11Provider.GetProviderInstanceNumber(url);

			if (instanceNumber <= 0)
			{
				throw new Pkcs11ProviderException("Referenced Pkcs11Provider does not exist.");
			}

			Pkcs11Provider prov = Pkcs11Provider.GetProviderInstance(instanceNumber);
			tokenManager = prov.getTokenManager();
		}
		else if (tokenManager == null)
		{
			// Without a stream, the first provider instance is used, but only if no token manager
			// is set. An existing token manager is kept.
			Pkcs11Provider prov = Pkcs11Provider.GetProviderInstance(1);

			if (prov == null)
			{
				throw new UnsupportedOperationException("Unable to initialize key store. Could not find a Pkcs11Provider.");
			}

			tokenManager = prov.getTokenManager();
		}

		if (userPin != null)
		{
			try
			{
				tokenManager.loginUser(null, userPin);
				// The PIN is kept only after a successful login. engineStore passes it as the old
				// PIN.
				this.userPin = userPin;
			}
			catch (TokenException tke)
			{
				throw new Pkcs11ProviderException("Login the user with the provided PIN has been failed: " + tke);
			}
		}

		// configuration could change
		initRegistries();
	}

	/**
	 * Assigns the given certificate to the given alias, registering it as a
	 * trusted certificate entry. If the alias exists and points to a
	 * trusted-certificate-entry, that certificate will be replaced with the new
	 * one. This keystore only supports certificates with <code>RSA</code> or
	 * <code>DSA</code> public keys, anything else will result in an exception.
	 * 
	 * @param alias
	 *            the alias name, must not be null
	 * @param certificate
	 *            the certificate, must not be null
	 * @exception KeyStoreException
	 *                if the given alias already belongs to a key entry, or this
	 *                operation failed for some other reason.
	 * @exception NullPointerException
	 *                if any argument is null
	 */
	public synchronized void engineSetCertificateEntry(String alias, Certificate certificate) throws KeyStoreException
	{
		if (alias == null)
		{
			throw new NullPointerException("null alias");
		}
		if (certificate == null)
		{
			throw new NullPointerException("null Certificate");
		}

		updateKeystoreProvider();

		try
		{
			// The read-write session is opened before the refresh, so the search session shares
			// it.
			ensureSession();
			refreshFromToken();

			if (keys.containsKey(alias) // if alias is already belongs to a key-entry
					|| certificateChains.containsKey(alias))
			{
				throw new KeyStoreException("Alias (" + alias + ") already belongs to a key entry");
			}

			if (trustedCertificates.containsKey(alias) // already trusted certificate
			)
			{
				telvilia.bale.pkcs11.bridge.objects.Object obj = (telvilia.bale.pkcs11.bridge.objects.Object) trustedCertObjectsByAlias.get(alias);
				if (obj != null)
				{
					try
					{
						// The old object is destroyed before the new one is created. If creation
						// then fails, the alias is left with no entry.
						session.destroyObject(obj);
					}
					catch (TokenException te)
					{
						throw new KeyStoreException("Could not remove already existing certificate with this alias: " + te.toString());
					}
				}

				trustedCertObjectsByAlias.remove(alias);
				trustedCertificates.remove(alias);
				aliases.remove(alias);
			}

			// now put the new trusted certificate object on the token, the ID
			// is generated
			telvilia.bale.pkcs11.bridge.objects.Object certObject = createCertificateObject(certificate, null, alias.toCharArray());
			// The alias becomes the label, which is how loadFromToken maps the object back to this
			// alias.
			trustedCertObjectsByAlias.put(alias, certObject);
			trustedCertificates.put(alias, certificate);
			aliases.add(alias);
		}
		catch (TokenException te)
		{
			throw new KeyStoreException(te.toString());
		}
		finally
		{
			releaseSessions();
		}
	}

	/**
	 * This function introduces a key with its associated certificate chain, and
	 * its alias on the current token. If the given alias already belongs to a
	 * key entry then it will overwrite the entry. The given key can be any
	 * java.security.Key subclass. If the key is not a Pkcs11Key then a
	 * Pkcs11Key is created from it which is placed on the token as well.
	 * 
	 * @param alias
	 *            the alias name
	 * @param key
	 *            the key to be associated with the alias
	 * @param pwd
	 *            ignored argument
	 * @param chain
	 *            certificate chain for the corresponding public key (only
	 *            required if the given key is of type java.security.PrivateKey)
	 * @exception KeyStoreException
	 *                if the alias belongs to a trusted certificate entry or
	 *                this operation failed
	 * @exception NullPointerException
	 *                if the first two argument is null
	 */
	public synchronized void engineSetKeyEntry(String alias, java.security.Key key, char[] pwd, Certificate[] chain) throws KeyStoreException
	{
		if (alias == null)
		{
			throw new NullPointerException("null alias");
		}
		if (key == null)
		{
			throw new NullPointerException("null Key");
		}

		updateKeystoreProvider();
		telvilia.bale.pkcs11.bridge.objects.Object keyObject = null;

		try
		{
			ensureSession();
			// The refresh runs after ensureSession, so the search session is the read-write
			// session and the registries show what that session can see.
			refreshFromToken(); // rebuild the indexes

			if (trustedCertificates.containsKey(alias))
			{
				throw new KeyStoreException("Alias (" + alias + ") already belongs to a trusted certificyte entry");
			}

			X509Certificate firstChained = null;
			X509Certificate[] convertedChain = Pkcs11Provider.ConvertCertificateChainToX509(chain);

			if (convertedChain != null)
			{
				if (convertedChain.length > 0)
				{
					// we keep this firstChained for making the link between the
					// chain and the key attributes
					convertedChain = Pkcs11Provider.ArrangeCertificateChain(convertedChain, false);
					firstChained = convertedChain[0];
				}
			}

			// check whether the alias is already in our registry
			boolean aliasFound = false;
			// If the alias belongs to a key entry, its old key object is kept in keyObject for
			// reuse or removal below. An existing chain is destroyed now and rebuilt at the end.
			if (aliases.contains(alias))
			{
				// remember the old key object
				if (keys.containsKey(alias))
				{
					keyObject = (telvilia.bale.pkcs11.bridge.objects.Object) keyObjectsByAlias.get(alias);
					aliasFound = true;
				}
				// delete corresponding chain objects
				if (certificateChains.containsKey(alias))
				{
					removeCertificateChain(alias);
				}
			}

			// the key object finally stored on the token
			Key newKeyObject;

			// first we check whether the given key is a Pkcs11Key or not
			if (key instanceof Pkcs11Key)
			{
				Pkcs11Key pkcs11Key = (Pkcs11Key) key;

				// check whether the key is on the same token
				if (pkcs11Key.getTokenManager().getToken().equals(tokenManager.getToken()))
				{
					// obtain the underlying pkcs11 object
					Key srcKey = pkcs11Key.getKeyObject();

					// template with the attributes to set on the key
					SearchTemplate destKeyTemplate = new SearchTemplate();

					char[] srcKeyLabel = ((StorageObject) srcKey).getLabel().getCharArrayValue();
					char[] alias2chars = alias.toCharArray();
					if (srcKeyLabel == null || !java.util.Arrays.equals(srcKeyLabel, alias2chars))
					{
						CharArrayAttribute newLabel = new CharArrayAttribute(Attribute.LABEL);
						newLabel.setCharArrayValue(alias2chars);
						destKeyTemplate.addAttribute(newLabel);
					}

					// A key without an ID gets a fresh one, because the chain's first certificate
					// is linked to the key by ID.
					byte[] srcKeyId = ((StorageObject) srcKey).getID().getByteArrayValue();
					byte[] newId = null;
					if (srcKeyId == null)
					{
						ByteArrayAttribute newIdAttr = new ByteArrayAttribute(Attribute.ID);
						newId = generateUniqueId(null);
						newIdAttr.setByteArrayValue(newId);
						destKeyTemplate.addAttribute(newIdAttr);
					}

					if (aliasFound && keyObject != null)
					{
						// For the same object, a persistent key is updated in place. A
						// session-only key is copied to a token object with TOKEN set, and the
						// session original is destroyed.
						if (keyObject.equals(srcKey)) // the old key object has to be updated
						{
							if (srcKey.getToken().getBooleanValue())
							{
								if (destKeyTemplate.getSetAttributes().size() > 0)
								{
									session.setAttributeValues(srcKey, destKeyTemplate);

									if (newId != null)
									{
										// This keeps the cached attribute in step with what was
										// written to the token, since the chain below reads the ID
										// from this object.
										srcKey.getID().setByteArrayValue(newId);
									}
								}
								newKeyObject = srcKey;
							}
							else
							// srcKey is not a token object
							{
								BooleanAttribute tokenAttribute = new BooleanAttribute(Attribute.TOKEN);
								tokenAttribute.setBooleanValue(Boolean.TRUE);
								destKeyTemplate.addAttribute(tokenAttribute);
								// force to make a token copy
								newKeyObject = (Key) session.copyObject(srcKey, destKeyTemplate);
								session.destroyObject(keyObject);
							}

							if ((newKeyObject instanceof PrivateKey) && newId != null)
							{
								// give the counterpart public key the same ID
								PrivateKey pkcs11PrivateKey = (PrivateKey) newKeyObject;
								// Only a counterpart that has no ID of its own is changed. One
								// with a different ID keeps it.
								telvilia.bale.pkcs11.bridge.objects.PublicKey pubObject = (telvilia.bale.pkcs11.bridge.objects.PublicKey) findPublicCounterpart(pkcs11PrivateKey);
								if (pubObject != null)
								{
									byte[] pubByteId = pubObject.getID().getByteArrayValue();
									if (pubByteId == null)
									{
										SearchTemplate newTemplate = new SearchTemplate();
										ByteArrayAttribute pubKeyId = new ByteArrayAttribute(Attribute.ID);
										pubKeyId.setByteArrayValue(newId);
										newTemplate.addAttribute(pubKeyId);
										session.setAttributeValues(pubObject, newTemplate);
									}
								}
							}
						}
						else
						// keyObject is different than srcKey
						{
							// first destroy keyObject, because is no longer
							// useful
							session.destroyObject(keyObject);
							BooleanAttribute tokenAttribute = new BooleanAttribute(Attribute.TOKEN);
							tokenAttribute.setBooleanValue(Boolean.TRUE);
							destKeyTemplate.addAttribute(tokenAttribute);
							// force to make a token copy
							newKeyObject = (Key) session.copyObject(srcKey, destKeyTemplate);
						}
					}
					else
					// keyObject is not found in registry
					{
						BooleanAttribute tokenAttribute = new BooleanAttribute(Attribute.TOKEN);
						tokenAttribute.setBooleanValue(Boolean.TRUE);
						destKeyTemplate.addAttribute(tokenAttribute);
						// force to make a token copy
						newKeyObject = (Key) session.copyObject(srcKey, destKeyTemplate);
					}
				}
				else
				// we try to copy the key on another token
				{
					if (aliasFound && keyObject != null)
					{
						// remove the old keyObject,
						session.destroyObject(keyObject);
					}

					// A key from another token is recreated here from a copy of its attributes,
					// with a fresh ID and the alias as label. Attributes the token sets itself are
					// removed by makeTemplateCopy.
					Key srcKeyTemplate = makeTemplateCopy(pkcs11Key.getKeyObject());
					srcKeyTemplate.getID().setByteArrayValue(generateUniqueId(null));
					srcKeyTemplate.getLabel().setCharArrayValue(alias.toCharArray());

					newKeyObject = (Key) session.createObject(srcKeyTemplate);
				}

				// Update all of the registries.
				Pkcs11Key resultKey = null;
				if (newKeyObject instanceof PrivateKey)
				{
					resultKey = Pkcs11PrivateKey.Create(tokenManager, (PrivateKey) newKeyObject);
				}
				else if (newKeyObject instanceof telvilia.bale.pkcs11.bridge.objects.PublicKey)
				{
					resultKey = Pkcs11PublicKey.Create(tokenManager, (telvilia.bale.pkcs11.bridge.objects.PublicKey) newKeyObject);
				}
				else if (newKeyObject instanceof SecretKey)
				{
					resultKey = Pkcs11SecretKey.Create(tokenManager, (SecretKey) newKeyObject);
				}
				else
				{
					throw new KeyStoreException("Unknown key type: " + newKeyObject.getClass().getName());
				}

				keyObjectsByAlias.put(alias, newKeyObject);
				keys.put(alias, resultKey);
				aliases.add(alias);
			} // if this is not a Pkcs11Key type
			else
			{
				// remove old key
				if (aliasFound && keyObject != null)
				{
					session.destroyObject(keyObject);
				}

				// The given key is not a PKCS#11 key, create a token object from
				// it through the provider's key factories.
				Pkcs11Key resultKey;
				// This is a fresh ID for the new object. The chain's first certificate gets the
				// same ID below.
				byte[] newId = generateUniqueId(null);

				String algorithm = key.getAlgorithm();

				if (key instanceof java.security.PrivateKey)
				{
					PrivateKey sksPrivateKey = new PrivateKey();
					sksPrivateKey.getToken().setBooleanValue(Boolean.TRUE);
					sksPrivateKey.getID().setByteArrayValue(newId);
					sksPrivateKey.getLabel().setCharArrayValue(alias.toCharArray());
					sksPrivateKey.getPrivate().setBooleanValue(Boolean.TRUE);
					sksPrivateKey.getSensitive().setBooleanValue(Boolean.TRUE);

					KeySpec keySpec = getPrivateKeySpec(key);

					// getMechanismInfo returns null for an algorithm it does not know, and the
					// check hooks receive that value as it is.
					checkPrivateKey(sksPrivateKey, firstChained, getMechanismInfo(algorithm));
					Pkcs11KeySpec pkcs11Spec = new Pkcs11KeySpec(keySpec, tokenManager, sksPrivateKey, false, true);

					// The token object is made through this provider's own KeyFactory, from the
					// key spec and the template above.
					resultKey = (Pkcs11Key) KeyFactory.getInstance(algorithm, tokenManager.getProvider().getName()).generatePrivate(pkcs11Spec);

				}
				else if (key instanceof PublicKey)
				{
					telvilia.bale.pkcs11.bridge.objects.PublicKey sksPublicKey = new telvilia.bale.pkcs11.bridge.objects.PublicKey();
					sksPublicKey.getToken().setBooleanValue(Boolean.TRUE);
					sksPublicKey.getID().setByteArrayValue(newId);
					sksPublicKey.getLabel().setCharArrayValue(alias.toCharArray());

					KeySpec keySpec = getPublicKeySpec(key);

					checkPublicKey(sksPublicKey, firstChained, getMechanismInfo(algorithm));
					Pkcs11KeySpec pkcs11Spec = new Pkcs11KeySpec(keySpec, tokenManager, sksPublicKey, false, true);

					resultKey = (Pkcs11Key) KeyFactory.getInstance(algorithm, tokenManager.getProvider().getName()).generatePublic(pkcs11Spec);
				}
				else if (key instanceof javax.crypto.SecretKey)
				{
					telvilia.bale.pkcs11.bridge.objects.SecretKey sksKey = new telvilia.bale.pkcs11.bridge.objects.SecretKey();
					sksKey.getToken().setBooleanValue(Boolean.TRUE);
					sksKey.getID().setByteArrayValue(newId);
					sksKey.getLabel().setCharArrayValue(alias.toCharArray());
					sksKey.getPrivate().setBooleanValue(Boolean.TRUE);
					sksKey.getSensitive().setBooleanValue(Boolean.TRUE);

					KeySpec keySpec = getSecretKeySpec((javax.crypto.SecretKey) key);

					Pkcs11KeySpec pkcs11Spec = new Pkcs11KeySpec(keySpec, tokenManager, sksKey, false, true);

					resultKey = (Pkcs11Key) javax.crypto.SecretKeyFactory.getInstance(algorithm, tokenManager.getProvider().getName()).generateSecret(
							pkcs11Spec);
				}
				else
				{
					throw new KeyStoreException("Unknown key type: " + key.getClass().getName());
				}

				newKeyObject = resultKey.getKeyObject();
				keyObjectsByAlias.put(alias, newKeyObject);
				keys.put(alias, resultKey);
				aliases.add(alias);
			}

			// now place the certificate chain on the token; the first
			// certificate gets the ID of the key
			if (convertedChain != null)
			{
				if (convertedChain.length > 0)
				{
					telvilia.bale.pkcs11.bridge.objects.Object[] loadedChain = new telvilia.bale.pkcs11.bridge.objects.Object[convertedChain.length];
					// The first certificate carries the key's ID, and that shared ID is how
					// loadFromToken links the chain back to the key. Every chain certificate is
					// labelled with the alias, so removeCertificateChain and the
					// trusted-certificate pass of loadFromToken can recognise it.
					loadedChain[0] = createCertificateObject(firstChained, newKeyObject.getID().getByteArrayValue(), alias.toCharArray());

					for (int i = 1; i < convertedChain.length; ++i)
					{
						// The other chain certificates get IDs derived from their public keys.
						// Only RSA and DSA keys are accepted there, and any other type fails the
						// whole call.
						loadedChain[i] = createCertificateObject(convertedChain[i], null, alias.toCharArray());
					}

					chainObjectsByAlias.put(alias, loadedChain);
					certificateChains.put(alias, convertedChain);
				}
			}
		}
		catch (TokenException te)
		{
			throw new KeyStoreException(te.toString());
		}
		catch (Exception e)
		{
			// KeyStoreExceptions thrown above also land here and are wrapped again, so the message
			// carries the inner exception's toString.
			throw new KeyStoreException(e.toString());
		}
		finally
		{
			// Both sessions are released on every path, so each call opens and authorizes them
			// anew.
			releaseSessions();
		}
	}

	/**
	 * Not supported.
	 * */
	public void engineSetKeyEntry(String alias, byte[] encodedKey, java.security.cert.Certificate[] chain) throws KeyStoreException
	{
		throw new KeyStoreException("Pkcs11TokenKeyStore does not support storing already protected keys");
	}

	/**
	 * Returns number of entries in this keystore.
	 * 
	 * @return number of entries in this keystore.
	 */
	public synchronized int engineSize()
	{
		updateKeystoreProvider();

		try
		{
			ensureSearchSession();
			refreshFromToken();
		}
		catch (TokenException e)
		{
			throw new Pkcs11ProviderException(e.toString());
		}
		finally
		{
			releaseSessions();
		}

		// Aliases are counted, so a key together with its chain counts once.
		return aliases.size();
	}

	/**
	 * Sets the given password as the new user PIN, replacing the PIN given at
	 * load time. If the stream is not null, the name of the provider is written
	 * to it.
	 */
	public synchronized void engineStore(OutputStream is, char[] pwd) throws IOException, NoSuchAlgorithmException, CertificateException
	{
		try
		{
			ensureSession();
			// Nothing is serialized here. Storing only changes the user PIN from the one given to
			// engineLoad to pwd.
			tokenManager.setUserPIN(session, userPin, pwd);
			userPin = pwd;

			if (is != null)
			{
				writeProviderName(tokenManager.getProvider().getName(), is);
			}
		}
		catch (TokenException te)
		{
			throw new IOException("Error at setting new user PIN: " + te.toString());
		}
		finally
		{
			releaseSessions();
		}
	}

	/**
	 * Ensures that a session is open and tries to log on the token.
	 */
	protected synchronized void ensureSearchSession() throws TokenException, Pkcs11ProviderException
	{
		if (searchSession == null)
		{
			openSearchSession();
		}

		// The search session is authorized here only when loginRequired is set. Otherwise
		// engineGetKey authorizes it after a miss.
		if (!isLoginNotRequired())
		{
			authorizeSession();
		}
	}

	/**
	 * Updates the keystoreSupportProvider field.
	 */
	protected void updateKeystoreProvider()
	{
		// The provider setting is read on every access, so a change to it takes effect without a
		// reload.
		keystoreSupportProvider = tokenManager.getProvider().getKeystoreSupportProvider();
	}

	/**
	 * Ensures that a read/write session is open and tries to log on the token.
	 */
	protected synchronized void ensureSession() throws TokenException, Pkcs11ProviderException
	{
		if (session == null)
		{
			openSession();
		}

		// Write paths always authorize. authorizeSession opens the search session on the already
		// open read-write session, so both fields then refer to one session.
		authorizeSession();
	}

	/**
	 * Releases session objects that was created locally.
	 */
	protected void finalize() throws Throwable
	{
		if (tokenManager != null)
		{
			tokenManager.disposeSession(searchSession);

			// A shared session is disposed only once.
			if (searchSession != session)
			{
				tokenManager.disposeSession(session);
			}
		}

		super.finalize();
	}

	/**
	 * Finds the counterpart of a PKCS#11 key object on the token. In case the
	 * given key is private the result will be public and vice versa.
	 * 
	 * @param srcKey
	 *            The given attribute influences the search criteria.
	 * @return returns the PKCS#11 key object which is the counterpart of
	 *         srcKey, or null if it is not found or the key type is not
	 *         supported
	 */
	protected synchronized Key findPublicCounterpart(Key srcKey) throws TokenException
	{
		// Initialize the template according to the given key.
		Key publicTemplate = null;
		if (srcKey instanceof PrivateKey)
		{
			if (srcKey instanceof RSAPrivateKey)
			{
				telvilia.bale.pkcs11.bridge.objects.RSAPublicKey rsaPublicTemplate = new telvilia.bale.pkcs11.bridge.objects.RSAPublicKey();
				rsaPublicTemplate.getModulus().setByteArrayValue(((RSAPrivateKey) srcKey).getModulus().getByteArrayValue());
				publicTemplate = rsaPublicTemplate;
			}
			else if (srcKey instanceof DSAPrivateKey)
			{
				telvilia.bale.pkcs11.bridge.objects.DSAPublicKey dsaPublicTemplate = new telvilia.bale.pkcs11.bridge.objects.DSAPublicKey();
				dsaPublicTemplate.getBase().setByteArrayValue(((DSAPrivateKey) srcKey).getBase().getByteArrayValue());
				dsaPublicTemplate.getPrime().setByteArrayValue(((DSAPrivateKey) srcKey).getPrime().getByteArrayValue());
				dsaPublicTemplate.getSubprime().setByteArrayValue(((DSAPrivateKey) srcKey).getSubprime().getByteArrayValue());
				publicTemplate = dsaPublicTemplate;
			}
			else if (srcKey instanceof ECDSAPrivateKey)
			{
				ECDSAPublicKey ecdsaPublicTemplate = new ECDSAPublicKey();
				ecdsaPublicTemplate.getEcdsaParams().setByteArrayValue(((ECDSAPrivateKey) srcKey).getEcdsaParams().getByteArrayValue());
				publicTemplate = ecdsaPublicTemplate;
			}
			else if (srcKey instanceof DHPrivateKey)
			{
				DHPublicKey dhPublicTemplate = new DHPublicKey();
				dhPublicTemplate.getBase().setByteArrayValue(((DHPrivateKey) srcKey).getBase().getByteArrayValue());
				dhPublicTemplate.getPrime().setByteArrayValue(((DHPrivateKey) srcKey).getPrime().getByteArrayValue());
				publicTemplate = dhPublicTemplate;
			}
		}
		else
		// public key
		{
			if (srcKey instanceof telvilia.bale.pkcs11.bridge.objects.PublicKey)
			{
				if (srcKey instanceof telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)
				{
					RSAPrivateKey rsaPrivateTemplate = new RSAPrivateKey();
					rsaPrivateTemplate.getModulus().setByteArrayValue(
							((telvilia.bale.pkcs11.bridge.objects.RSAPublicKey) srcKey).getModulus().getByteArrayValue());
					publicTemplate = rsaPrivateTemplate;
				}
				else if (srcKey instanceof telvilia.bale.pkcs11.bridge.objects.DSAPublicKey)
				{
					DSAPrivateKey dsaPrivateTemplate = new DSAPrivateKey();
					dsaPrivateTemplate.getBase().setByteArrayValue(
							((telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) srcKey).getBase().getByteArrayValue());
					dsaPrivateTemplate.getPrime().setByteArrayValue(
							((telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) srcKey).getPrime().getByteArrayValue());
					dsaPrivateTemplate.getSubprime().setByteArrayValue(
							((telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) srcKey).getSubprime().getByteArrayValue());
					publicTemplate = dsaPrivateTemplate;
				}
				else if (srcKey instanceof ECDSAPublicKey)
				{
					ECDSAPrivateKey ecdsaPrivateTemplate = new ECDSAPrivateKey();
					ecdsaPrivateTemplate.getEcdsaParams().setByteArrayValue(((ECDSAPublicKey) srcKey).getEcdsaParams().getByteArrayValue());
					publicTemplate = ecdsaPrivateTemplate;
				}
				else if (srcKey instanceof DHPublicKey)
				{
					DHPrivateKey dhPrivateTemplate = new DHPrivateKey();
					dhPrivateTemplate.getBase().setByteArrayValue(
							((DHPublicKey) srcKey).getBase().getByteArrayValue());
					dhPrivateTemplate.getPrime().setByteArrayValue(
							((DHPublicKey) srcKey).getPrime().getByteArrayValue());
					publicTemplate = dhPrivateTemplate;
				}
				else if (srcKey instanceof KEAPublicKey)
				{
					KEAPrivateKey keaPrivateTemplate = new KEAPrivateKey();
					keaPrivateTemplate.getBase().setByteArrayValue(((KEAPublicKey) srcKey).getBase().getByteArrayValue());
					keaPrivateTemplate.getPrime().setByteArrayValue(((KEAPublicKey) srcKey).getPrime().getByteArrayValue());
					keaPrivateTemplate.getSubprime().setByteArrayValue(((KEAPublicKey) srcKey).getSubprime().getByteArrayValue());
					publicTemplate = keaPrivateTemplate;
				}
			}
		}

		Key result = null;

		if (publicTemplate != null)
		{
			ensureSearchSession();

			// Search for the counterpart key
			searchSession.findObjectsInit(publicTemplate);

			telvilia.bale.pkcs11.bridge.objects.Object[] objs = searchSession.findObjects(1);
			searchSession.findObjectsFinal();
			if (objs.length > 0)
			{
				result = (Key) objs[0];
			}
		}

		return result;
	}

	/**
	 * Loads the resources from the token. The method assumes that the user is
	 * logged in.
	 */
	protected synchronized void loadFromToken() throws TokenException, KeyStoreException
	{
		// First find certificates in order to have a trusted database
		Map trustDepository = new HashMap();
		// trustDepository maps each Java certificate to its PKCS#11 object.
		// subjectCNsToCertificates maps the RFC 2253 subject name to the certificate and is the
		// lookup used to walk issuers. When two certificates share a subject, the one found later
		// wins.
		Map subjectCNsToCertificates = new HashMap();
		telvilia.bale.pkcs11.bridge.objects.Certificate certificateTemplate = new telvilia.bale.pkcs11.bridge.objects.Certificate();
		Object[] objects;

		// find public key certificates and certificate chains
		searchSession.findObjectsInit(null); // Retrieves all objects.

		// A null template lists every object the session can see, so objects marked private in
		// PKCS#11 appear only in a logged-in session. Objects are fetched one at a time until an
		// empty array ends the search.
		while ((objects = searchSession.findObjects(1)).length > 0)
		{
			// certificate object can be public key certificate or attribute
			// certificate
			if (objects[0] instanceof telvilia.bale.pkcs11.bridge.objects.Certificate)
			{
				if (objects[0] instanceof X509PublicKeyCertificate)
				{
					X509PublicKeyCertificate pkcs11Cert = ((X509PublicKeyCertificate) objects[0]);
					byte[] certByteValue = pkcs11Cert.getValue().getByteArrayValue();

					// add certificate to database
					if (certByteValue != null)
					{
						try
						{
							X509Certificate jCert = Pkcs11Provider.BERencodedBytesToX509Certificate(certByteValue);
							String subjectCN = jCert.getSubjectX500Principal().getName(X500Principal.RFC2253);
							trustDepository.put(jCert, pkcs11Cert);
							subjectCNsToCertificates.put(subjectCN, jCert);
						}
						catch (Exception e)
						{
							Util.RunError("Unable to create X509Certificate from token", e);
						}
					}
				}
				else if (objects[0] instanceof X509AttributeCertificate)
				{
					// An attribute certificate on the token aborts the whole load before any
					// registry is filled.
					throw new KeyStoreException("Unsupported certificate type: " + objects[0].getClass().getName());
				}
			}
		}

		searchSession.findObjectsFinal();

		// get all certificate chains
		HashSet availableCertificates = new HashSet(trustDepository.size());
		Hashtable chainIndexesById = new Hashtable();
		Hashtable certificatesByChainIndex = new Hashtable();
		Hashtable chainObjectsByChainIndex = new Hashtable();
		Hashtable chainLabelsByChainIndex = new Hashtable();
		byte[] idBytes;
		ComparableByteArray chainID;
		Certificate[] chain;
		Certificate certChain;
		Object[] t_temp;
		Object t;
		telvilia.bale.pkcs11.bridge.objects.Object[] t_chainObjects;
		X509Certificate x509Cert; // start certificate of a certificate chain
		X509PublicKeyCertificate certObject; // PKCS#11 certificate object
		Integer chainIndex;
		CharArrayAttribute labelAttribute;
		String label;
		char[] labelCArray;
		int i = 0;

		availableCertificates.addAll(trustDepository.keySet());
		for (Iterator iterator = availableCertificates.iterator(); iterator.hasNext();)
		{
			x509Cert = (X509Certificate) iterator.next();

			if (x509Cert != null)
			{
				t = trustDepository.get(x509Cert);
				if (t != null)
				{
					if (x509Cert instanceof X509Certificate)
					{
						certObject = (X509PublicKeyCertificate) t;
						idBytes = certObject.getID().getByteArrayValue();

						// add certificate chain to database
						if (idBytes != null)
						{
							// Chain candidates are indexed by certificate ID. That ID is the link
							// engineSetKeyEntry creates by giving the first chain certificate the
							// key's ID. Every certificate with an ID starts a candidate, whether
							// or not a key has that ID. If two certificates share an ID, the later
							// index replaces the earlier one in chainIndexesById.
							chainID = new ComparableByteArray(idBytes);
							chainIndex = new Integer(i++);
							chainIndexesById.put(chainID, chainIndex);
							labelCArray = certObject.getLabel().getCharArrayValue();
							if (labelCArray != null)
							{
								chainLabelsByChainIndex.put(chainIndex, new String(labelCArray));
							}

							// The chain starts with this certificate and follows issuers through
							// subject names, so it can include certificates stored under other
							// aliases.
							chain = buildCertificateChain(x509Cert, subjectCNsToCertificates);
							certificatesByChainIndex.put(chainIndex, chain);

							t_temp = new telvilia.bale.pkcs11.bridge.objects.Object[chain.length];
							for (int j = 0; j < chain.length; ++j)
							{
								certChain = chain[j];
								// Chain certificates are found by certificate equality, which
								// compares encodings. The object array therefore lines up index by
								// index with the chain.
								t_temp[j] = (telvilia.bale.pkcs11.bridge.objects.Object) trustDepository.get(certChain);
							}

							chainObjectsByChainIndex.put(chainIndex, t_temp);
						}
					}
				}
			}
		}

		// List the keys.
		Key keyTemplate = new Key();
		searchSession.findObjectsInit(keyTemplate);

		Key pkcs11Key;
		Pkcs11Key key;
		LinkedList publicKeys = new LinkedList();
		LinkedList secretKeys = new LinkedList();
		String alias;
		X509Certificate[] jCerts;

		// sort the keys
		while ((objects = searchSession.findObjects(1)).length > 0)
		{
			if (objects[0] instanceof Key)
			{
				pkcs11Key = (Key) objects[0];
				alias = null;
				key = null;

				if (pkcs11Key instanceof PrivateKey)
				{
					PrivateKey kspPrivateKey = (PrivateKey) pkcs11Key;
					Pkcs11PrivateKey privateKey = Pkcs11PrivateKey.Create(tokenManager, kspPrivateKey);

					idBytes = kspPrivateKey.getID().getByteArrayValue();
					if (idBytes != null)
					{
						chainID = new ComparableByteArray(kspPrivateKey.getID().getByteArrayValue());
						chainIndex = (Integer) chainIndexesById.get(chainID);
						// The alias comes from the key label, so a key written by
						// engineSetKeyEntry gets back the alias it was stored under, unless that
						// alias is already taken.
						alias = uniqueAlias(pkcs11Key, aliases);

						if (chainIndex != null)
						{
							// remove() hands each chain to one private key only. A second private
							// key with the same ID gets no chain.
							jCerts = (X509Certificate[]) certificatesByChainIndex.remove(chainIndex);

							if (jCerts != null && jCerts.length > 0)
							{
								t_chainObjects = (telvilia.bale.pkcs11.bridge.objects.Object[]) chainObjectsByChainIndex.remove(chainIndex);

								if (t_chainObjects != null)
								{
									chainObjectsByAlias.put(alias, t_chainObjects);
								}

								// The chain is stored under the key's alias. Its end-entity
								// certificate is then dropped from trustDepository so the final
								// pass does not list it as trusted. The other chain certificates
								// stay and are filtered there by label.
								certificateChains.put(alias, jCerts);

								// Remove certificates from the trust depository
								// which belong to chains.
								if (jCerts.length > 0)
									trustDepository.remove(jCerts[0]);
							}
						}
					}
					else
					{
						alias = uniqueAlias(pkcs11Key, aliases);
					}

					if (privateKey != null)
					{
						// Update all of the registries.
						keyObjectsByAlias.put(alias, pkcs11Key);
						keys.put(alias, privateKey);
						aliases.add(alias);
					}
				}
				else if (pkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.PublicKey)
				{
					// Public and secret keys get their aliases only after all private keys. A
					// private key therefore keeps its plain label when a public key carries the
					// same label.
					publicKeys.add((telvilia.bale.pkcs11.bridge.objects.PublicKey) pkcs11Key);
				}
				else if (pkcs11Key instanceof SecretKey)
				{
					secretKeys.add((SecretKey) pkcs11Key);
				}
				else
				{
					throw new KeyStoreException("Unknown key type: " + pkcs11Key.getClass().getName());
				}
			}
		}

		searchSession.findObjectsFinal();

		// Finally we add the so far unchained keys
		for (Iterator iterator = publicKeys.iterator(); iterator.hasNext();)
		{
			telvilia.bale.pkcs11.bridge.objects.PublicKey publicKey = (telvilia.bale.pkcs11.bridge.objects.PublicKey) iterator.next();
			key = Pkcs11PublicKey.Create(tokenManager, publicKey);
			alias = uniqueAlias(publicKey, aliases);
			keyObjectsByAlias.put(alias, publicKey);
			keys.put(alias, key);
			aliases.add(alias);
		}
		for (Iterator iterator = secretKeys.iterator(); iterator.hasNext();)
		{
			SecretKey secretKey = (SecretKey) iterator.next();
			key = Pkcs11SecretKey.Create(tokenManager, secretKey);
			alias = uniqueAlias(secretKey, aliases);
			keyObjectsByAlias.put(alias, secretKey);
			keys.put(alias, key);
			aliases.add(alias);
		}

		// all entries matching a key or a chain were removed from the
		// certificates depository, thus only trusted certificate objects may
		// remain

		availableCertificates.clear();
		availableCertificates.addAll(trustDepository.keySet());
		Certificate jCert;

		for (Iterator iterator = availableCertificates.iterator(); iterator.hasNext();)
		{
			jCert = (Certificate) iterator.next();
			boolean isTrustedCert;
			if (jCert != null)
			{
				t = trustDepository.get(jCert);
				if (t != null)
				{
					isTrustedCert = true;
					if (t instanceof X509PublicKeyCertificate)
					{
						labelAttribute = ((X509PublicKeyCertificate) t).getLabel();
						labelCArray = labelAttribute.getCharArrayValue();
						if (labelCArray != null)
						{
							label = new String(labelCArray);
							// A certificate whose label names an alias with a chain belongs to
							// that chain, because engineSetKeyEntry labels every chain certificate
							// with the alias. Such a certificate is not listed as trusted. This
							// works only because the chains were registered in the key pass above.
							if (certificateChains.containsKey(label))
							{
								isTrustedCert = false;
							}
						}
					}
					if (isTrustedCert)
					{
						alias = uniqueAlias((telvilia.bale.pkcs11.bridge.objects.Object) t, aliases);
						trustedCertObjectsByAlias.put(alias, t);
						trustedCertificates.put(alias, jCert);
						aliases.add(alias);
					}
				}
				// remove the entry from depository anyway
				trustDepository.remove(jCert);
			}
		}
	}

	/**
	 * Requests a new unique ID that will be used as an ID for new objects. The
	 * method increments the candidate (or the last used ID) until no object
	 * with that ID is found on the token, so it may take some time if there
	 * are many identifiers in the token.
	 * 
	 * @param idCandidate
	 *            a candidate byte array for a unique ID, if it is null or
	 *            empty the last ID is used or a new one is generated
	 * @return a unique ID
	 */
	protected synchronized byte[] generateUniqueId(byte[] idCandidate) throws TokenException
	{
		byte carryovered, candidate;
		boolean carry;
		SearchTemplate idTemplate;
		byte[] id;
		Object[] results;
		int i;
		int index;

		// Initialize input array.
		if (idCandidate != null && idCandidate.length > 0)
		{
			// A non-empty candidate is the starting point and is incremented in place, so the
			// caller's array is changed as well.
			id = idCandidate;
		}
		else if (lastId == null)
		{
			// Without a candidate or an earlier ID the search starts from 20 zero bytes.
			id = new byte[20];
		}
		else
		{
			id = lastId; // continue from last ID
		}

		// The template refers to the id array, so incrementing the bytes
		// changes the searched ID as well.
		idTemplate = new SearchTemplate();
		ByteArrayAttribute idAttr = new ByteArrayAttribute(Attribute.ID);
		idAttr.setByteArrayValue(id);
		idTemplate.addAttribute(idAttr);

		// Search until an unused ID is found.
		for (i = 0; i == 0; i = (results.length == 0) ? 1 : 0)
		{
			// Increment the bytes from the end as long as there is a carry.
			index = id.length - 1;
			// The ID is incremented before the first search, so the value returned is never the
			// starting value itself. The loop ends only once a search finds no object with the
			// current ID. With lastId null, the first ID tried is nineteen zero bytes followed by
			// 0x01.
			do
			{
				candidate = id[index];
				id[index]++;
				carryovered = id[index];
				// Masking with 0xFF compares the bytes as unsigned values. The old value is larger
				// than the new one only on the wrap from 0xFF to 0x00, and that carries into the
				// byte before it. For example, {0x01, 0xFF} becomes {0x02, 0x00}. If every byte is
				// 0xFF, the whole array wraps to zeros and the search goes on from there.
				carry = ((candidate & 0xFF) > (carryovered & 0xFF));
				--index;
			}
			while (carry && index >= 0);

			// Search.
			session.findObjectsInit(idTemplate);
			// One match is enough to show the ID is taken, so at most one object is fetched. The
			// search runs on the read-write session, so that session must already be open.
			results = session.findObjects(1);
			session.findObjectsFinal();
		}

		// Store the ID and return with it.
		lastId = id;
		// The returned array is also kept as lastId, and a later call without a candidate
		// increments that same array in place, so a caller that keeps it sees it change.
		return lastId;
	}

	/**
	 * Returns a mechanism info object for a given key algorithm, combining the
	 * infos of the token's mechanisms for that algorithm. It returns null if
	 * the token is removed or the algorithm is not known.
	 * 
	 * @param alg
	 *            the algorithm of the key
	 * @return a mechanism info
	 * @exception TokenException
	 *                if a TokenException occurs
	 */
	protected MechanismInfo getMechanismInfo(String alg) throws TokenException
	{
		MechanismInfo resultInfo = null;
		Token token = tokenManager.getToken();

		if (token == null)
		{
			return resultInfo;
		}

		HashSet mechs = new HashSet(Arrays.asList(token.getMechanismList()));

		// For a known algorithm, the infos of all its mechanisms that the token lists are combined
		// with or. A known algorithm with none of them yields an empty MechanismInfo, and an
		// unknown algorithm yields null.
		if (alg.equalsIgnoreCase("RSA"))
		{
			resultInfo = new MechanismInfo();
			if (mechs.contains(Mechanism.RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RSA_PKCS));
			}

			if (mechs.contains(Mechanism.MD2_RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.MD2_RSA_PKCS));
			}

			if (mechs.contains(Mechanism.MD5_RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.MD5_RSA_PKCS));
			}

			if (mechs.contains(Mechanism.SHA1_RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.SHA1_RSA_PKCS));
			}

			if (mechs.contains(Mechanism.RIPEMD128_RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RIPEMD128_RSA_PKCS));
			}

			if (mechs.contains(Mechanism.RIPEMD160_RSA_PKCS))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RIPEMD160_RSA_PKCS));
			}

			if (mechs.contains(Mechanism.RSA_X_509))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RSA_X_509));
			}

			if (mechs.contains(Mechanism.RSA_9796))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RSA_9796));
			}

			if (mechs.contains(Mechanism.RSA_PKCS_OAEP))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.RSA_PKCS_OAEP));
			}
		}
		else if (alg.equalsIgnoreCase("DSA"))
		{
			resultInfo = new MechanismInfo();
			if (mechs.contains(Mechanism.DSA))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.DSA));
			}

			if (mechs.contains(Mechanism.DSA_SHA1))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.DSA_SHA1));
			}
		}
		else if (alg.equalsIgnoreCase("DH"))
		{
			resultInfo = new MechanismInfo();
			if (mechs.contains(Mechanism.DH_PKCS_DERIVE))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.DH_PKCS_DERIVE));
			}
		}
		else if (alg.equalsIgnoreCase("ECDSA"))
		{
			resultInfo = new MechanismInfo();
			if (mechs.contains(Mechanism.ECDSA))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.ECDSA));
			}

			if (mechs.contains(Mechanism.ECDSA_SHA1))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.ECDSA_SHA1));
			}

			if (mechs.contains(Mechanism.ECDH1_COFACTOR_DERIVE))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.ECDH1_COFACTOR_DERIVE));
			}

			if (mechs.contains(Mechanism.ECDH1_DERIVE))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.ECDH1_DERIVE));
			}

			if (mechs.contains(Mechanism.ECMQV_DERIVE))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.ECMQV_DERIVE));
			}
		}
		else if (alg.equalsIgnoreCase("KEA"))
		{
			resultInfo = new MechanismInfo();
			if (mechs.contains(Mechanism.KEA_KEY_DERIVE))
			{
				resultInfo = resultInfo.or(token.getMechanismInfo(Mechanism.KEA_KEY_DERIVE));
			}
		}

		return resultInfo;
	}

	/**
	 * Gives the current information on the need of user login. If the method
	 * returns false then the search session is authorized on every access to
	 * the keystore.
	 * 
	 * @return returns true if the user login is not required, false otherwise
	 */
	protected boolean isLoginNotRequired()
	{
		return !loginRequired;
	}

	/**
	 * Gets the token manager of the keystore.
	 * 
	 * @return a token manager
	 */
	public TokenManager getTokenManager()
	{
		return tokenManager;
	}

	// Registry initializers

	/**
	 * Initializes registries for PKCS#11 resources.
	 */
	protected synchronized void initRegistries() throws Pkcs11ProviderException
	{
		aliases = new HashSet();
		keys = new NamedHashtable("KeysRegistry");
		certificateChains = new NamedHashtable("CertificateChainsRegistry");
		trustedCertificates = new NamedHashtable("TrustedCertificatesRegistry");
		keyObjectsByAlias = new NamedHashtable("PKCS11ObjectsByKeyAlias");
		chainObjectsByAlias = new NamedHashtable("PKCS11ObjectsByCertificateChainAlias");
		trustedCertObjectsByAlias = new NamedHashtable("PKCS11ObjectsByTrustedCertificateAlias");
		// loginRequired follows the provider setting again on every load.
		loginRequired = !tokenManager.getProvider().isLoginKeystoreOnDemand();
		// New registries start unsynced, so the first access loads them from the token.
		setSynced(false);
	}

	// Token methods

	/**
	 * This extension point can be expanded to allow only certain kind of
	 * certificates to be accepted.
	 * 
	 * @throws CertificateException
	 *             if the certificate is not accepted
	 */
	protected boolean isCertificateSupported(X509Certificate jcert) throws CertificateException
	{
		return true;
	}

	/**
	 * Checks whether this keystore can be used with the given token manager.
	 * Currently every token manager is accepted.
	 * */
	public boolean isSupportedBy(TokenManager token)
	{
		return true;
	}

	// Private helper methods

	/**
	 * Makes sure the searchSession is open and, if required, logs on the token.
	 * 
	 * @return true if successful, false otherwise
	 */
	protected synchronized boolean authorizeSession()
	{
		// Open the session if it has not been open yet.
		boolean authorized = false;
		try
		{
			// Only searchSession is authorized. After ensureSession it is the read-write session.
			if (searchSession == null)
			{
				openSearchSession();
			}
			authorized = tokenManager.makeAuthorizedSession(searchSession, null);
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}

		return authorized;
	}

	/**
	 * Logs out the search session, or the normal session if there is no
	 * search session.
	 */
	protected synchronized void logoutSessions()
	{
		try
		{
			if (searchSession != null)
			{
				tokenManager.logout(searchSession);
			}
			else if (session != null)
			{
				tokenManager.logout(session);
			}
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
	}

	/**
	 * Opens the search session. If the normal session is already open, it is
	 * used as the search session.
	 */
	protected synchronized void openSearchSession()
	{
		try
		{
			// Reusing the read-write session gives both roles one session and one login.
			// releaseSessions checks for this sharing so the session is disposed only once.
			searchSession = session == null ? tokenManager.getSession(false) : session;
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
	}

	/**
	 * Opens the normal session.
	 */
	protected synchronized void openSession()
	{
		try
		{
			session = tokenManager.getSession(true);
		}
		catch (TokenException te)
		{
			throw new Pkcs11ProviderException(te.toString());
		}
	}

	/**
	 * Reads the given stream as string.
	 */
	protected String readStreamAsString(InputStream stream) throws IOException
	{
		char[] cbuf = new char[64];
		int counter = 0;
		InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");

		CharArrayWriter outputStorage = new CharArrayWriter(64);

		// The stream is read to its end and is not closed here.
		while ((counter = streamReader.read(cbuf, 0, cbuf.length)) >= 0)
		{
			outputStorage.write(cbuf, 0, counter);
		}

		outputStorage.flush();

		return new String(outputStorage.toCharArray());
	}

	/**
	 * Writes the given string to the stream.
	 */
	protected void writeProviderName(String providerName, OutputStream stream) throws IOException
	{
		stream.write(providerName.getBytes("UTF-8"));
	}

	/**
	 * Returns all sessions and sets the reference to them to null.
	 */
	protected synchronized void releaseSessions()
	{
		if (searchSession != null)
		{
			// A shared session is disposed only through the session field below.
			if (searchSession != session)
			{
				tokenManager.disposeSession(searchSession);
			}

			searchSession = null;
		}

		if (session != null)
		{
			tokenManager.disposeSession(session);
			session = null;
		}
	}

	/**
	 * Clears resources of all open sessions.
	 */
	protected synchronized void clearSessionPool()
	{
		tokenManager.clearSessionPool(true);
	}

	/**
	 * A dummy method designed to be able to overridden in subclasses in order
	 * to accept given private key attributes.
	 * 
	 * @exception CertificateException
	 *                if the certificate chain does not match the private key PKCS#11 attributes
	 */
	protected void checkPrivateKey(PrivateKey key, X509Certificate firstChained, MechanismInfo mechInfo) throws CertificateException
	{
		if (key == null)
		{
			throw new NullPointerException("null privatekey");
		}
	}

	/**
	 * A dummy method designed to be able to overridden in subclasses in order
	 * to accept given public key attributes. It is the same as checkPrivateKey,
	 * but for public keys.
	 * 
	 * @exception CertificateException
	 *                if the certificate chain does not match the
	 *                public key PKCS#11 attributes
	 */
	protected void checkPublicKey(telvilia.bale.pkcs11.bridge.objects.PublicKey key, X509Certificate firstChained, MechanismInfo mechInfo)
			throws CertificateException
	{
		if (key == null)
		{
			throw new NullPointerException("null PublicKey");
		}
	}

	/**
	 * Sets the flag if user login is required or not for each action.
	 */
	protected synchronized void setLoginRequired(boolean loginTokenOnStartup)
	{
		if (loginTokenOnStartup == loginRequired)
		{
			loginRequired = !loginTokenOnStartup;
			setSynced(false);
		}
	}

	/**
	 * Sets the synced flag.
	 */
	protected void setSynced(boolean sync)
	{
		synced = sync;
	}

	/**
	 * Checks if there were any changes in the TokenInfo of the current token.
	 * The free memory values are not compared.
	 */
	protected synchronized boolean isTokenInfoChanged() throws TokenException
	{
		boolean changed = false;

		if (tokenManager.isTokenPresent())
		{
			TokenInfo newTokenInfo = tokenManager.getToken().getTokenInfo();

			// Unlike isTokenInfoCurrent, this check leaves the synced flag untouched.
			if (tokenInfo == null
					|| !tokenInfo.getLabel().equals(newTokenInfo.getLabel())
					|| !tokenInfo.getManufacturerID().equals(newTokenInfo.getManufacturerID())
					|| !tokenInfo.getModel().equals(newTokenInfo.getModel())
					|| !tokenInfo.getSerialNumber().equals(newTokenInfo.getSerialNumber()))
			{
				changed = true;
			}
		}
		else if (tokenInfo != null)
		{
			changed = true;
		}

		return changed;
	}

	/**
	 * Hashtable with a name, used for the registries.
	 */
	static class NamedHashtable extends Hashtable
	{
		String name;

		NamedHashtable(String name)
		{
			this.name = new String(name);
		}

		public Object put(Object key, Object value)
		{
			Object handle = super.put(key, value);
			return handle;
		}
	}
}
