package telvilia.ext.client;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class SwingHelper
{
    /** Runs the task on the event dispatch thread and returns when it has ended. */
    public static void RunOnEventDispatchThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
