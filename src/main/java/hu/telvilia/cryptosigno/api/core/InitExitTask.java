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
   * @param paramA2ApiInitImpl initializer
   */
  InitExitTask(A2ApiInitImpl paramA2ApiInitImpl)
  {
    impl = paramA2ApiInitImpl;
  }

  public void run()
  {
    A2ApiInit.setFinished(true);
    A2ApiInit.setStatus(-1);
    A2ApiInitImpl.notifyFinished(impl);
  }
}
