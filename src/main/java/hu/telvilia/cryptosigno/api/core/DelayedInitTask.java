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
   * @param paramA2ApiInitImpl initializer object
   */
  DelayedInitTask(A2ApiInitImpl paramA2ApiInitImpl)
  {
    impl = paramA2ApiInitImpl;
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
