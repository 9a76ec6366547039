package telvilia.ext;

/**
 * A piece of work that runs off the event dispatch thread: {@link #start()} runs {@link #doWork()}
 * in a thread of its own, {@link #get()} waits for it and hands back its result or its error.
 */
public abstract class Worker
{
    private Thread thread;
    private Object result;
    private Throwable error;

    protected abstract Object doWork() throws Throwable;

    /** Starts doWork in a new thread. */
    public void start()
    {
        thread = new Thread(getClass().getName())
        {
            public void run()
            {
                try {
                    result = doWork();
                } catch (Throwable th) {
                    error = th;
                }
            }
        };
        thread.start();
    }

    /** Waits until doWork has ended, then returns its result or throws what it threw. */
    public Object get() throws Throwable
    {
        thread.join();
        if (error != null) throw error;
        return result;
    }
}
