package hu.telvilia.cryptosigno.api.core;

/**
 * Configuration reload task.
 */
class ConfigReloadTask
  implements Runnable
{

  /**
   * Containing context.
   */
  private final A2ApiInitImpl impl;
  
  /**
   * Configuration key.
   */
  private final String key;
  
  /**
   * Configuration value.
   */
  private final String value;

  /**
   * Creates the configuration reload task for the configuration key and value.
   * @param paramA2ApiInitImpl context
   * @param paramString1 configuration key
   * @param paramString2 configuration value
   */
  ConfigReloadTask(A2ApiInitImpl paramA2ApiInitImpl, String paramString1, String paramString2)
  {
    impl = paramA2ApiInitImpl;
    key = paramString1;
    value = paramString2;
  }

  public void run()
  {
    A2ApiInitImpl.reloadConfig(impl, key, value);
  }
}
