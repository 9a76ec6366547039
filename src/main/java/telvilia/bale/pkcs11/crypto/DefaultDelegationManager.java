package telvilia.bale.pkcs11.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;

/**
 * This class implements a default delegation manager.
 * Default properties can be found in the file
 * <code>telvilia/bale/pkcs11/crypto/config/default/DefaultDelegationManager.properties</code>
 * in your CLASSPATH.
 * You can run-time override those settings by providing
 * a properties file in
 * <code>telvilia/bale/pkcs11/crypto/DefaultDelegationManager.properties</code>
 * in your CLASSPATH.
 */
public class DefaultDelegationManager implements DelegationManager
{
  /**
   * The default properties file name.
   */
  public static final String DEFAULT_PROPERTIES_NAME =
    "telvilia/bale/pkcs11/crypto/config/default/DefaultDelegationManager.properties";

  /**
   * The properties file name.
   */
  public static final String PROPERTIES_NAME =
    "telvilia/bale/pkcs11/crypto/DefaultDelegationManager.properties";

  /**
   * The fallback software provider.
   */
  public static final String FALLBACK_SOFTWARE_PROVIDER = "FALLBACK_SOFTWARE_PROVIDER";

  /**
   * The message digest delegation key.
   */
  public static final String MESSAGE_DIGEST_DELEGATION = "MESSAGE_DIGEST_DELEGATION";

  /**
   * The cipher delegation key.
   */
  public static final String CIPHER_DELEGATION = "CIPHER_DELEGATION";

  /**
   * The key agreement delegation key.
   */
  public static final String KEY_AGREEMENT_DELEGATION = "KEY_AGREEMENT_DELEGATION";

  /**
   * The key factory delegation key.
   */
  public static final String KEY_FACTORY_DELEGATION = "KEY_FACTORY_DELEGATION";

  /**
   * The Mac delegation key.
   */
  public static final String MAC_DELEGATION = "MAC_DELEGATION";

  /**
   * The secret key factory delegation key.
   */
  public static final String SECRET_KEY_FACTORY_DELEGATION = "SECRET_KEY_FACTORY_DELEGATION";

  /**
   * The secure random delegation key.
   */
  public static final String SECURE_RANDOM_DELEGATION = "SECURE_RANDOM_DELEGATION";

  /**
   * The signature delegation key.
   */
  public static final String SIGNATURE_DELEGATION = "SIGNATURE_DELEGATION";

  /**
   * Default properties.
   */
  protected static Properties defaultProperties;

  /*
   * Static initializer to load the default properties.
   * The default properties file must exists.
   */
  static
  {
    // Both property files are looked up through the class loader of Util's instance; a file
    // visible only to another loader is not found here.
    ClassLoader classLoader = Util.Instance().getClass().getClassLoader();
    try
    {
      InputStream isProperties  = classLoader.getResource(
        DEFAULT_PROPERTIES_NAME).openStream();
      // This local shadows the static field; the static is assigned only at the end of one of the
      // two branches below.
      Properties defaultProperties = new Properties();
      defaultProperties.load(isProperties);
      isProperties.close();
      URL url = classLoader.getResource(PROPERTIES_NAME);
      if (url != null)
      {
        isProperties = url.openStream();
        // The override file is layered over the defaults, so getProperty answers any key it does
        // not set from the default file.
        Properties updatedProperties = new Properties(defaultProperties);
        updatedProperties.load(isProperties);
        isProperties.close();
        DefaultDelegationManager.defaultProperties = updatedProperties;
      }
      else
      {
        // Without an override file, the default file's set becomes the shared parent for every
        // instance.
        DefaultDelegationManager.defaultProperties = defaultProperties;
      }
    }
    catch (IOException ioe)
    {
      StringBuffer sb = new StringBuffer();
      sb.setLength(0);
      sb.append("Unable to load ");
      sb.append(DefaultDelegationManager.class.getSimpleName());
      sb.append(" configuration properties.");
      sb.append(Util.CRLF);
      sb.append("Please provide the default ");
      sb.append(DEFAULT_PROPERTIES_NAME);
      sb.append(Util.CRLF);
      sb.append("and optionally the current ");
      sb.append(PROPERTIES_NAME);
      sb.append(".");
      sb.append(Util.CRLF);
      sb.append("Maybe the file is present but is not loadable by this ClassLoader: ");
      sb.append(classLoader.getClass().getName());
      Util.RunError(sb.toString(), ioe);
    }
  }

  /**
   * Initializes a new instance of the DefaultDelegationManager class.
   * Default properties will be used.
   */
  public DefaultDelegationManager() { this(null); }

  /**
   * Initializes a new instance of the DefaultDelegationManager class.
   *
   * @param properties the properties to be used,
   *        or null to use the default properties;
   *        if some particular value is not found
   *        on the user provided values, defaults
   *        will be used instead
   */
  public DefaultDelegationManager(Properties properties)
  {
    // Update current (with default as parent)
    Properties currentProperties = new Properties(DefaultDelegationManager.defaultProperties);
    // With null the new top layer stays empty, so every lookup falls through to the shared
    // defaults.
    if (properties != null)
    {
      // User entries go into this instance's own layer, so they win over the defaults and never
      // modify the shared static set. Only the given object's own entries are copied, not any
      // defaults chain it carries.
      currentProperties.putAll(properties);
    }
    this.properties = currentProperties;
  }

