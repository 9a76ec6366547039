package hu.telvilia.cryptosigno.app.common;

/**
 * A background operation of the desktop program: {@link #perform()} does the work on an
 * {@link OperationRunner} thread, and the result or the error is handed to the operation's
 * {@link OperationCallback}.
 */
public abstract class AbstractOperation {

    private final OperationCallback callback;
    private Object result;
    private Throwable error;

    protected AbstractOperation(OperationCallback callback) {
        this.callback = callback;
    }

    /** Does the work; what it returns becomes the result. */
    public abstract Object perform() throws Exception;

    /** Runs the operation on a new thread; the callback is called from that thread. */
    public Thread start() {
        Thread thread = new Thread(new OperationRunner(this));
        thread.start();
        return thread;
    }

    /**
     * Stores the outcome of {@link #perform()}, a Throwable as the error, and hands the operation
     * to its callback.
     */
    public void setResult(Object res) {
        if (res instanceof Throwable) {
            error = (Throwable) res;
        } else {
            result = res;
        }
        if (callback != null) {
            callback.callback(this);
        }
    }

    public Object getResult() {
        return result;
    }

    /** The exception of a failed run, or null. */
    public Throwable getError() {
        return error;
    }
}
