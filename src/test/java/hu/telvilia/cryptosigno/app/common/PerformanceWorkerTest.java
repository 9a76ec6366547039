package hu.telvilia.cryptosigno.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PerformanceWorkerTest {

    @Test(timeout = 20000)
    public void runsTheTaskForTheWindowAndCountsRunsAndErrors() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        Runnable task = () -> {
            if (calls.incrementAndGet() % 3 == 0) {
                throw new IllegalStateException("every third call fails");
            }
        };
        AbstractServicePerformanceMeter meter = new AbstractServicePerformanceMeter("service", task, 5, 200);
        long started = System.currentTimeMillis();
        long[] total = meter.measure(2, 800);
        long took = System.currentTimeMillis() - started;

        assertTrue(took >= 800 && took < 5000);
        assertTrue(total[0] > 0 && total[1] > 0);
        assertEquals(calls.get(), total[0] + total[1]);
        assertTrue(meter.getLastReport(), meter.getLastReport().contains("total: " + total[0] + " runs, " + total[1] + " errors"));
        int n = calls.get();
        Thread.sleep(200);
        assertEquals(n, calls.get());
    }
}
