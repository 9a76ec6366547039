package telvilia.bale.pkcs11.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import telvilia.bale.pkcs11.bridge.TokenException;

/** 
 * The class that (a) represents a JCA/JCE Provider that implements and supports the most common crypto algorithms over
 * a PKCS#11 token, as well as (b) upholds the PKCS#11 module load and instance creation. The cryptographic
 * operations that cannot execute over a PKCS#11 token, may be delegated to a software provider. This corresponds to 
 * one instance of a provider ("slot/token/module tuple"), and one set on provider properties and "delegation policy"
 */
public class Pkcs11Provider extends Provider
  {
    // PUBLIC CONSTANTS
    /** The JAR provider name prefix */
    public static final String PROVIDER_BASE_NAME = "PolysysPkcs11";
    /** The JAR provider version */
  	public static final double PROVIDER_VERSION = 3.3d;
    /** Beginning of the JAR provider text info */
  	public static final String PROVIDER_INFO_BASE = "Telvilia JCE/PKCS#11 provider on ";
    
    // PROTECTED STATIC MEMBERS
    // Internal locking object
    private final static Object lock = new Object();
    /** The number of Pkcs11Provider instances that have been created */
    protected static int providerCount = 0;
    /** The properties loaded from the per-JVM global configuration file */
    protected static Properties globalProperties = null;
    /** The properties loaded from the general configuration file */
    protected static Properties generalProperties = null;
    /** The list of Pkcs11Provider instances */
    protected static List providerInstances = new LinkedList();
    
    /** The instance property keys that name the providers a DefaultDelegationManager delegates to */
    protected static final String[] DELEGATION_KEYS = { "FALLBACK_SOFTWARE_PROVIDER", "MESSAGE_DIGEST_DELEGATION",
        "CIPHER_DELEGATION", "KEY_AGREEMENT_DELEGATION", "KEY_FACTORY_DELEGATION", "MAC_DELEGATION",
        "SECRET_KEY_FACTORY_DELEGATION", "SECURE_RANDOM_DELEGATION", "SIGNATURE_DELEGATION" };
    
    /** The global delegation manager (if defined by the application) */
    protected static DelegationManager globalDelegationManager = null;
    
    // PROTECTED INSTANCE MEMBERS
    /** The properties loaded, or provided to this instance */
    protected Properties providerProperties = null;
    /** Additional properties to be added to the properties loaded or provided to this instance */
    protected Properties extraProperties = null;
    /** Optional parameters to module initialization during execution of C_Initialize(). */
    protected String moduleInitParameters = null;
    /** The TokenManager that does all the actual crypto for this provider */
    protected TokenManager tokenManager = null;
    /** The manager class that provides the user's PIN */ 
    protected LoginManager loginManager = null;
    /** This provider's version level */
    protected double version;
    /** This provider's info */
    protected String info = null;
    /** The set of Engine classes which can be loaded by this provider */
    protected Hashtable engineCache = null;
    /** The DelegationManager class instance for this Provider instance */
    protected volatile DelegationManager delegationManager = null;
    /** The provider's user PIN */
    protected char[] userPin = null;
    
    
    // FUNCTIONS PROPER
    
    // static initializer
    static 
      {
        StringBuffer buffer = new StringBuffer();
        // Resources are resolved through the class loader of Util's instance class, so the
        // configuration files must be visible to that loader.
        ClassLoader loader = Util.Instance().getClass().getClassLoader();
        
        try
          {
            // first, we load the default configuration file that contains defaults for all properties
            URL multInstPropsUrl = loader.getResource("telvilia/bale/pkcs11/crypto/config/default/Pkcs11Global.properties");
            // The optional global override is read from provider/config, while the optional
            // general override below is read from crypto/config.
            URL policyUrl = loader.getResource("telvilia/bale/pkcs11/provider/config/Pkcs11Global.properties");
            Properties defaultProps = new Properties();
            Properties policyProps = null;
            InputStream inStream = multInstPropsUrl.openStream();
            defaultProps.load(inStream);
            inStream.close();
            if (policyUrl != null)
              {
                // then we (optionally) load what the user has provided as extra options
                inStream = policyUrl.openStream();
                // The policy file is layered over the defaults: its entries win, and keys it lacks
                // are answered by the default file through getProperty. keys and get on the result
                // see only the policy entries.
                policyProps = new Properties(defaultProps); policyProps.load(inStream);
                inStream.close();
                globalProperties = policyProps;
              }
            else
              globalProperties = defaultProps;
          }
        catch (IOException e) 
          {
            buffer.setLength(0);
            buffer.append("Unable to load ").append(PROVIDER_BASE_NAME).append(" configuration properties for multiple instances.").append(Util.CRLF);
            buffer.append("Please provide the default ").append("telvilia/bale/pkcs11/crypto/config/default/Pkcs11Global.properties").append(Util.CRLF);
            buffer.append("and optionally the current ").append("telvilia/bale/pkcs11/provider/config/Pkcs11Global.properties").append(".").append(Util.CRLF);
            buffer.append("Maybe the file is present but is not loadable by this ClassLoader: ").append(loader.getClass().getName());

            Util.RunError(buffer.toString(), e);
          }
          
            try
              {
                // first, we load the default configuration file that contains defaults for all properties
                loader = Util.Instance().getClass().getClassLoader();
                URL multInstPropsUrl = loader.getResource("telvilia/bale/pkcs11/crypto/config/default/Pkcs11General.properties");
                URL policyUrl = loader.getResource("telvilia/bale/pkcs11/crypto/config/Pkcs11General.properties");
                Properties defaultProps = new Properties();
                Properties policyProps = null;
                InputStream inStream = multInstPropsUrl.openStream();
                defaultProps.load(inStream);
                inStream.close();
                if (policyUrl != null)
                  {
                    // then we (optionally) load what the user has provided as extra options
                    inStream = policyUrl.openStream();
                    // Same layering as for the global properties.
                    policyProps = new Properties(defaultProps); policyProps.load(inStream);
                    inStream.close();
                    generalProperties = policyProps;
                  }
                else
                  generalProperties = defaultProps;
              }
            catch (IOException e) 
              {
                buffer.setLength(0);
                buffer.append("Unable to load ").append(PROVIDER_BASE_NAME).append(" general configuration properties").append(Util.CRLF);
                buffer.append("Please provide the default ").append("telvilia/bale/pkcs11/crypto/config/default/Pkcs11General.properties").append(Util.CRLF);
                buffer.append("and optionally the current ").append("telvilia/bale/pkcs11/crypto/config/Pkcs11General.properties").append(".").append(Util.CRLF);
                buffer.append("Maybe the file is present but not loadable by this ClassLoader: ").append(loader.getClass().getName());

                Util.RunError(buffer.toString(), e);
              }
        
        
        // enumerate the statically installed JCA/JCE providers once; the result is not used
        try
        {
          Security.getProviders();
        }
        catch (Throwable e)
        {
          buffer.setLength(0);
          buffer.append("Unable to determine statically installed JCA/JCE crypto providers.");
          Util.RunError(buffer.toString(), e);
        }

      }
    
    
	/**
	 * Creates an instance of the Pkcs11Provider with default parameter values given by the configuration properties
     * 
     * @see java.security.Provider
	 */
	public Pkcs11Provider() throws Pkcs11ProviderException
    {
        // The provider name and the ProviderInstance lookup in loadInstanceProperties both use
        // providerCount+1. For example, the third instance is named "TelviliaPkcs11-3" and reads
        // "ProviderInstance.3". The count is raised only after initialize returns, so a
        // constructor that throws does not use up a number and leaves no listed instance.
        super(PROVIDER_BASE_NAME+"-"+(providerCount+1), PROVIDER_VERSION, PROVIDER_INFO_BASE);
      
        synchronized (Pkcs11Provider.lock)
          {
            // This is the object returned by loadInstanceProperties, not a copy. When it is
            // generalProperties, setters on this instance such as setSessionPoolMaxSize write into
            // the general properties shared with other instances.
            this.providerProperties = Pkcs11Provider.loadInstanceProperties();
            this.initialize(null,null);
            // An instance is listed and counted only after initialize has succeeded.
            Pkcs11Provider.providerInstances.add(this);
            Pkcs11Provider.providerCount++;
          }
    }


	/**
	 * Creates an instance of the Pkcs11Provider with the configuration values provided in the given 
     * java.util.Properties (and the default values from {@link #loadInstanceProperties() loadInstanceProperties}).
     * The supplied properties override the default values
     * 
     * @param props  the properties object with configuration parameters that override the defaults
     * @see java.security.Provider
	 */
	public Pkcs11Provider(Properties props) throws Pkcs11ProviderException
    {
		super(PROVIDER_BASE_NAME+"-"+(providerCount+1), PROVIDER_VERSION, PROVIDER_INFO_BASE);

		synchronized (Pkcs11Provider.lock) 
          {
            // The loaded properties become defaults, so entries in props win and keys absent from
            // props are answered through getProperty. props must not be null, since putAll rejects
            // null.
            this.providerProperties = new Properties(Pkcs11Provider.loadInstanceProperties());
            this.providerProperties.putAll(props);
            this.initialize(null,null);
            Pkcs11Provider.providerInstances.add(this);
            Pkcs11Provider.providerCount++;
          }
	}


	/**
	 * Creates an instance of the Pkcs11Provider with the default configuration provided in the configuration file
     * {@link Pkcs11Provider#loadInstanceProperties() loadInstanceProperties} and the values of the java.util.Properties 
     * given as first parameter. The delegation properties are overridden according to the class name parameters.
     * 
     * @param props  the properties object with configuration parameters that override the defaults
     * @param keyStoreSupportProviderClass  the delegate provider classname
     * @param fallbackSoftwareProviderClass  the software crypto provider classname
     * @see java.security.Provider
	 */
	public Pkcs11Provider(Properties props, String keyStoreSupportProviderClass, String fallbackSoftwareProviderClass) 
      throws Pkcs11ProviderException
      {
		super(PROVIDER_BASE_NAME+"-"+(providerCount+1), PROVIDER_VERSION, PROVIDER_INFO_BASE);

		synchronized (Pkcs11Provider.lock) 
          {
            Properties defaultProps = (Properties)Pkcs11Provider.loadInstanceProperties().clone();
            // The overrides are written into a copy of the loaded properties, so the shared
            // generalProperties object is left as it is. Only keys stored directly in that
            // table are visited. Keys it only inherits from its own defaults keep their values.
            this.applyDelegationOverrides(defaultProps, keyStoreSupportProviderClass, fallbackSoftwareProviderClass);
            this.providerProperties = new Properties(defaultProps);
            this.providerProperties.putAll(props);
            // initialize applies the same overrides again, this time to the direct entries of
            // providerProperties, which are the caller's props. With the earlier call on the
            // defaults, both layers end up carrying the overrides.
            this.initialize(keyStoreSupportProviderClass, fallbackSoftwareProviderClass);
            Pkcs11Provider.providerInstances.add(this);
            Pkcs11Provider.providerCount++;
          }
      }


    /**
     * Loads the engine algorithms into the provider; called at provider creation/initialization time
     * 
     * @param keyStoreSupportProviderClass  the name of the delegate provider
     * @param fallbackSoftwareProviderClass  the software crypto provider classname
     * @throws Pkcs11ProviderException if an error occurs
     */
	protected synchronized void loadAlgorithms(String keyStoreSupportProviderClass, String fallbackSoftwareProviderClass)
      {
        InputStream algStream = null;
        StringBuffer buffer = new StringBuffer();
        ClassLoader loader = Util.Instance().getClass().getClassLoader();
        URL multInstPropsUrl;
        String algFilesConfigProp = "ALGORITHM_PROPERTIES";
        
        try
          {
            // Load the conf file
            multInstPropsUrl = loader.getResource(this.providerProperties.getProperty(algFilesConfigProp, "telvilia/bale/pkcs11/crypto/config/default/Pkcs11Algorithms.properties"));
            // A configured ALGORITHM_PROPERTIES path that the class loader cannot find falls back
            // to the default algorithm file instead of failing.
            if (multInstPropsUrl == null)
              algStream = (loader.getResource("telvilia/bale/pkcs11/crypto/config/default/Pkcs11Algorithms.properties")).openStream();
            else
              algStream = multInstPropsUrl.openStream();
            
            // Load the algorithm file
            Properties algProperties = new Properties();
            algProperties.load(algStream);
            algStream.close();
            
            // The delegation overrides also apply to the algorithm table, so any algorithm entry
            // whose key matches a delegation key name takes the given class name.
            this.applyDelegationOverrides(algProperties, keyStoreSupportProviderClass, fallbackSoftwareProviderClass);
            
            // Add every algorithm entry to this provider
            String baseKey;
            // Entries are put over the existing ones, so on re-initialization keys absent from the
            // new file remain. Every put passes checkProviderAccess. With a SecurityManager
            // installed, loading needs the put permission for this provider's name.
            Enumeration algKeys = algProperties.keys();
            while (algKeys.hasMoreElements())
              {
                baseKey = (String)algKeys.nextElement();
                this.put(baseKey, algProperties.get(baseKey));
              }
          }   
        catch (IOException e) 
          {
            // The IOException is wrapped in the unchecked Pkcs11ProviderException, so construction
            // fails when the algorithm file cannot be read.
            throw new Pkcs11ProviderException(e.toString());
          }

      }
    
    
    /** 
     * The method that checks the SecurityManager for a permission. This method is used by type Pkcs11Provider to
     *   make any provider-related operation check and enforce access permissions.
     *   
     *   @throws SecurityException  an authorization check fails
     *   @throws NullPointerException  if property is null
     *   @throws IllegalArgumentException  if property is empty
     */
    protected static void checkProviderAccess(String targetPermission) 
      throws SecurityException, NullPointerException, IllegalArgumentException
      {
          // Without a SecurityManager no check is made. The target is a SecurityPermission name
          // made of the operation and the provider name, e.g.
          // "putProviderProperty.TelviliaPkcs11-1".
          SecurityManager mgr = System.getSecurityManager(); // static
          if (mgr != null)  
            mgr.checkSecurityAccess(targetPermission);
      }
    
    
    /**
     * Clears the properties of this Provider instance.
     * 
     * @see java.security.Provider#clear()
     * @throws SecurityException  if a security manager exists and denies access to change the provider properties.
     */
    @Override
    public synchronized void clear() throws SecurityException, NullPointerException, IllegalArgumentException
      {
        // always check - before doing anything
        Pkcs11Provider.checkProviderAccess("clearProviderProperties."+this.getName());
        
        super.clear();
      }
    
    
    /**
     * Returns True iff the argument is a Pkcs11Provider with the same name as this Pkcs11Provider 
     * 
     * @see java.security.Provider#equals(java.lang.Object)
     */
    @Override
    public synchronized boolean equals(Object obj) 
      {
        boolean retVal = false;
        // Equality depends on the provider name alone.
        if (obj instanceof Pkcs11Provider)
          retVal = this.getName().equals(((Pkcs11Provider)obj).getName());
        return retVal;
      }
    
    
	/**
	 * Provides Pkcs11Provider the per-instance properties installed.
	 */
	protected static Properties loadInstanceProperties()
    {
        String propsFilePath = null;
        Properties retVal = null;
        StringBuffer buffer = new StringBuffer();
      
      // Every path except a successfully read instance file returns generalProperties itself
      // rather than a copy. Callers that change the result change what later instances receive.
      if (Pkcs11Provider.globalProperties != null)
        {
          buffer.ensureCapacity(Pkcs11Provider.PROVIDER_BASE_NAME.length()+2+("ProviderInstance.".length()));
          // For the third instance the key is "ProviderInstance.3". Its value is a class-loader
          // resource path to that instance's properties file.
          buffer.append("ProviderInstance.").append(Pkcs11Provider.providerCount+1);
          propsFilePath = Pkcs11Provider.globalProperties.getProperty(buffer.toString());

          if (propsFilePath != null)
            {
              try
                {
                  InputStream configStream;
                  URL multInstPropsUrl = Util.Instance().getClass().getClassLoader().getResource(propsFilePath);

                  if (multInstPropsUrl != null)
                    {
                      configStream = multInstPropsUrl.openStream();
                      // The instance file overrides the general properties, which stay reachable
                      // as defaults through getProperty but not through keys or get.
                      retVal = new Properties(Pkcs11Provider.generalProperties);
                      try
                        {
                          retVal.load(configStream);
                        }
                      finally
                        {
                          configStream.close();
                        }
                    }
                  else
                    {
                      buffer.setLength(0);
                      buffer.append("Unable to load ").append(Pkcs11Provider.PROVIDER_BASE_NAME).append(" provider properties from ").
                        append(propsFilePath).append(". Will use the defaults.").append(Util.CRLF);
                      retVal = Pkcs11Provider.generalProperties;
                    }
                }
              catch (IOException e) 
                {
                  buffer.setLength(0);
                  buffer.append("Unable to load ").append(Pkcs11Provider.PROVIDER_BASE_NAME).append(" provider properties from ").
                    append(propsFilePath).append(". Will use the defaults.").append(Util.CRLF);
                  Util.RunError(buffer.toString(), e);
                  retVal = Pkcs11Provider.generalProperties;
                }
            }
          else
            retVal = Pkcs11Provider.generalProperties;
        }
      else
        retVal = Pkcs11Provider.generalProperties;

      return retVal;
    }
    
    
    /**
     * Sets the global delegation manager.
     * 
     * @param mgr the new delegation manager
     */
    public static void SetGlobalDelegationProvider(DelegationManager mgr)
      {
        Pkcs11Provider.globalDelegationManager = mgr;
      }
      
      
    /**
     * Returns the global delegation manager, creating it from the global properties if not set yet. 
     */
    public static DelegationManager GetGlobalDelegationManager()
      {
        // The manager is created once under the shared lock from the class named by the global
        // GlobalDelegationManager property. That class needs a public no-arg constructor. Any
        // failure goes to Util.RunError, and DefaultDelegationManager is used instead. The global
        // properties must already be loaded.
        if (Pkcs11Provider.globalDelegationManager == null)
          {
            synchronized (Pkcs11Provider.lock)
              {
                if (Pkcs11Provider.globalDelegationManager == null)
                  {
                    String defDelegationManagerClassName = Pkcs11Provider.globalProperties.getProperty("GlobalDelegationManager", "telvilia.bale.pkcs11.crypto.DefaultDelegationManager");
                    try
                      {
                        Pkcs11Provider.globalDelegationManager = (DelegationManager)(Class.forName(defDelegationManagerClassName).newInstance());
                      }
                    catch (Throwable e)
                      {
                        Util.RunError(e);
                        Pkcs11Provider.globalDelegationManager = new DefaultDelegationManager();
                      }
                  }
               }
          }
        
        return Pkcs11Provider.globalDelegationManager;
      }
      
      
    /**
     * Returns the default instance global properties. 
     */
    public static Properties GetGlobalProperties()
      {
        return Pkcs11Provider.globalProperties;
      }
    
    
    /**
     * Returns provider info string 
     * 
     * @return information about this provider
     * @see java.security.Provider
     */
    @Override
    public String getInfo()
      {
        return this.info;
      }
    
    
    /**
     * Sets the delegate provider for this provider instance.
     * 
     * @param ksSupportProviderClass  the classname of the delegate provider
     */
    public void setKeystoreSupportProvider(String ksSupportProviderClass)
      {
        this.providerProperties.setProperty("KEY_STORE_SUPPORT_PROVIDER", Pkcs11Provider.GetProviderName(ksSupportProviderClass));
      }
    
    
    /**
     * Returns the name of the provider of the given class: an installed provider of that class, else a new
     * instance of it. A name that is already an installed provider's name, or a class that cannot be loaded,
     * is returned as it is.
     * 
     * @param providerClass  the provider classname
     * @return the provider name
     */
    public static String GetProviderName(String providerClass)
      {
        Provider[] provList = Security.getProviders();
        for (int i = 0; i < provList.length; i++)
          if (provList[i].getClass().getName().equals(providerClass))
            return provList[i].getName();
        if (providerClass == null || Security.getProvider(providerClass) != null)
          return providerClass;
        try
          {
            return ((Provider)(Class.forName(providerClass).newInstance())).getName();
          }
        catch (Throwable e)
          {
            return providerClass;
          }
      }
    
    
    /**
     * Returns the currently configured keystore support/ delegate provider name
     * 
     * @return the keystore support provider name
     */
    public String getKeystoreSupportProvider()
      {     
        return this.providerProperties.getProperty("KEY_STORE_SUPPORT_PROVIDER");
      }
    
    
    /**
     * Sets the LoginManager for this instance   
     * 
     * @param loginMgr  the actual LoginManager object for this instance
     */
    public void setLoginManager(LoginManager loginMgr)
      {
        this.loginManager = loginMgr;
      }
          
          
    /**
     * Returns the LoginManager for this instance, creating it from the provider properties if not set yet   
     */
    public LoginManager getLoginManager()
      {
        if (this.loginManager == null)
          synchronized(this)
            {
              if (this.loginManager == null)
                {
                    // The class is read from this instance's LOGIN_MANAGER property. Any failure
                    // to load or create it results in a DefaultLoginManager.
                    String class2Load = this.providerProperties.getProperty("LOGIN_MANAGER", "telvilia.bale.pkcs11.crypto.DefaultLoginManager");
                    try
                      {
                        this.loginManager = (LoginManager)(Class.forName(class2Load).newInstance());
                      }
                    catch (Throwable e)
                      {
                        Util.RunError(e);
                        this.loginManager = new DefaultLoginManager();
                      }
                  
                }
            }
        
        return this.loginManager;
      }
    
    
    /**
     * Sets the String to provide to the PKCS#11 C_Initialize method for this module (instance)
     * 
     * @param moduleInitializationParameters  the PKCS#11 module initialization parameters
     */
    public void setModuleInitializationParameters(String moduleInitializationParameters)
      {
        this.moduleInitParameters = moduleInitializationParameters;
      }
    
    /**
     * Returns the String to provide to the PKCS#11 C_Initialize method for this module (instance)
     */
    public String getModuleInitializationParameters()
      {
        if (this.moduleInitParameters == null)
          synchronized(this)
          {
            if (this.moduleInitParameters == null)
              this.moduleInitParameters = this.providerProperties.getProperty("MODULE_INITIALIZATION_PARAMETERS", null);
          }
        
        return this.moduleInitParameters;
      }
    
    
    /**
     * Returns the java.util.Properties of this Pkcs11Provider instance
     * 
     * @return the provider properties
     */
    public Properties getProperties()
      {
        return this.providerProperties;
      }
    
    
    /**
     * Returns the value of the indicated property
     * 
     * @param key  the property name
     * @return the property value or null
     */
    @Override
    public synchronized String getProperty(String key)
      {
        String retVal = super.getProperty(key);
        
        // With CHECK_MECHANISM_SUPPORTED true, an algorithm entry whose engine the token manager
        // does not support is returned as null. Non-algorithm keys and absent entries are returned
        // unchanged.
        if (this.isCheckMechanismSupported() && this.isAlgorithmProperty(key) && (retVal!= null))
          {
          Pkcs11Engine engine = (Pkcs11Engine)this.engineCache.get(retVal);
              if (engine == null)
                try
                  {
                    // The property value is the engine class name. The class needs a public no-arg
                    // constructor and must implement Pkcs11Engine. Load failures are rethrown as
                    // Pkcs11ProviderException, which is unchecked, since this method declares no
                    // checked exceptions.
                    engine = (Pkcs11Engine)(Class.forName(retVal).newInstance());
                    this.engineCache.put(retVal, engine);
                  }
                catch (ClassNotFoundException e)
                  {
                    throw new Pkcs11ProviderException("Unable to instantiate engine class: "+e.toString());
                  }
                catch (IllegalAccessException e)
                  {
                    throw new Pkcs11ProviderException("Unable to instantiate engine class: "+e.toString());
                  }
                catch (InstantiationException e)
                  {
                    throw new Pkcs11ProviderException("Unable to instantiate engine class: "+e.toString());
                  }

                // Relies on the tokenManager set by initialize.
                if (!engine.isSupportedBy(this.tokenManager))
                  retVal = null;
          }
        
        return retVal;
      }
  
  
    /**
     * Returns the value of the indicated property.
     * 
     * @param key  the property name
     * @param defaultValue  this default value is returned if the property is not found
     * @return the property value or the default value
     */
    @Override
    public synchronized String getProperty(String key, String defaultValue)
      {
        return super.getProperty(key, defaultValue);
      }
  
  
    /**
     * Returns the Pkcs11Provider instance created at the specified order in the creation line
     * 
     * @param providerInstanceNumber  the instance creation order integer (1=first instance)
     * @return the Pkcs11Provider instance or null
     */
    public static Pkcs11Provider GetProviderInstance(int providerInstanceNumber)
    {
        Pkcs11Provider retVal = null;
    
      synchronized (Pkcs11Provider.lock)
      {
        int instances = Pkcs11Provider.providerInstances.size();
    
        // Instance numbers are 1-based in creation order. 0, a negative number or a number above
        // the count gives null.
        if ((instances > 0) && (providerInstanceNumber > 0) && (providerInstanceNumber <= instances))
            retVal = (Pkcs11Provider)Pkcs11Provider.providerInstances.get(providerInstanceNumber-1);
      }
    
        return retVal;
    }
    
    
    /**
     * Returns the number of created Pkcs11Provider instances
     * 
     * @return the number of instances (can be 0)
     */
    public static int GetProviderInstanceCount()
    {
      synchronized (Pkcs11Provider.lock)
      {
        return Pkcs11Provider.providerInstances.size();
      }
    }
    
    
    /**
     * Returns the instance number contained in the given provider name, or -1 if the name does not hold a number
     * 
     * @param providerName  the provider's name
     * @return the integer instance creation id
     */
	public static synchronized int GetProviderInstanceNumber(String providerName)
	{
		String instanceNumber;
        
		// "TelviliaPkcs11-12" gives 12, because the prefix and one separator character are skipped.
		// A name not starting with the prefix is parsed whole, so "7" gives 7 and "other-7" gives
		// -1. The name must not be null and must be longer than the prefix.
		if (providerName.startsWith(Pkcs11Provider.PROVIDER_BASE_NAME))
			instanceNumber = providerName.substring(Pkcs11Provider.PROVIDER_BASE_NAME.length()+1);
		else
			instanceNumber = providerName;
        
		int retVal;
        
		try
		{
            retVal = Integer.parseInt(instanceNumber);
		}
		catch (NumberFormatException e)
		{
            retVal = -1;
		}
        
		return retVal;
	}
	
	
    /**
	 * Sets the maximum size of the session pool.
	 * 
	 * @param poolMaxSize the session pool maximum size (minimum: 1)
	 * @see #getSessionPoolMaxSize
	 */
	public synchronized void setSessionPoolMaxSize(int poolMaxSize)
    {
        // 1 session must always be there!
        int newPoolMaxSize = Math.max(poolMaxSize, 1);
        // A request of 0 or less is stored as 1. The value is kept as text in the instance
        // properties, where getSessionPoolMaxSize parses it back.
        this.providerProperties.setProperty("SESSION_POOL_MAX_SIZE", String.valueOf(newPoolMaxSize));
    }
  
	
    /**
	 * Returns maximum size of the session pool.
	 */
	public synchronized int getSessionPoolMaxSize()
    {
        final int DEFAULT_MAX_SIZE = 100;
        int poolMaxSize = DEFAULT_MAX_SIZE;
        
        try
          {
            // An absent entry gives 100, and a non-numeric entry keeps 100. Values below 1 are
            // raised to 1, so "0" or "-5" gives 1.
            poolMaxSize = Integer.parseInt(this.providerProperties.getProperty("SESSION_POOL_MAX_SIZE", String.valueOf(DEFAULT_MAX_SIZE)));
            poolMaxSize = Math.max(poolMaxSize, 1);
          }
        catch (NumberFormatException ignore)
          { }
        
        return poolMaxSize;
    }
    
    
    /**
     * Returns Pkcs11Provider's TokenManager
     * 
     * @return the TokenManager 
     */
    public TokenManager getTokenManager()
      {
        return this.tokenManager;
      }
    
    
    /**
     * Sets the user PIN for Pkcs11 provider
     * 
     * @param userPin the user pin
     */
    public void setUserPIN(char[] userPin)
      {
        this.userPin = userPin;
      }
    
    
    /**
     * Gets the user PIN for Pkcs11 provider, taken from the provider properties if not set yet   
     */
    public char[] getUserPIN()
      {
        String propUserPin;
        
        if (this.userPin == null)
          synchronized(this)
            {
              if (this.userPin == null)
                {
                    // The property text is converted once and cached. The array is stored and
                    // returned as is, not copied, so a caller that clears it clears the PIN held
                    // here. With no USER_PIN entry, null is returned and the property is read
                    // again on the next call.
                    propUserPin = this.providerProperties.getProperty("USER_PIN", null);
                    if (propUserPin != null)
                      this.userPin = propUserPin.toCharArray();
                }
            }
        
        return this.userPin;
      }
      
    
    /**
     * Returns this Pkcs11Provider's Version
     * 
     * @return the version
     */
    @Override
    public double getVersion()
    {
        return this.version;
    }
    
    
    /**
     * Sets the properties to override per the given keystore support provider and fallback provider 
     *   
     * @param props the properties to update
     * @param keyStoreSupportProviderClass  the name of the keystore support (delegate) provider classname
     * @param fallbackSoftwareProviderClass  the name of the fallback software delegate provider classname
     */
    private void applyDelegationOverrides(Properties props, String keyStoreSupportProviderClass, String fallbackSoftwareProviderClass)
      {
        String key;
        
        // Overrides apply only when both class names are given; if either is null, the properties
        // are left as they are. Only keys stored directly in props are visited, not those
        // inherited from its defaults. SoftwareCryptoProvider takes the fallback class name in the
        // global properties, where it is read, and every other listed key takes the provider name
        // of the keystore support class, since those keys are read as provider names.
        if ((keyStoreSupportProviderClass != null) && (fallbackSoftwareProviderClass != null))
          {
            String keyStoreSupportProviderName = Pkcs11Provider.GetProviderName(keyStoreSupportProviderClass);
            Enumeration keys = props.keys();
            
            while (keys.hasMoreElements())
              {
                key = (String)(keys.nextElement());
                String value = props.getProperty(key);
                if (key.equals("SoftwareCryptoProvider"))
                  this.updateProperty(Pkcs11Provider.globalProperties, key, fallbackSoftwareProviderClass);
                else if (key.equals("KEY_STORE_SUPPORT_PROVIDER"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("FALLBACK_SOFTWARE_PROVIDER"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("MESSAGE_DIGEST_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("CIPHER_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("KEY_AGREEMENT_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("KEY_FACTORY_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("MAC_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("SECRET_KEY_FACTORY_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("SECURE_RANDOM_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
                else if (key.equals("SIGNATURE_DELEGATION"))
                  this.updateProperty(props, key, keyStoreSupportProviderName);
              }
          }
      
          }
    
    // Sets the property and reports the change on standard output
    private void updateProperty(Properties props, String key, String value)
    {
        props.setProperty(key, value);
    
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(this.getName()).append(" properties update at initialization with [").append(key).
            append("=").append(value).append("]");
        // Every override is printed to standard output with the provider name, in the form
        // "TelviliaPkcs11-1 properties update at initialization with [KEY=value]".
        System.out.println(buffer.toString());
    }
    
    
    /**
     * Initializes this Pkcs11Provider instance, either on instance creation, or by an explicit call to this method. To
     * that end, it (a) clears the session pool of the current TokenManager, if any, (b) applies the keystore support
     * and fallback software provider overrides, (c) reloads the algorithms, (d) creates a new TokenManager and
     * (e) sets the version and the info string.
     * 
     * @param keyStoreSupportProviderClass  the classname of the delegate provider
     * @param fallbackSoftwareProviderClass  the classname of the fallback software delegate provider
     */
    public synchronized void initialize(String keyStoreSupportProviderClass, String fallbackSoftwareProviderClass) 
      throws Pkcs11ProviderException
      {
        // The previous TokenManager's session pool is cleared before a new TokenManager replaces
        // it.
        if (this.tokenManager != null)
          this.tokenManager.clearSessionPool(false);

        // Set keystore support and fallback software provider precedence
        this.applyDelegationOverrides(providerProperties, keyStoreSupportProviderClass, 
              fallbackSoftwareProviderClass);
        
        // Reload crypto engine algorithms
        this.loadAlgorithms(keyStoreSupportProviderClass, fallbackSoftwareProviderClass);
          
        // Get the CK module, initialize the token manager.
        try 
          {
            // The TokenManager is built only after the properties and algorithm entries are in
            // place. buildProviderInfo below reads the module and slot from it, so this must come
            // first.
            this.tokenManager = new TokenManager(this);
          }
        catch (IOException ioe) 
          {
            throw new Pkcs11ProviderException(ioe.toString());
          }
        catch (TokenException pe) 
          {
            throw new Pkcs11ProviderException(pe.toString());
          }
        
        // Version and info are fields of this instance returned by getVersion and getInfo. Until
        // initialize gets here they read 0.0 and null.
        this.initVersion();
        this.buildProviderInfo();
        // The cache is created last, after the new TokenManager exists, so engines checked against
        // a previous TokenManager are dropped on re-initialization.
        this.engineCache = new Hashtable();
      }
	
    
	/**
	 * Inserts a provider at the given position with java.security.Security.insertProviderAt(). While inserting, the
     * provider's properties are replaced by a single null cipher entry, which is requested once and then removed,
     * after which the original properties are restored.
     * 
	 * @param pkcs11Provider	the provider which needs to be inserted
	 * @param i                 the position of provider
	 */
        
    public static void InsertProviderAtForJDK14(Provider pkcs11Provider, int i)
    {

        if (pkcs11Provider == null)
            throw new NullPointerException ("null provider");
        
        // Open a temporary hashtable
        Hashtable tempHash = new Hashtable(pkcs11Provider.size());
            
        // save and clear off provider properties
        tempHash.putAll(pkcs11Provider);
        // clear, put and remove on a Pkcs11Provider go through checkProviderAccess. With a
        // SecurityManager installed, the caller needs the clear, put and remove permissions for
        // this provider's name.
        pkcs11Provider.clear();
            
        pkcs11Provider.put("cipher.null",
                 "telvilia.bale.pkcs11.crypto.NullCipher");

        // Until the saved entries are restored, the installed provider offers only the
        // "cipher.null" mapping. Position i follows Security.insertProviderAt: 1 is the most
        // preferred. A provider whose name is already installed is not inserted again, but the
        // steps below still run.
        Security.insertProviderAt(pkcs11Provider, i);
        
        try {
            // Exceptions from this request are ignored, and the saved entries are restored
            // afterwards in any case.
            Cipher.getInstance("null", pkcs11Provider.getName());
        } catch (Exception e) {
        }
        
        // Remove only the null cipher mapping 
        pkcs11Provider.remove("cipher.null");        
        // Restore the provider's default property-value pairs     
        pkcs11Provider.putAll(tempHash);                   
    }
    
    

    /**
     * Checks if a property is an algorithm property, namely whether its name starts with the type of a crypto object.
     * 
     * @param key  a key that may denote a crypto object
     * @return True iff the key is indeed an algorithm name
     */
    protected boolean isAlgorithmProperty(String key)
      {
        boolean retVal;
        
        if (key != null)
          {
            key = key.toLowerCase();

            // The match is case-insensitive on the service type and its dot. "Cipher.AES" and
            // "cipher.aes" match, while "Alg.Alias.Cipher.X" does not.
            retVal = key.startsWith("signature.") || key.startsWith("cipher.") || key.startsWith("keygenerator.") ||
                key.startsWith("keypairgenerator.") || key.startsWith("messagedigest.") || key.startsWith("mac.") || 
                key.startsWith("keyagreement.") || key.startsWith("keystore.") || key.startsWith("keyfactory.") ||
                key.startsWith("secretkeyfactory.") || key.startsWith("securerandom.");
          }
        else 
          retVal = false;
        
          return retVal;
      }
    
    
    /**
     * Checks whether the given Provider instance is a Pkcs11Provider. Useful to decide whether to cast or not.
     * 
     * @param obj  the provider to check
     * @return true or false
     */
    public static boolean IsPkcs11Provider(Provider obj)
      {
      return obj instanceof Pkcs11Provider; 
      }
    
    
    /**
     * Sets whether the keystore logs in to the token session on demand.
     * 
     * @param onDemand  true to log in on demand
     * @see #isLoginKeystoreOnDemand
     */ 
    public void setLoginKeystoreOnDemand(boolean onDemand)
    {
        this.providerProperties.setProperty("LOGIN_KEYSTORE_SESSION_ON_DEMAND", String.valueOf(onDemand));
    }
    
    
    /**
     * Checks whether the keystore opens and logs in to the token session on demand
     * 
     * @see #setLoginKeystoreOnDemand
     */
    public boolean isLoginKeystoreOnDemand()
    {
        // Absent entries and any text other than "true" give false.
        return Boolean.parseBoolean(this.providerProperties.getProperty("LOGIN_KEYSTORE_SESSION_ON_DEMAND", "false"));
    }
    
    
    /**
     * Sets whether to init the underlying CK module in multithreaded mode or NOT (i.e. single-threaded mode)
     * 
     * @param multithreaded true for multi- or false for single-threaded
     * @see #isMultiThreadInit
     */ 
    public void setMultiThreadInit(boolean multithreaded)
    {
      this.providerProperties.setProperty("MULTI_THREAD_INIT", String.valueOf(multithreaded));
    }
    
    
    /**
     * Checks whether the underlying CK module is initialized in multi-threaded (single-threaded otherwise) mode
     * 
     * @see #setMultiThreadInit
     */
    public boolean isMultiThreadInit()
    {
        // Only "true" in any letter case counts as true. An absent entry gives true, but "yes"
        // gives false.
        return Boolean.parseBoolean(this.providerProperties.getProperty("MULTI_THREAD_INIT", "true"));
    }
    
    
    /**
     * Loads the properties provided as argument into this provider
     * 
     * @param finstr  the InputStream containing the properties
     * @see java.security.Provider
     */
    @Override
    public synchronized void load(InputStream finstr) throws IOException
      {
        checkProviderAccess("loadProviderProperties."+this.getName());
        super.load(finstr); 
      }
    
    /**
     * Sets a provider property
     * 
     * @param key  the name (key) of the property
     * @param value the new property value
     * @see java.security.Provider
     */
    @Override
    public synchronized Object put(Object key, Object value)
      {
        // loadAlgorithms adds every algorithm entry through this method, so the check also runs
        // during construction.
        checkProviderAccess("putProviderProperty."+this.getName());
        return super.put(key, value);
      }
  
        
    /**
     * Sets provider properties (all)
     * 
     * @param t  the java.util.Map containing the properties to be inserted in this Provider instance.
     * @see java.security.Provider
     */
    @Override
    public synchronized void putAll(Map t)
      {
        checkProviderAccess("putAllProviderProperties."+this.getName());
        super.putAll(t);
      }
    
    
    /**
     * Removes a provider property
     * 
     * @param key  the name (key) of the property
     * @see java.security.Provider
     */
    @Override
    public synchronized Object remove(Object key)
      {
        checkProviderAccess("removeProviderProperty."+this.getName());
        return super.remove(key);
      }
    
    
    /**
     * Sets whether the provider checks that the token supports an engine's mechanism before returning an algorithm
     * property
     * 
     * @param check  set if a strict mechanism support check must be enforced (true) or not (false)
     * @see #isCheckMechanismSupported
     */
    public void setCheckMechanismSupported(boolean check)
      {
        this.providerProperties.setProperty("CHECK_MECHANISM_SUPPORTED", String.valueOf(check));
      }

    
    /**
     * Checks whether the provider consults and enforces mechanism checks before returning the implementor type string
     * 
     * @see #setCheckMechanismSupported
     */
    public boolean isCheckMechanismSupported()
      {
        // An absent entry, or any text other than "true", turns the mechanism check off.
        return Boolean.parseBoolean(this.providerProperties.getProperty("CHECK_MECHANISM_SUPPORTED", "false"));
      }

    
    /** 
     * Sets the DelegationManager to this Pkcs11Provider instance
     * 
     * @param dm the DelegationManager 
     */
    public void setDelegationManager(DelegationManager dm)
      {
        this.delegationManager = dm;
      }
      
    
    /**
     * Returns Pkcs11Provider's delegationManager
     * 
     * @return the DelegationManager 
     */
    public DelegationManager getDelegationManager()
      {
        if (this.delegationManager == null)
          {
            synchronized (this)
              {
                if (this.delegationManager == null)
                  {
                    // The class is read from the global properties under DELEGATION_MANAGER, not
                    // from this instance's properties, so every instance names the same class.
                    String defDelegationManagerClassName = Pkcs11Provider.globalProperties.getProperty("DELEGATION_MANAGER", "telvilia.bale.pkcs11.crypto.DefaultDelegationManager");
                    DelegationManager dm;
                    try
                      {
                        dm = (DelegationManager)(Class.forName(defDelegationManagerClassName).newInstance());
                      }
                    catch (Throwable e)
                      {
                        Util.RunError(e);
                        dm = new DefaultDelegationManager();
                      }
                    // The delegation keys set for this instance (provider names) win over the
                    // manager's own properties files.
                    if (dm instanceof DefaultDelegationManager)
                      for (int i = 0; i < DELEGATION_KEYS.length; i++)
                        if (this.providerProperties.getProperty(DELEGATION_KEYS[i]) != null)
                          ((DefaultDelegationManager)dm).getProperties().setProperty(DELEGATION_KEYS[i], this.providerProperties.getProperty(DELEGATION_KEYS[i]));
                    this.delegationManager = dm;
                  }
               }
          }
        
        return this.delegationManager;
      }
    
    
    /**
     * Sets whether the provider allows software delegation (true) or not (false)
     *   
     * @param permit  true to enable software delegation
     * @see #IsSoftwareDelegationEnabled
     */
    public static void SetSoftwareDelegationEnabled(boolean permit)
      {
        // The flag is written to the global properties, so it affects all instances. An absent
        // entry reads as enabled.
        Pkcs11Provider.globalProperties.setProperty("EnableSoftwareDelegation", String.valueOf(permit));
      }

    
    /**
     * Checks whether software delegation is enabled
     * 
     * @see #SetSoftwareDelegationEnabled
     */
    public static boolean IsSoftwareDelegationEnabled()
      {
        // Any text other than "true" in any letter case disables delegation.
        return Boolean.parseBoolean(Pkcs11Provider.globalProperties.getProperty("EnableSoftwareDelegation", "true"));
      }


    /**
     * Returns the JCA/JCE software crypto provider to delegate operations to; if it is not installed yet, it is
     *   created and added
     *   
     * @throws Pkcs11ProviderException if the the fallback software crypto provider from the configuration file cannot be
     *   loaded
     * @return a JCA/JCE software crypto provider
     */
    public static Provider GetSoftwareCryptoProvider() throws Pkcs11ProviderException
      {
        Provider retVal = null, provList[];
        StringBuffer requestMsg = new StringBuffer();
        String proName = "<unknown>";
        
        // The software provider is named by its class name in the global SoftwareCryptoProvider
        // property. Without that entry, every call that needs the software provider fails here.
        if (Pkcs11Provider.globalProperties.getProperty("SoftwareCryptoProvider") == null)
          {
            requestMsg.append("SoftwareCryptoProvider").append(" is not configured properly");
            throw new Pkcs11ProviderException(requestMsg.toString());
          }
        else
          proName = Pkcs11Provider.globalProperties.getProperty("SoftwareCryptoProvider");
        
        provList = Security.getProviders();
        boolean foundIt = false;
        for (int i = 0; i < provList.length; i++) 
          {
            // Installed providers are matched by class name, not provider name, and the first
            // match in preference order is used.
            if (provList[i].getClass().getName().equals(proName))
              {
                foundIt = true;
                retVal = provList[i];
                break;
              }
          }

        if (foundIt == false)
          {
            try 
              {
                retVal = (Provider)((Class.forName(proName)).newInstance()); 
                // addProvider appends at the lowest preference, so earlier providers keep
                // precedence. If a provider with the same name is already installed, nothing is
                // added and this new instance is still returned.
                Security.addProvider(retVal);
              } 
            catch (Throwable plex) 
              {
                requestMsg.setLength(0);
                requestMsg.append("Unable to load ").append("SoftwareCryptoProvider").append(": ").
                  append(proName).append(plex.toString());
                throw new Pkcs11ProviderException(requestMsg.toString());
              }
          }

        return retVal;
      }
    

    /**
     * Returns a JCA/JCE KeyFactory of the software crypto provider for the given algorithm
     * 
     * @throws Pkcs11ProviderException if the KeyFactory cannot be created
     * @return a JCA/JCE KeyFactory
     */
    public static KeyFactory GetSoftwareKeyFactory(String algorithm) throws Pkcs11ProviderException
      {
        KeyFactory retVal = null;
        
        try
          {
            // The original exception goes only to Util.RunError. The thrown
            // Pkcs11ProviderException carries the message alone.
            retVal = KeyFactory.getInstance(algorithm, Pkcs11Provider.GetSoftwareCryptoProvider());
          }
        catch (Exception e)
          {
            Util.RunError("Unable to create KeyFactory for algorithm: "+algorithm, e);
            throw new Pkcs11ProviderException("Unable to create KeyFactory for algorithm: "+algorithm);
          }
        
        return retVal;
      }
    

    /**
     * Initializes this providers info string, formed by the info base and the slot, module and library descriptions
     * 
     * @see #getInfo
     */
    protected synchronized void buildProviderInfo()
      {
        StringBuffer newInfoString = new StringBuffer();
        String slotDescription, moduleDescription;
        
        try {
          // PKCS#11 info strings are fixed-length and blank-padded, hence the trim below. If the
          // module info cannot be read, the library path is used instead. Likewise, the numeric
          // slot ID replaces an unreadable slot description.
          moduleDescription = this.tokenManager.getModule().getInfo().getLibraryDescription();
        }
        catch (TokenException pEx) {
          moduleDescription = this.tokenManager.getModulePath();
        }
        
        try {
          slotDescription = this.tokenManager.getSlot().getSlotInfo().getSlotDescription();
        }
        catch (TokenException pEx) {
          slotDescription = Long.toString(this.tokenManager.getSlot().getSlotID());
        }
        
        // The result reads: Telvilia JCE/PKCS#11 provider on slot "S" of module "M" from PKCS#11
        // library "P".
        newInfoString.append(Pkcs11Provider.PROVIDER_INFO_BASE).
          append("slot \"").append(slotDescription.trim()).append("\" of module \"").append(moduleDescription.trim()).append('"').
          append(" from PKCS#11 library \"").append(this.tokenManager.getModulePath()).append('"');
        
        this.info = newInfoString.toString();
      }
    
    
    /**
     * Initializes this providers version, behind getVersion()
     * 
     * @see #getVersion
     */
    protected void initVersion()
      {
        // Set version to the provider version constant
        this.version = Pkcs11Provider.PROVIDER_VERSION;
      }
    
    
    /**
     * Returns the hash code of this provider's name
     * 
     * @return the hashcode
     * @see java.lang.String#hashCode()
     */
    @Override
    public synchronized int hashCode()
      {
        return this.getName().hashCode();
      }
    
    
	/**
	 * Returns the textual representation of this Provider object as a String (name, version, wrapper flag and info)
	 */
	@Override
	public String toString()
	{
        StringBuffer buffer = new StringBuffer();
  
        buffer.append(this.getName());
        buffer.append(", version: ").append(this.getVersion());
        buffer.append(", isSp11Wr: ");
        try 
        {
            // isSunPkcs11Wrapper reaches through the token manager and module. Any failure there
            // prints "?" instead of stopping toString.
            buffer.append(this.isSunPkcs11Wrapper());
        }
        catch (Throwable thr)
        {
            buffer.append("?");  // ignored in any case
        }
        buffer.append(", info: ").append(this.getInfo());
        
        return buffer.toString();
	}
	
    
    /** 
     * Converts a Certificate[] array to an X509Certificate[] array. No checks made other than for null array input
     *   
     * @param chain  the array of Certificates to convert
     * @returns X509Certificate[]  the converted array
     */
    public static X509Certificate[] ConvertCertificateChainToX509(Certificate[] chain)
      {
        X509Certificate[] retVal = null;
        
        // Null input gives null, and an empty chain gives an empty array. An element that is not
        // an X509Certificate throws ClassCastException.
        if (chain != null)
          {
            retVal = new X509Certificate[chain.length];
            for (int i=0; i<chain.length; i++)
              retVal[i] = (X509Certificate)(chain[i]);
          }
        
        return retVal;
      }
      
    
    /** 
     * Returns the given certificate chain unchanged.
     *   
     * @param chain  the chain to arrange
     * @param isTargetChainConstrainToEndEntity  not used
     * @returns X509Certificate[]  the given chain
     */
    public static X509Certificate[] ArrangeCertificateChain(X509Certificate[] chain, boolean isTargetChainConstrainToEndEntity)
      {
        return chain;
      }
     
    
    /** 
     * Method that encodes a certificate to BER bytes
     *   
     * @param x509Cert  the input certificate to encode
     * @returns byte[]  the BER-encoded certificate
     * @throws CertificateException  if this certificate could not be BER encoded
     */
    public static byte[] X509CertificateToBERencodedBytes(X509Certificate x509Cert) throws CertificateException
      {
        return x509Cert.getEncoded();
      }
    
    
    /** 
     * Method that decodes a certificate from BER bytes
     *   
     * @param berBytesCert  the BER-encoded certificate
     * @returns X509Certificate  the decoded certificate
     * @throws CertificateException  if the bytes could not be decoded to an X509 certificate
     */
    public static X509Certificate BERencodedBytesToX509Certificate(byte[] berBytesCert) throws CertificateException
      {
        java.security.cert.Certificate retVal = null;
        CertificateFactory certFactory = null;
        // Decoding always uses the software provider's X.509 factory. Without a configured
        // software provider, the unchecked Pkcs11ProviderException passes out of this method. Null
        // input throws NullPointerException.
        certFactory = CertificateFactory.getInstance("X.509", Pkcs11Provider.GetSoftwareCryptoProvider());
        ByteArrayInputStream inStrm = new ByteArrayInputStream(berBytesCert);
        retVal = certFactory.generateCertificate(inStrm);
        if (retVal instanceof X509Certificate)
          return (X509Certificate)retVal;
        else
          throw new CertificateException("Unable to decode X509 certificate from BER encoded bytes");
      }
    
    
    /**
     * Reports whether the slot this provider addresses has a present token or not
     * @return boolean  presence of token to slot
     */
    public boolean isTokenPresent() {
     
      boolean isTokPresent = false;
      
      try {
        // Any exception while querying the slot, including a missing token manager, is reported as
        // no token present.
        isTokPresent = this.getTokenManager().getSlot().getSlotInfo().isTokenPresent();
      } catch (Exception e) {
        
      }
      
      return isTokPresent;
    }
        
    
    /**
     * Returns the key store associated with this provider
     * @return the key store
     * @see java.security.KeyStore
     */
    public Pkcs11TokenKeyStore getKeyStore() {
      
      return this.getTokenManager().getKeyStore();
    }
    
    
    /**
     * Returns whether the underlying PKCS#11 module is the Sun PKCS#11 wrapper
     * @return 'true' if the module is the Sun PKCS#11 wrapper
     */
    public boolean isSunPkcs11Wrapper() {
      
      return this.getTokenManager().getModule().getPKCS11Module().isSunPkcs11Wrapper();
    }
    
  }
