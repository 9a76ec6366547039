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
   * @param impl context
   * @param key configuration key
   * @param value configuration value
   */
  ConfigReloadTask(A2ApiInitImpl impl, String key, String value)
  {
    this.impl = impl;
    this.key = key;
    this.value = value;
  }

  public void run()
  {
    A2ApiInitImpl.reloadConfig(impl, key, value);
  }
}
