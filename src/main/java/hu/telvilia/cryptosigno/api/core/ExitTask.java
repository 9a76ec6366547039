package hu.telvilia.cryptosigno.api.core;

/**
 * Exit task.
 */
class ExitTask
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
  ExitTask(A2ApiInitImpl impl)
  {
    this.impl = impl;
  }

  public void run()
  {
    A2ApiInit.setStatus(-99);
    A2ApiInitImpl.notifyFinished(impl);
  }
}
