package hu.telvilia.cryptosigno.api.core;

/**
 * Delayed initialize task.
 */
class DelayedInitTask
  implements Runnable
{

  /**
   * Initializer.
   */
  private final A2ApiInitImpl impl;

  /**
   * Creates the task that starts the initializer after a short sleep.
   * @param impl initializer object
   */
  DelayedInitTask(A2ApiInitImpl impl)
  {
    this.impl = impl;
  }

  public void run()
  {
    try {
      Thread.sleep(10L);
    }
    catch (InterruptedException localInterruptedException)
    {
    }
    A2ApiInitImpl.startInit(impl);
  }
}
