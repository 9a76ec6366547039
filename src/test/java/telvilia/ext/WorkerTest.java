/*
 * Runs a Worker whose doWork reports its own thread, then runs one whose doWork throws. The test
 * expects get to return the result, or to rethrow the thrown exception unchanged.
 */
package telvilia.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class WorkerTest
{
    @Test
    public void runsOffTheEventThreadAndGivesBackResultOrError() throws Throwable
    {
        Worker ok = new Worker()
        {
            protected Object doWork()
            {
                return SwingUtilities.isEventDispatchThread() ? "event thread" : "worker thread";
            }
        };
        // start is called on the event thread, so a worker-thread result shows that doWork did not
        // run there.
        SwingUtilities.invokeAndWait(ok::start);
        assertEquals("worker thread", ok.get());

        final Exception boom = new Exception("boom");
        Worker failing = new Worker()
        {
            protected Object doWork() throws Throwable
            {
                throw boom;
            }
        };
        failing.start();
        try {
            failing.get();
            fail();
        } catch (Exception ex) {
            // assertSame requires the very exception instance that doWork threw, not a wrapper
            // around it.
            assertSame(boom, ex);
        }
    }
}
