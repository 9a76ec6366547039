package hu.telvilia.cryptosigno.api.core;

/**
 * Initialize exit task.
 */
class InitExitTask
  implements Runnable
{

  /**
   * Containing context.
   */
  private final A2ApiInitImpl impl;

  /**
   * Instantiated by the initializer.
   * @param impl initializer
   */
  InitExitTask(A2ApiInitImpl impl)
  {
    this.impl = impl;
  }

  public void run()
  {
    A2ApiInit.setFinished(true);
    A2ApiInit.setStatus(-1);
    A2ApiInitImpl.notifyFinished(impl);
  }
}