  /**
   * Gets a Cipher delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a Cipher engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public Cipher getCipher(String algorithm)
  {
    Cipher engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(CIPHER_DELEGATION, null);
      // With no CIPHER_DELEGATION value, the highest-priority installed provider offering the
      // algorithm is used. A named provider that is not installed raises NoSuchProviderException,
      // which is turned into Pkcs11ProviderException below with only its text kept.
      engine = (delegationProvider == null) ?
          Cipher.getInstance(algorithm) :
          Cipher.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      // An engine served by a PKCS#11 provider is dropped and requested again from
      // FALLBACK_SOFTWARE_PROVIDER, so the delegate is a software engine whenever that property
      // names one.
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        // The second result is returned without another provider check, so with no fallback set it
        // may come from the same provider again.
        engine = (delegationProvider == null) ?
          Cipher.getInstance(algorithm) :
          Cipher.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate cipher engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a KeyAgreement delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a KeyAgreement engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public KeyAgreement getKeyAgreement(String algorithm)
  {
    KeyAgreement engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(KEY_AGREEMENT_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by KEY_AGREEMENT_DELEGATION, with the same
      // fallback and exception rules.
      engine = (delegationProvider == null) ?
          KeyAgreement.getInstance(algorithm) :
          KeyAgreement.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          KeyAgreement.getInstance(algorithm) :
          KeyAgreement.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate key agreement engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a KeyFactory delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a KeyFactory engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public KeyFactory getKeyFactory(String algorithm)
  {
    KeyFactory engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(KEY_FACTORY_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by KEY_FACTORY_DELEGATION, with the same fallback
      // and exception rules.
      engine = (delegationProvider == null) ?
          KeyFactory.getInstance(algorithm) :
          KeyFactory.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          KeyFactory.getInstance(algorithm) :
          KeyFactory.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate key factory engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a Mac delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a Mac engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public Mac getMac(String algorithm)
  {
    Mac engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(MAC_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by MAC_DELEGATION, with the same fallback and
      // exception rules.
      engine = (delegationProvider == null) ?
          Mac.getInstance(algorithm) :
          Mac.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          Mac.getInstance(algorithm) :
          Mac.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate MAC engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a MessageDigest delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a MessageDigest engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public MessageDigest getMessageDigest(String algorithm)
  {
    MessageDigest engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(MESSAGE_DIGEST_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by MESSAGE_DIGEST_DELEGATION, with the same
      // fallback and exception rules.
      engine = (delegationProvider == null) ?
          MessageDigest.getInstance(algorithm) :
          MessageDigest.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          MessageDigest.getInstance(algorithm) :
          MessageDigest.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate message digest engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a SecretKeyFactory delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a SecretKeyFactory engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public SecretKeyFactory getSecretKeyFactory(String algorithm)
  {
    SecretKeyFactory engine = null;
    try
    {


      // Delegate get
      String delegationProvider = this.properties.getProperty(SECRET_KEY_FACTORY_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by SECRET_KEY_FACTORY_DELEGATION, with the same
      // fallback and exception rules.
      engine = (delegationProvider == null) ?
          SecretKeyFactory.getInstance(algorithm) :
          SecretKeyFactory.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          SecretKeyFactory.getInstance(algorithm) :
          SecretKeyFactory.getInstance(algorithm, delegationProvider);
      }


    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate secret key factory engine: " + nsae);
    }

    return engine;
  }

  /**
   * Gets a SecureRandom delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a SecureRandom engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public SecureRandom getSecureRandom(String algorithm)
  {
    SecureRandom engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(SECURE_RANDOM_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by SECURE_RANDOM_DELEGATION; the algorithm names
      // a random generator, not a cipher.
      engine = (delegationProvider == null) ?
          SecureRandom.getInstance(algorithm) :
          SecureRandom.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          SecureRandom.getInstance(algorithm) :
          SecureRandom.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate secure random engine: " + nsae);
    }
    return engine;
  }

  /**
   * Gets a Signature delegated engine instance.
   *
   * @param algorithm the name of the algorithm requested
   * @return a Signature engine
   * @exception Pkcs11ProviderException if an error occurs on engine get
   */
  public Signature getSignature(String algorithm)
  {
    Signature engine = null;
    try
    {
      // Delegate get
      String delegationProvider = this.properties.getProperty(SIGNATURE_DELEGATION, null);
      // Same two-step lookup as getCipher, keyed by SIGNATURE_DELEGATION, with the same fallback
      // and exception rules.
      engine = (delegationProvider == null) ?
          Signature.getInstance(algorithm) :
          Signature.getInstance(algorithm, delegationProvider);
      Provider delegationProviderInstance = engine.getProvider();
      if (Pkcs11Provider.IsPkcs11Provider(delegationProviderInstance))
      {
        delegationProvider = this.properties.getProperty(FALLBACK_SOFTWARE_PROVIDER, null);
        engine = (delegationProvider == null) ?
          Signature.getInstance(algorithm) :
          Signature.getInstance(algorithm, delegationProvider);
      }
    }
    catch (GeneralSecurityException nsae)
    {
      // Rethrow
      throw new Pkcs11ProviderException(
        "Unable to instantiate delegate signature engine: " + nsae);
    }
    return engine;
  }

  /**
   * Sets the properties used.
   *
   * @param properties the new property set to be used;
   *        or null to reset to a copy of the initial default properties
   */
  public void setProperties(Properties properties)
  {
    // Unlike the constructor, a non-null set is kept by reference and not layered over the
    // defaults, so keys it lacks return null unless it has its own defaults. Null installs a copy
    // of the shared defaults, so later edits to it leave the static set alone.
    this.properties = (properties == null) ?
      (Properties)DefaultDelegationManager.defaultProperties.clone() : properties;
  }

  /**
   * Gets the properties used.
   *
   * @return the current used properties
   */
  public Properties getProperties()
  {
    // The live object is returned, so changes made through it affect every later engine lookup on
    // this instance.
    return this.properties;
  }

  /**
   * Current properties.
   */
  protected Properties properties;

}
